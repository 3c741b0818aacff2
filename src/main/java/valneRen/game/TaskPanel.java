package valneRen.game;

// Task panel opened from CityPage.
public class TaskPanel {
	public static void open() {
		// gap
	}
}
