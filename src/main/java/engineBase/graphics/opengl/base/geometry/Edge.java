package engineBase.graphics.opengl.base.geometry;

/**
 * An affine 2-D transform: x' = a*x + c*y + tx, y' = b*x + d*y + ty.
 */
public class Edge {
	public float a = 1, b, c, d = 1, tx, ty;

	public static Edge identity() {
		return new Edge();
	}

	/** This transform followed by a scale. */
	public Edge scale(double sx, double sy) {
		Edge e = new Edge();
		e.a = (float) (a * sx);
		e.b = (float) (b * sy);
		e.c = (float) (c * sx);
		e.d = (float) (d * sy);
		e.tx = (float) (tx * sx);
		e.ty = (float) (ty * sy);
		return e;
	}
}
