package valneRen.game;

// General and equipment action requests and their dialogs.
public class EquipOperator {
}
