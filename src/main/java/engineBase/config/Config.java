package engineBase.config;

import engineBase.graphics.TextStyle;

/**
 * Display sizes and the default font, set by the start before the first context is made. The
 * game draws on a canvasWidth x canvasHeight scene that is stretched to the screen.
 */
public class Config {
	public static int screenWidth = 800;
	public static int screenHeight = 480;
	public static int canvasWidth = 800;
	public static int canvasHeight = 480;
	public static TextStyle defaultStyle;
}
