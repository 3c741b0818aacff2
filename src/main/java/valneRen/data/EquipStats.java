package valneRen.data;

// The player's equipment, keyed by equipment id.
public class EquipStats {
}
