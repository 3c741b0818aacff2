package valneRen.network;

// Routes game-channel replies to their readers.
public class PacketDispatcher {
}
