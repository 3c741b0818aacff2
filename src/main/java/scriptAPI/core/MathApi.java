package scriptAPI.core;

/** ArrayUtils.abs under the name DialogScreen uses. */
public class MathApi {
	protected MathApi() {
	}

	public static int abs(int v) { return ArrayUtils.abs(v); }
}
