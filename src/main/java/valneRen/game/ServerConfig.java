package valneRen.game;

// Server list and login panel for client type 1.
public class ServerConfig {
}
