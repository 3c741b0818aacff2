package valneRen.game;

// Platform name of this build.
public class PlatformInfo {
}
