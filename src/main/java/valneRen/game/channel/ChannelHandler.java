package valneRen.game.channel;

// Channel-SDK reply to passport type 16.
public class ChannelHandler {
	public static void onType16Response(String a) {
		// gap
	}
}
