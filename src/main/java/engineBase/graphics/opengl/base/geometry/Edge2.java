package engineBase.graphics.opengl.base.geometry;

/**
 * The side of a rectangle that Rect.split slices from.
 */
public enum Edge2 {
	MinXEdge, MinYEdge, MaxXEdge, MaxYEdge
}
