package scriptAPI.core;

/** The same helpers as ArrayUtils under the names some screens use. */
public class MathUtil {
	protected MathUtil() {
	}

	public static int abs(int v) { return ArrayUtils.abs(v); }
	public static int normalize(int v) { return ArrayUtils.normalize(v); }
}
