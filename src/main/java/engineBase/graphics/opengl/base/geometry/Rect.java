/*
 * Axis-aligned rectangle stored as a mutable origin Point and Size, with static helpers for edges,
 * centers, containment, a transformed bounding box and splitting a rectangle into a slice and a
 * remainder. Top is origin.y and bottom is origin.y plus height. All constructors are private, so
 * outside code gets instances only from create and copy. Containment tests count the left and top
 * edges as inside and the right and bottom edges as outside.
 */
package engineBase.graphics.opengl.base.geometry;

public class Rect {
	/**
	 * Placeholder rects that split puts into a new one-element array when the caller passes null
	 * for that output.
	 */
	private static Rect EMPTY_RECT = new Rect();

	private static Rect ZERO_RECT = new Rect();
	public Point origin;
	public Size size;
	private Rect(){

		this( 0, 0, 0, 0 );
	}
	private Rect(float f, float f1, float f2, float f3){

		origin = Point.create( f, f1  );
		size =Size.create( f2, f3  );
	}
	private Rect(Point pos, Size size){

		this( pos.x, pos.y, size.width, size.height );
	}
	// axis-aligned bounds of the rect's four corners after applying the edge
	public static Rect boundingBox(Rect rect, Edge edge) {
		Rect rect2=create(0, 0, 0, 0);

		// Corners start at the origin and are offset so that 0 is the origin, 1 the right end of
		// that edge, 2 the lower end and 3 the opposite corner.
		Point arr[]= new Point[ 4 ];
		int j;
		for(j=0; j<4; j++){

			arr[ j ] = Point.create( rect.origin.x, rect.origin.y );
		}
		arr[ 1 ].x += rect.size.width;
		arr[ 2 ].y += rect.size.height;
		arr[ 3 ].x += rect.size.width;
		arr[ 3 ].y += rect.size.height;

		for(j=0; j<4; j++){

			arr[ j ] = Point.apply( arr[ j ], edge );
		}

		Point point = Point.create( arr[ 0 ].x, arr[ 0 ].y );
		Point point1 = Point.create( arr[ 0 ].x, arr[ 0 ].y );

		// Min and max over the transformed corners give the box; corners moved to
		// (1,1),(5,1),(1,3),(5,3) yield origin (1,1) and size (4,2).
		for(int i = 1; i < 4; i++){

			point.x = Math.min( point.x, arr[ i ].x );
			point.y = Math.min( point.y, arr[ i ].y );
			point1.x = Math.max( point1.x, arr[ i ].x );
			point1.y = Math.max( point1.y, arr[ i ].y );
		}
		rect2.origin.x = point.x;
		rect2.origin.y = point.y;

		rect2.size.width = point1.x - point.x;
		rect2.size.height = point1.y - point.y;
		return rect2;
	}
	/**
	 * The new rect is built from the source's four float values through the Point-and-Size
	 * constructor.
	 */
	public static Rect copy(Rect rect) {

		return  new Rect(rect.origin, rect.size );
	}
	public static Rect create(float f, float f1, float f2, float f3){

		return  new Rect(f, f1, f2, f3 );
	}

	public static Rect create(Point point, Size size){

		return  new Rect(point.x, point.y, size.width, size.height );
	}



	public static float centerX(Rect rect){
		// Half the width is added to the left edge, computed in double; x 10 and width 5 give
		// 12.5.
		return rect.origin.x + (float)((double)rect.size.width / 2D);
	}

	public static float centerY(Rect rect){

		return rect.origin.y + (float)((double)rect.size.height / 2D);
	}
	public static boolean contains(Rect rect, Point point){
		// Half-open test: for rect (0,0,10,10), point (0,0) is inside but (10,5) is not.
		return point.x >= left( rect ) && point.y >= top( rect ) && point.x < right( rect ) && point.y < bottom( rect );
	}


	public static boolean contains(Rect rect, Rect rect1){
		// An empty inner rect is never contained; edges that coincide count as contained.
		return !isEmpty( rect1 ) && left( rect ) <= left( rect1 ) && top( rect ) <= top( rect1 ) && right( rect ) >= right( rect1 ) && bottom( rect ) >= bottom( rect1 );
	}

	public static float bottom(Rect rect) {
		return rect.origin.y + rect.size.height;
	}
	public static float height(Rect rect) {
		return rect.size.height;
	}

	public static boolean isEmpty(Rect rect) {
		// Zero or negative width or height both count as empty.
		return rect.size.width <= 0 || rect.size.height <= 0;
	}


