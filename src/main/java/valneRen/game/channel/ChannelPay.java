package valneRen.game.channel;

// Mall purchases through the channel's pay mode.
public class ChannelPay {
	public static int payMode = 0;

	public static void buyGood(long a, short b) {
		// gap
	}
}
