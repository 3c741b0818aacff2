/*
 * Turns a bitmap or a line of text into an OpenGL ES 1.x texture whose bitmap is normally padded
 * to power-of-two sides. It keeps the logical size plus uScale/vScale, the fractions of the
 * texture that the image covers. Constructors prepare the bitmap and end in init, which allocates
 * the shared vertex and texture-coordinate buffers and tries to upload at once. upload creates the
 * GL name, applies the filter, sends the pixels and recycles the bitmap, so afterwards the image
 * exists only on the GPU. drawRegion, drawRect and drawPart all upload if needed, fill the shared
 * buffers and draw a four-vertex triangle strip; drawPart caches its last arguments, and the other
 * two invalidate that cache.
 */
package engineBase.graphics.opengl.base;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.opengl.GLUtils;

import engineBase.graphics.opengl.base.geometry.Edge;
import engineBase.graphics.opengl.base.geometry.Size;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11ExtensionPack;

public class SpriteTexture {

	public static boolean mipmapEnabled=false;

	/**
	 * Nearest filtering with clamp-to-edge wrapping. init stores this very object in each new
	 * texture, so setDefaultFilterNearest and setDefaultFilterLinear also change the filter of
	 * existing textures that share it, taking effect at their next applyFilter.
	 */
	private static TextureParams defaultFilter
		= new TextureParams(GL10.GL_NEAREST, GL10.GL_NEAREST,
                        GL10.GL_CLAMP_TO_EDGE, GL10.GL_CLAMP_TO_EDGE);

  	private static TextureParams defaultFilterBackup;
	
	public static void setDefaultFilter (TextureParams filter) {
		defaultFilter = filter;
	}

	public static TextureParams getDefaultFilter() {
		return defaultFilter;
	}

	public static void restoreDefaultFilter() {
		// Restores a copy, so later in-place edits of the default do not reach the backup. Without
		// an earlier backup, the default becomes null.
		defaultFilter = defaultFilterBackup == null ? null : defaultFilterBackup.copy();
	}

	public static void backupDefaultFilter() {
		// Takes a copy, so setDefaultFilterNearest or setDefaultFilterLinear, which edit the
		// default in place, leave the backup unchanged.
		defaultFilterBackup = defaultFilter.copy();
	}

	public static void setDefaultFilterNearest () {
		defaultFilter.minFilter = defaultFilter.magFilter = GL10.GL_NEAREST;
	}

	public static void setDefaultFilterLinear () {
		defaultFilter.minFilter = defaultFilter.magFilter = GL10.GL_LINEAR;
	}

	/**
	 * -1 before upload and 0 after delete; upload and delete treat any value ≤ 0 as having no GL
	 * texture.
	 */
	private int textureId = -1;
	private Bitmap bitmap;
	private TextureParams filter;

	private boolean hasAlpha;

	/**
	 * Cached from MainRenderer.gl by getTextureId the first time a context is present, and reused
	 * after that.
	 */
	private GL10 gl;

	private Size size;

	private int texWidth; 
	
	private int texHeight;

	/**
	 * One-element out array for glGenTextures and glDeleteTextures.
	 */
	private int[] textureIds = new int[1];

	public int getTexWidth() {
		return texWidth;
	}

	public void delete(GL10 gl) {
		// A second call returns here because textureId was set to 0.
		if(textureId<=0) {
			return;
		}
		gl.glDeleteTextures(textureIds.length, textureIds, 0);
		textureId = 0;
	}

	/**
	 * Direct native-order buffers of 12 floats made in init and shared by all three draw methods;
	 * this sharing is why drawRegion and drawRect clear cachedValid.
	 */
	private FloatBuffer vertexBuffer;  // buffer holding the vertices
	/**
	 * Fraction of the texture width covered by the image; for example, a 100-pixel image in a
	 * 128-pixel texture gives 0.78125.
	 */
	private float uScale;
	private float vScale;
	private FloatBuffer texCoordBuffer;
	
