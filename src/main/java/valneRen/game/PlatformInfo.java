package valneRen.game;

// Platform name of this build.
public class PlatformInfo {
	public static String getPlatform() {
		return "android";
	}
}
