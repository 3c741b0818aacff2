package valneRen.game;

// Status sub-screen of CityPage.
public class StatusFlow {
}
