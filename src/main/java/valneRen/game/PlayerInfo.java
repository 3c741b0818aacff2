package valneRen.game;

// Server tag, channel id and platform of the player.
public class PlayerInfo {
	public static String getChannelId() {
		return ""; // gap
	}

	public static String getPlatform() {
		return ""; // gap
	}

	public static String getServerTag() {
		return ""; // gap
	}
}
