package valneRen.game;

// Player-info viewer and actions of the chat.
public class ChatActions {
	public static void closeView() {
		// gap
	}

	public static void drawView() {
		// gap
	}

	public static int getViewState() {
		return 0; // gap
	}

	public static void requestRoleAction(long a, String b, int c, int d) {
		// gap
	}

	public static void requestRoleInfo(long a, String b) {
		// gap
	}

	public static void resetView(int a) {
		// gap
	}

	public static void setPage(int a) {
		// gap
	}

	public static int updateView() {
		return 0; // gap
	}
}
