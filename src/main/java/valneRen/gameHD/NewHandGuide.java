package valneRen.gameHD;

// New-hand guide state of the HD client.
public class NewHandGuide {
	public static boolean guideRunning = false;

	public static void setMinStage(int a) {
		// gap
	}
}
