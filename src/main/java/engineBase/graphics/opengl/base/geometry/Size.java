/*
 * Holds a width and height; create builds one, and isSame compares both fields by exact float
 * equality.
 */
package engineBase.graphics.opengl.base.geometry;

/**
 * A 2-D size in float units; mutable.
 */
public class Size {
	public float width;
	public float height;

	public static Size create(float width, float height) {
		Size s = new Size();
		s.width = width;
		s.height = height;
		return s;
	}

	public static boolean isSame(Size s, Size t) {
		return s.width == t.width && s.height == t.height;
	}
}
