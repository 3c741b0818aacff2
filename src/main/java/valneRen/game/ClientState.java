package valneRen.game;

// Client mode, flags and notices.
public class ClientState {
}
