package valneRen.game;

// Quest screen (state 20).
public class QuestScreen {
	public static int state = 0;

	public static void draw() {
		// gap
	}

	public static void enterDetail(int a) {
		// gap
	}

	public static void enterList(int a) {
		// gap
	}

	public static void enterStage(int a) {
		// gap
	}
}
