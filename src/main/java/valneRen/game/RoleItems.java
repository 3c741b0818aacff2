package valneRen.game;

// Task lists screen (state 24).
public class RoleItems {
}
