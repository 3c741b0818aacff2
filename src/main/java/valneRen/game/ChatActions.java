package valneRen.game;

// Player-info viewer and actions of the chat.
public class ChatActions {
}
