package engineBase.graphics.opengl.base.geometry;

/**
 * A 2-D point in float coordinates.
 */
public class Point {
	public float x;
	public float y;

	public static Point create(float x, float y) {
		Point p = new Point();
		p.x = x;
		p.y = y;
		return p;
	}

	/** The point moved by the affine transform. */
	public static Point apply(Point p, Edge t) {
		return create(t.a * p.x + t.c * p.y + t.tx, t.b * p.x + t.d * p.y + t.ty);
	}

	public static boolean isSame(Point p, Point q) {
		return p.x == q.x && p.y == q.y;
	}
}
