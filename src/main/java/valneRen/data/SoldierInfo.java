package valneRen.data;

/**
 * Static soldier-type table: names and icon sprites for types 0-15. The icon of type t is sprite
 * 8400 + t.
 */
public class SoldierInfo {
	private static final String[] NAMES = {"枪兵", "弓兵", "骑兵", "刀兵", "盾兵", "弩兵", "轻骑", "重骑", "戟兵", "连弩兵",
			"虎卫", "藤甲兵", "投石车", "冲车", "象兵", "禁军"};

	public static String getName(int type) {
		return type >= 0 && type < NAMES.length ? NAMES[type] : "";
	}

	public static int getImageCode(int type) {
		return 8400 + type;
	}
}