	// flags: 1 flips vertically, 2 flips horizontally, 3 flips both
	public void drawRegion (GL10 gl, int x, int y, int flags) {
		upload(gl);
		cachedValid = false;

		// texWidth*uScale equals the logical width (128 × 0.78125 = 100), so the whole image is
		// drawn unscaled. The strip order is (x,y), (x+w,y), (x,y+h), (x+w,y+h).
		float width = texWidth * uScale;
		float height = texHeight * vScale;
		
		float vertices[] = {
		  x,  y,  0f,  x + width ,    y,  0f,
		  x,  y + height,  0f,         x + width,    y + height,  0f
		};
		vertexBuffer.put(vertices);
		
		vertexBuffer.position(0);

		// The vertices at y sample v = vScale, the last image row, and the vertices at y+height
		// sample v = 0, the first row.
		float tex [] = {
				0,    			vScale, 
			    uScale,		vScale,
			    0,				0,
			    uScale,	    0
		};
		
		// Flags 2 and 3 swap the u ends and flags 1 and 3 swap the v ends; any other value leaves
		// the mapping unchanged.
		if (flags == 2 || flags == 3) {
			tex[0] = uScale;
			tex[2] = 0f;
			tex[4] = uScale;
			tex[6] = 0f;
		}
		if (flags == 1 || flags == 3) {
			tex[1] = 0f;
			tex[3] = 0f;
			tex[5] = vScale;
			tex[7] = vScale;
		}
		
		texCoordBuffer.put(tex);
		
		texCoordBuffer.position(0);
		
		// Specify the texture to map onto the face.
		gl.glBindTexture(GL10.GL_TEXTURE_2D, textureId);
		
		// Three components per vertex here, against two in drawRect and drawPart; four xyz
		// vertices fill all 12 floats of the buffer.
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBuffer);
		
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texCoordBuffer);
		
		gl.glDisableClientState(GL10.GL_COLOR_ARRAY);
		
		// Draw 
		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
		
		
		
	}



	public void drawRect (GL10 gl, int x, int y, int width, int height) {
		// Texturing is enabled and left enabled; the whole image is stretched to width×height.
		gl.glEnable(GL10.GL_TEXTURE_2D);
		upload(gl);
		cachedValid = false;

		float vertices[] = {
		  x,  y,  x + width ,    y, 
		  x,  y + height,         x + width,    y + height
		  }; 
		
		vertexBuffer.put(vertices);
		
		vertexBuffer.position(0);

		float tex [] = {
				0,    			vScale, 
			    uScale,		vScale,
			    0,				0,
			    uScale,	    0
		};
		texCoordBuffer.put(tex);
		
		texCoordBuffer.position(0);
		
		// With alpha, the source factor is GL_ONE, which suits colour already multiplied by alpha,
		// as Android bitmap pixels are. The SRC_ALPHA function is set back after the draw.
		if (hasAlpha) {
            gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
		}
		// Specify the texture to map onto the face.
        
		gl.glBindTexture(GL10.GL_TEXTURE_2D, textureId);
		
		gl.glVertexPointer(2, GL10.GL_FLOAT, 0, vertexBuffer);
		
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texCoordBuffer);
		
		gl.glDisableClientState(GL10.GL_COLOR_ARRAY);
		
		// Draw 
		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
		
		if (hasAlpha) {
            gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		}

	}
	/**
	 * Arguments of the last drawPart call. cachedValid is false until the first drawPart and again
	 * after drawRegion or drawRect overwrite the shared buffers.
	 */
	private int cachedX;
	private int cachedY;
	private int cachedU; 
	private int cachedV;
	private int cachedWidth;
	private int cachedHeight;
	private int cachedRotation;
	private boolean cachedValid;
	private float vertices[] = new float[3 * 4];
	private float texCoords[] = new float[3* 4];
	
	// The buffers are only refilled when the position, region or rotation changed since the last call,
	// or another draw method has used them since
	public void drawPart (GL10 gl, 
							int x, int y, 
							int u, int v, int width, int height, int rotation) {
		upload(gl);

		// Vertices depend only on position and size, and this quad extends downward to y-height.
		// For example, x=10, y=50, w=20, h=30 gives (10,50), (30,50), (10,20), (30,20).
		if (!cachedValid || x != cachedX || y != cachedY || width != cachedWidth || height != cachedHeight) {
			
			vertices[0] = x;
			vertices[1] = y;
			
			vertices[2] = x + width;
			vertices[3] = y;
			
			vertices[4] = x;
			vertices[5] = y - height;
			
			vertices[6] = x + width;
			vertices[7] = y - height;
			
			vertices[8] = x;
			vertices[9] = y - height;
			
			vertices[10] = x + width;
			vertices[11] = y;

			vertexBuffer.put(vertices);
			
			vertexBuffer.position(0);

		}

		if (!cachedValid || u != cachedU || v != cachedV || width != cachedWidth || 
			height != cachedHeight || rotation != cachedRotation) {
			// u, v, width and height are texels of the padded texture; for example, u=32 and
			// width=16 in a 128-wide texture give u1=0.25 and u2=0.375.
			float u1 = (float) u / getTexWidth();
			float u2 = (float) (u + width) / getTexWidth();
			float v1 = (float) v / getTexHeight();
			float v2 = (float) (v + height) / getTexHeight();
			
			// 0 maps the first vertex to (u1,v1). 2 swaps the u ends, 1 swaps the v ends, and 3
			// swaps both, which is a 180° turn. Any other value keeps the coordinates from the
			// previous fill.
			if(rotation == 0) {
			
				texCoords[0] = u1;
				texCoords[1] = v1;
				
				texCoords[2] = u2;
				texCoords[3] = v1;
				
				texCoords[4] = u1;
				texCoords[5] = v2;
				
				texCoords[6] = u2;
				texCoords[7] = v2;
				
				texCoords[8] = u1;
				texCoords[9] = v2;
				
				texCoords[10] = u2;
				texCoords[11] = v1;
	
			}else if(rotation == 2) {
				
				texCoords[0] = u2;
				texCoords[1] = v1;
				
				texCoords[2] = u1;
				texCoords[3] = v1;
				
				texCoords[4] = u2;
				texCoords[5] = v2;
				
				texCoords[6] = u1;
				texCoords[7] = v2;
				
				texCoords[8] = u2;
				texCoords[9] = v2;
				
				texCoords[10] = u1;
				texCoords[11] = v1;
			}else if(rotation == 1) {
				
				texCoords[0] = u1;
				texCoords[1] = v2;
				
				texCoords[2] = u2;
				texCoords[3] = v2;
				
				texCoords[4] = u1;
				texCoords[5] = v1;
				
				texCoords[6] = u2;
				texCoords[7] = v1;
				
				texCoords[8] = u1;
				texCoords[9] = v1;
				
				texCoords[10] = u2;
				texCoords[11] = v2;
			}else if(rotation == 3) {
				
				texCoords[0] = u2;
				texCoords[1] = v2;
				
				texCoords[2] = u1;
				texCoords[3] = v2;
				
				texCoords[4] = u2;
				texCoords[5] = v1;
				
				texCoords[6] = u1;
				texCoords[7] = v1;
				
				texCoords[8] = u2;
				texCoords[9] = v1;
				
				texCoords[10] = u1;
				texCoords[11] = v2;
			}			

			texCoordBuffer.put(texCoords);
			
			texCoordBuffer.position(0);
		}
		
		cachedX = x;
		cachedY = y;
		cachedU = u; 
		cachedV = v;
		cachedWidth = width;
		cachedHeight = height;
		cachedRotation = rotation;
		cachedValid = true;
		
		if (hasAlpha) {
            gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
		}
		// Specify the texture to map onto the face.
        
		gl.glBindTexture(GL10.GL_TEXTURE_2D, textureId);
		
        gl.glVertexPointer(2, GL10.GL_FLOAT, 0, vertexBuffer);
		
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texCoordBuffer);
		
		gl.glDisableClientState(GL10.GL_COLOR_ARRAY);

		
		// Draw
		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);		
		
		if (hasAlpha) {
            gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		}
	}

	public int getTexHeight() {
		return texHeight;
	}

	public float getUScale() {
		return uScale;
	}
	
	public float getVScale() {
		return vScale;
	}

	public boolean needsReload() {
		return false;
	}

	// Creates the GL texture on first use and releases the bitmap afterwards
	public void upload (GL10 gl) {
		// The order matters: applyFilter binds the new name, and texImage2D fills whichever
		// texture is bound, at level 0.
		if(textureId<=0) {
			gl.glGenTextures(1, textureIds, 0);
			textureId=textureIds[0];
			this.applyFilter(gl);
			GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
			bitmap.recycle();
			bitmap=null;
		}
	} 

	/**
	 * Sides are rounded up to powers of two and halved while either exceeds MAX_TEXTURE_SIZE, with
	 * the logical size halved too. For example, 3000×1000 gives 4096×1024 and then 2048×512, with
	 * a logical size of 1500×500.
	 */
	public SpriteTexture(Bitmap bitmap) {
		Size destSize = Size.create(bitmap.getWidth(), bitmap.getHeight());
		Edge u = Edge.identity();
		
		int destWidth = nextPowerOfTwo((int) destSize.width);
		int destHeight = nextPowerOfTwo((int) destSize.height);
		
		while (destWidth > MAX_TEXTURE_SIZE || destHeight > MAX_TEXTURE_SIZE) {
			destWidth /= 2;
			destHeight /=2;
			u = u.scale(0.5, 0.5);
			
			destSize.width *= 0.5f;
			destSize.height *= 0.5f;
		}
		
		
		// Copy into a power-of-two sized bitmap when the source does not already fit
		if (bitmap.getWidth() != destWidth || bitmap.getHeight() != destHeight) {
			// The image is scaled by logical size over source size (1500/3000 = 0.5) into the
			// top-left corner, leaving the rest as padding; the source is recycled and replaced.
			// When no copy is made, the caller's bitmap is kept and later recycled by upload.
			Bitmap textureBitmap = Bitmap.createBitmap(destWidth, 
										  destHeight, 
										  bitmap.hasAlpha() ? Bitmap.Config.ARGB_8888  : Bitmap.Config.RGB_565);
			
			Canvas canvas = new Canvas();
			
			canvas.setBitmap(textureBitmap);
			
			canvas.scale(destSize.width / bitmap.getWidth(), destSize.height / bitmap.getHeight());
			canvas.drawBitmap(bitmap,0, 0, null);
			
			bitmap.recycle();
			bitmap = textureBitmap;
		}
		
		this.init(bitmap, destSize);
		

	}

	/**
	 * Largest texture side allowed by the halving loop.
	 */
	public static final int MAX_TEXTURE_SIZE = 2048;

	/**
	 * No power-of-two rounding is done here: the bitmap is exactly destSize, and the source is
	 * drawn unscaled at the origin, so uScale and vScale come out as 1 and the source is recycled.
	 */
	public SpriteTexture(Bitmap bitmap, Size destSize) {
		Bitmap textureBitmap = Bitmap.createBitmap((int)destSize.width, 
									  (int)destSize.height, 
									  Bitmap.Config.ARGB_8888);
		
		Canvas canvas = new Canvas(textureBitmap);
		
		canvas.drawBitmap(bitmap,
				0, 0,
				new Paint());
		
		bitmap.recycle();
		this.init(textureBitmap, destSize);
	}

	public SpriteTexture(String str, Size srcSize, int align, 
			String fontName, float fontSize, int color) {
		Typeface typeface = Typeface.create(fontName, Typeface.NORMAL);
		Paint p = new Paint();

		p.setTypeface(typeface);
		p.setTextSize(fontSize);

		int padTop = (int) Math.ceil(-p.ascent());
		int padBottom = (int) Math.ceil(p.descent());

		int textWidth = (int) Math.ceil(p.measureText(str));
		
		int destWidth = nextPowerOfTwo((int) srcSize.width);
		int destHeight = nextPowerOfTwo((int) srcSize.height);
		
		Bitmap bitmap = Bitmap.createBitmap(destWidth, 
				  destHeight, 
				  Bitmap.Config.ARGB_8888);
		
		Canvas canvas = new Canvas(bitmap);
		
		int x = 0;
		// Centres the line vertically and moves down to the baseline. For example, height 40,
		// ascent 28 and descent 7 give (40-35)/2 + 28 = 30.
		int y = ((int)srcSize.height - (padTop + padBottom)) / 2;
		
		y = y + padTop;
		
		// align: 1 right-aligns, 2 keeps the text at the left edge, anything else centres it
		switch(align) {
		
		case 0:
			x = ((int)srcSize.width - textWidth) / 2;
			break;
		case 1:
			x = (int)srcSize.width - textWidth;
			break;		
		case 2:
			break;
		default:
			x = ((int)srcSize.width - textWidth) / 2;
			break;
		}
		
		p.setAntiAlias(true);
		
		// color is given without alpha; make it fully opaque
		p.setColor(color + 0xff000000);
		
		canvas.drawText(str, x, y, p);
		
		this.init(bitmap, srcSize);
		
	}

	public SpriteTexture(String str,
						String fontName, float fontSize,
						int color) {
		// Uses the measured size and align 2, so the box fits the text exactly and drawing starts
		// at x=0.
		this(str,
			 measureText(str,
			 fontName, fontSize), 
			 2, fontName, fontSize, color);
	}

	/**
	 * Returns i unchanged when it is 1 or already a power of two, so 0 also comes back as 0; for
	 * example, 300 gives 512.
	 */
	private static int nextPowerOfTwo (int i) {
		int pot = 1;
		if (i != 1 && (i & (i - 1)) != 0) {
			for (; pot < i; pot *= 2) {}
			i = pot;
			return i;
		}
		return i;
    }
	
	/**
	 * Height is ceil(-ascent) + ceil(descent) and width is ceil(measureText), matching the padding
	 * used when drawing.
	 */
	private static Size measureText(String str, 
									String fontName, float fontSize) {  
		Typeface typeface = Typeface.create(fontName, Typeface.NORMAL);
		Paint p = new Paint();
		
		p.setTypeface(typeface);
		p.setTextSize(fontSize);
		
		int padTop = (int) Math.ceil(-p.ascent());
		int padBottom = (int) Math.ceil(p.descent());
		
		int textWidth = (int) Math.ceil(p.measureText(str));

		return Size.create(textWidth,
						    padTop + padBottom);
	}

	public float getWidth() {
		return size.width;
	}
		  
	public void applyFilter (GL10 gl) {
        // Leaves this texture bound and uses the filter captured in init.
        gl.glBindTexture(GL10.GL_TEXTURE_2D, textureId);

        gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, filter.minFilter);
        gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, filter.magFilter);
        gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, filter.wrapS);
        gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, filter.wrapT);
    }

	public float getHeight() {
		return size.height;
	}
	
	public void generateMipmap(GL10 gl) {
		// The assertion runs only with assertions enabled. The GL object must implement
		// GL11ExtensionPack.
		assert (texWidth == nextPowerOfTwo(texWidth)
			&& texHeight == nextPowerOfTwo(texHeight))
		 : "Mimpap texture only works in POT textures";
        
		// upload recycles the bitmap, so the levels are made from the uploaded level 0.
		upload(gl);
		gl.glBindTexture(GL10.GL_TEXTURE_2D, textureId);
		((GL11ExtensionPack) gl).glGenerateMipmapOES(GL10.GL_TEXTURE_2D);
	}

	public int getTextureId() {
		// Returns -1 until MainRenderer.gl holds a context. The first call that finds one caches
		// it and uploads, and later calls reuse the cached context.
		if(this.gl==null && MainRenderer.gl!=null) {
			this.gl=MainRenderer.gl;
		}
		if(this.gl!=null) {
			upload(this.gl);
		}
		return textureId;
	}
	
	
	private void init(Bitmap textureBitmap, Size destSize) {
		
		this.bitmap = textureBitmap;
		
		// Each constructor calls this last, and uScale and vScale are derived here from the
		// logical size over the bitmap size.
		hasAlpha = bitmap.hasAlpha();
		
		texWidth = bitmap.getWidth();
		texHeight = bitmap.getHeight();
		this.size = destSize;
		uScale = size.width / texWidth;
		vScale = size.height / texHeight;
		this.filter = defaultFilter;
		
	
		// 3*4*4 bytes give 12 floats, enough for four xyz vertices or six xy pairs.
		ByteBuffer vbb = ByteBuffer.allocateDirect(3 * 4 * 4); 
		vbb.order(ByteOrder.nativeOrder());							
		vertexBuffer = vbb.asFloatBuffer();
		
		ByteBuffer tbb = ByteBuffer.allocateDirect(3 * 4 * 4); 
		tbb.order(ByteOrder.nativeOrder());							
		texCoordBuffer = tbb.asFloatBuffer();
		
		
		// Uploads now if a GL context is already known; otherwise the first draw call uploads.
		this.getTextureId();
	}



	/**
	 * Returns the stored Size object itself, so edits to it change this texture's logical size.
	 */
	public final Size getSize() {
		return size;
	}

}
