package valneRen.game;

// Item and fief operation screen (state 12).
public class ItemOperator {
	public static int state = 0;
	public static boolean tipSuppressed = false;

	public static void draw() {
		// gap
	}

	public static void drawBuyPrompt() {
		// gap
	}

	public static void drawPage() {
		// gap
	}

	public static void reset() {
		// gap
	}

	public static int runBuyPrompt() {
		return 0; // gap
	}

	public static void selectEquipTarget(int a, int b) {
		// gap
	}

	public static void setFiefId(long a) {
		// gap
	}

	public static void setMode(int a) {
		// gap
	}

	public static void setPromptState(int a) {
		// gap
	}

	public static void showItemUse(byte a, int b) {
		// gap
	}
	public static void useItem(byte a, int b) { showItemUse(a, b); }

	// Result of the item use started by showItemUse: 0 when finished, else the value the caller passes on.
	public static int pollUseResult() {
		return 0; // gap
	}

	public static void startPurchase(short a, long b, int c, short d, short e) {
		// gap
	}
}
