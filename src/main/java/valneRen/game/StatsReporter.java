package valneRen.game;

// Fief panel opened from CityPage.
public class StatsReporter {
}
