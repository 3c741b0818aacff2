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

	/** The item use of the role screen's states: 1 asking to confirm, 2 waiting for the reply; its state type. */
	static int useStage;
	static byte useType;

	/**
	 * Asks to confirm using an item on a state of the given type (open it, or extend it when it is
	 * on); confirmed, the use goes out as cmd, the role screen's 4418 (RoleManager.reqRoleStatusSet),
	 * whose reply RoleManager.reqRoleStatusSetResult reads.
	 */
	public static void showItemUse(byte type, int cmd) {
		useType = type;
		useStage = 1;
		// Drawn by the caller's screen; hidden so the caller's tip handling leaves the answer here.
		valneRen.gameHD.TipDialog.showDialog("使用道具开启或延长该状态？", 0);
		valneRen.gameHD.TipDialog.setVisible(false);
	}
	public static void useItem(byte a, int b) { showItemUse(a, b); }

	// Result of the item use started by showItemUse: 0 when finished, else the value the caller passes on.
	public static int pollUseResult() {
		if (useStage == 1) {
			int answer = valneRen.gameHD.TipDialog.runDialog();
			if (answer == 0) {
				valneRen.gameHD.RoleManager.reqRoleStatusSet(-1, useType, 0);
				valneRen.gameHD.TipDialog.setTipPending("使用道具中，请稍候");
				useStage = 2;
			} else if (answer > 0) {
				useStage = 0;
			}
		} else if (useStage == 2 && !valneRen.gameHD.TipDialog.isVisible()) {
			// The reply hid the waiting tip, or its refusal was confirmed.
			useStage = 0;
		}
		return useStage == 0 ? 0 : -1;
	}

	public static void startPurchase(short a, long b, int c, short d, short e) {
		// gap
	}
}
