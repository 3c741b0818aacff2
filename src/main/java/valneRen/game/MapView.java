package valneRen.game;

// World map view.
public class MapView {
}
