package valneRen.game;

// Payments over passport types 11-13.
public class Recharge {
}
