package valneRen;

// The global state machine: current and previous state, clocks, per-frame update and draw.
public class GameFlow {
	static int state;
	static int previousState;
	static long serverOffset;
	static long lastReplyTime;
	static long lastActivityTime;
	static String debugFlag = "";

	public static int getState() {
		return state;
	}

	// Sets the state only; callers store the previous state themselves.
	public static void setState(int s) {
		state = s;
	}

	public static int getPreviousState() {
		return previousState;
	}

	public static void setPreviousState(int s) {
		previousState = s;
	}

	public static void enterState(int s) {
		previousState = state;
		state = s;
	}

	public static void restoreState(int s) {
		state = s;
	}

	public static void returnToPreviousState() {
		state = previousState;
	}

	// Scene to return to (4 = login/server list) and the state shown now (-3), ServerShiftMenu:487-488.
	public static void setScene(int s) {
		previousState = s;
	}

	public static void setSceneState(int s) {
		state = s;
	}

	// Server clock in epoch milliseconds.
	public static long currentServerTime() {
		return System.currentTimeMillis() + serverOffset;
	}

	public static long currentTimeMillis() {
		return System.currentTimeMillis();
	}

	public static void setTimeBase(long serverTime) {
		serverOffset = serverTime - System.currentTimeMillis();
	}

	public static void markTimeNow() {
		lastReplyTime = System.currentTimeMillis();
	}

	public static void markActivity() {
		lastActivityTime = System.currentTimeMillis();
	}

	public static void setDebugFlag(String flag) {
		debugFlag = flag;
	}

	public static void resetRetryCount() {
		// gap
	}

	// Drops the game session and goes back through login.
	public static void reconnect() {
		// gap
	}

	// Logs out and goes back to the account screen.
	public static void resetAccount() {
		// gap
	}

	// One frame of input and logic for the current state.
	public static void update() {
		// gap
	}

	// Draws the current state.
	public static void draw() {
		// gap
	}
}
