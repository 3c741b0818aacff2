package valneRen.game;

// Resource point sub-screen of the role screen.
public class ResourcePointView {
}
