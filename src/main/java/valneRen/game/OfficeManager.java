package valneRen.game;

// Office sub-screen of the role screen.
public class OfficeManager {
}
