package valneRen;

// Channel id of this build.
public class InGameScript {
	public static String getChannelId() {
		return ""; // gap
	}
}
