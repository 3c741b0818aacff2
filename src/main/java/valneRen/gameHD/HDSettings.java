package valneRen.gameHD;

// Platform switch of the HD general screens.
public class HDSettings {
}
