package valneRen.game;

// Task panel opened from CityPage.
public class TaskPanel {
}
