package valneRen.network;

// Routes game-channel replies to their readers.
public class PacketDispatcher {
	public static boolean dispatch(short a, byte[] b, String c) {
		return false; // gap
	}
}
