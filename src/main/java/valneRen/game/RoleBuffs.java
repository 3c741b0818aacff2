package valneRen.game;

// Role buffs and their screen.
public class RoleBuffs {
	public static boolean showDetail = false;
	public static int state = 0;

	public static void open(int a) {
		// gap
	}

	public static void setByteValue(byte a) {
		// gap
	}

	public static void setFirstValue(short a) {
		// gap
	}

	public static void setSecondValue(short a) {
		// gap
	}
}
