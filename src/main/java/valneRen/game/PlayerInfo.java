package valneRen.game;

// Server tag, channel id and platform of the player.
public class PlayerInfo {
}
