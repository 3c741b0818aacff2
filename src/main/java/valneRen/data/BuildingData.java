package valneRen.data;

// Fiefs and troops of the role.
public class BuildingData {
}
