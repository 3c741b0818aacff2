package valneRen.data;

// Static soldier-type table.
public class SoldierInfo {
}
