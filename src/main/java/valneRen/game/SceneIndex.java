package valneRen.game;

// Selected fief of the bottom panel.
public class SceneIndex {
}
