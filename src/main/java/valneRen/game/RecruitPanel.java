package valneRen.game;

// Recruit screen (state 34).
public class RecruitPanel {
	public static void init() {
		// gap
	}
}
