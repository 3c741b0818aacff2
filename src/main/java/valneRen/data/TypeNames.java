package valneRen.data;

// Names of troop types.
public class TypeNames {
	public static String getName(int a) {
		return ""; // gap
	}
}
