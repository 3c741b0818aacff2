package scriptAPI.core;

/**
 * The platform mode the screens branch on: 0..2 are key-driven builds, 3 is the touch/HD build
 * (inline text input, touch routing). This Android build is the touch/HD one.
 */
public class ModeApi {
	public static final int MODE_TOUCH_HD = 3;

	protected ModeApi() {
	}

	public static int getMode() {
		return MODE_TOUCH_HD;
	}

	public static int getInputMode() { return getMode(); }
}
