package valneRen.game.comUI;

// Marquee text fields keyed by name (both kits).
public class RollField {
}
