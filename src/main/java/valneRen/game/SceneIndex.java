package valneRen.game;

/**
 * The fief picked on the map (an index into BuildingData's fiefs, -1 = none picked).
 */
public class SceneIndex {
	static int selected = -1;

	public static int getSelectedIndex() {
		return selected;
	}
}
