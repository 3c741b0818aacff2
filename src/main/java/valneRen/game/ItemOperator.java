package valneRen.game;

// Item and fief operation screen (state 12).
public class ItemOperator {
}
