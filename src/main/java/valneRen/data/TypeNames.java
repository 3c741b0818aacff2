package valneRen.data;

/**
 * Names of troop types (BuildingData type codes).
 */
public class TypeNames {
	static final String[] NAMES = { "主营", "步兵营", "骑兵营", "弓兵营", "器械营" };

	public static String getName(int type) {
		return type >= 0 && type < NAMES.length ? NAMES[type] : "";
	}
}
