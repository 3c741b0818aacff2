package valneRen.data;

// Soldier/guard info per item.
public class EquipInfo {
}
