package valneRen.game;

// WebPanel is DialogScreen's text popup with an explicit title.
public class WebPanel {
}