	public static boolean isSame(Rect rect, Rect rect1) {
		return Point.isSame( rect.origin, rect1.origin ) && Size.isSame( rect.size, rect1.size );
	}


	public static float left(Rect rect){

		return rect.origin.x;
	}



	public static float right(Rect rect){
		return rect.origin.x + rect.size.width;
	}

	// cuts a slice of thickness f off the given edge into arr[0], the remainder into arr1[0]
	public static void split(Rect rect, Rect arr[],
			Rect arr1[], float f, Edge2 edge2) {
		if(arr == null){

			arr = (new Rect[] {
					ZERO_RECT
			});
		}
		if(arr1 == null){
			arr1 = (new Rect[] {
					EMPTY_RECT
			});
		}
		// An empty source yields two new zero rects whatever the edge.
		if(isEmpty( rect )){
			arr[ 0 ] = create( 0, 0, 0, 0 );
			arr1[ 0 ] = create( 0, 0, 0, 0 );

		}else{
			switch( edge2 )
			{
				// MinXEdge takes the slice from the right end: for rect (0,0,10,4) and f 3 the
				// slice is (7,0,3,4) and the remainder (0,0,7,4).
				case MinXEdge:
					// When f exceeds the dimension, the slice is the source object itself and the
					// remainder has zero size along the cut axis.
					if( f > rect.size.width )
					{
						arr[ 0 ] = rect;
						arr1[ 0 ] = create( rect.origin.x, rect.origin.y, 0, rect.size.height );
						return;
					}
					arr[ 0 ] = create( Rect.right( rect ) - f, rect.origin.y, f, rect.size.height );
					arr1[ 0 ] = create( rect.origin.x, rect.origin.y, Rect.left( arr[ 0 ] ) - rect.origin.x, rect.size.height );
					break;
				// MinYEdge likewise cuts at bottom minus f, leaving the remainder above the slice.
				case MinYEdge:
					if( f > rect.size.height )
					{
						arr[ 0 ] = rect;
						arr1[ 0 ] = create( rect.origin.x, rect.origin.y, rect.size.width, 0 );
						return;
					}
					arr[ 0 ] = create( rect.origin.x, Rect.bottom( rect ) - f, rect.size.width, f );
					arr1[ 0 ] = create( rect.origin.x, rect.origin.y, rect.size.width, Rect.top( arr[ 0 ] ) - rect.origin.y );
					break;
				// MaxXEdge keeps the slice at the left: for (0,0,10,4) and f 3, slice (0,0,3,4),
				// remainder (3,0,7,4).
				case MaxXEdge:
					if( f > rect.size.width )
					{
						arr[ 0 ] = rect;
						arr1[ 0 ] = create( Rect.right( rect ), rect.origin.y, 0, rect.size.height );
						return;
					}
					arr[ 0 ] = create( rect.origin.x, rect.origin.y, f, rect.size.height );
					arr1[ 0 ] = create( Rect.right( arr[ 0 ] ), rect.origin.y, Rect.right( rect ) - Rect.right( arr[ 0 ] ), rect.size.height );
					break;
				// MaxYEdge keeps the slice at the top, with the remainder below it.
				case MaxYEdge:
					if( f > rect.size.height )
					{
						arr[ 0 ] = rect;
						arr1[ 0 ] = create( rect.origin.x, Rect.bottom( rect ), rect.size.width, 0 );
						return;
					}
					arr[ 0 ] = create( rect.origin.x, rect.origin.y, rect.size.width, f );
					arr1[ 0 ] = create( rect.origin.x, Rect.bottom( arr[ 0 ] ), rect.size.width, Rect.bottom( rect ) - Rect.bottom( arr[ 0 ] ) );
					return;
				// Any other edge leaves both outputs unchanged.
				default:
					return;
			}
		}
	}
	public static float top(Rect rect){

		return rect.origin.y;
	}
	/**
	 * Instance form of the point test; it checks for positive width and height first, so an empty
	 * rect contains no point.
	 */
	public boolean containsPoint(float f, float f1){
		if(size.width > 0 && size.height > 0)
		{
			if(f >= origin.x && f < origin.x + size.width && f1 >= origin.y && f1 < origin.y + size.height){
				return true;
			}
		}
		return false;
	}

	public static float width(Rect rect){

		return rect.size.width;
	}

	/**
	 * Formats as ((x, y),(width, height)), e.g. ((0.0, 0.0),(10.0, 4.0)).
	 */
	@Override
	public String toString(){

		return (new StringBuilder( "((" )).append( origin.x ).append( ", " ).append( origin.y ).append( "),(" ).append( size.width ).append( ", " ).append( size.height ).append( "))" ).toString();
	}
}
