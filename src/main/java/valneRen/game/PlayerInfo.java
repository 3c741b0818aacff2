package valneRen.game;

import valneRen.InGameScript;

/**
 * What the chat needs to know of the player's client: the server tag ("" = the server echoes the
 * player's own chat back, so the chat waits for it), the channel and the device platform.
 */
public class PlayerInfo {
	public static String getServerTag() {
		return "";
	}

	public static String getChannelId() {
		return InGameScript.getChannelId();
	}

	public static String getPlatform() {
		return DeviceInfo.getPlatform();
	}
}
