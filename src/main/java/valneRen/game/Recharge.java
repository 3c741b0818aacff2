package valneRen.game;

// Payments over passport types 11-13.
public class Recharge {
	public static String order = "";
	public static int status = 0;

	public static void draw() {
		// gap
	}

	public static void init() {
		// gap
	}

	public static void reqChargeResult(String a) {
		// gap
	}

	public static void reqRechargeListResult(String a) {
		// gap
	}

	public static void reqRechargeOrderResult(String a) {
		// gap
	}

	public static int run() {
		return 0; // gap
	}
}
