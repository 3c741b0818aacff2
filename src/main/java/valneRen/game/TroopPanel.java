package valneRen.game;

// Troop panel opened from CityPage.
public class TroopPanel {
}
