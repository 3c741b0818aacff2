package valneRen.gameHD.comUI;

// The HD kit's RollField is the phone kit's one class.
public class RollField extends valneRen.game.comUI.RollField {
}
