package valneRen;

// Channel id of this build (settings asset: channel).
public class InGameScript {
	public static String getChannelId() {
		return GameActivity.setting("channel", "0");
	}
}
