/*
 * Wraps a SpriteTexture in an object that also records the image's logical width and height.
 * Static factories build it from a blank bitmap, a bitmap, a pixel array (optionally tinted), a
 * decoded stream or asset, or rendered text; asset and stream loading read a static Activity
 * stored by setActivity. getRenderer builds, on the shared MainRenderer.gl context, a framebuffer
 * with a 16-bit depth renderbuffer and this texture as colour attachment, then wraps it in a
 * clipped GlRenderer. cropCopy uses that path to copy a region into a new texture, and destroy
 * releases the GL texture and then the framebuffer objects.
 */
package engineBase.graphics.opengl;

import android.app.Activity;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import engineBase.graphics.opengl.base.MainRenderer;
import engineBase.graphics.opengl.base.SpriteTexture;

import java.io.InputStream;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11ExtensionPack;

/**
 * Wraps a SpriteTexture and keeps the logical size, which can be smaller than the power-of-two
 * texture behind it. An offscreen framebuffer is created only when getRenderer is called.
 */
public class GlTexture {
	/**
	 * Filled by createFramebuffer and read by deleteFramebuffer; both stay null when the
	 * framebuffer extension is absent, which deleteFramebuffer tests before deleting.
	 */
	private int[] framebufferIds;
	private int[] renderbufferIds;

    protected GlTexture() {
	}
    /**
     * Returns the new framebuffer name, or -1 when GL_OES_framebuffer_object is not listed. The
     * steps run in order: generate and bind a framebuffer, generate and bind a renderbuffer, give
     * it depth storage, attach it, attach texId as colour attachment 0, check completeness, then
     * bind framebuffer 0 again so later drawing goes to the default target.
     */
    private int createFramebuffer(GL10 gl, int width, int height, int texId) {
		
		// Create a Framebuffer Object and attach the depth buffer
		// to it in order to be able to draw objects as usual
		int mFrameBuffer;
		if (!supportsFramebuffer(gl)) {
			mFrameBuffer = -1;
			System.out.println("unsupportsFrameBufferObject!!!");
		} else {
			// The cast needs the GL object to implement GL11ExtensionPack, so it is done only
			// after the extension check.
			GL11ExtensionPack gl11ep = (GL11ExtensionPack) gl;
			int i;
			// Reads the error flag left by earlier calls before any framebuffer call is made; here
			// and after each step errors are only printed, never acted on.
			i=gl.glGetError();
			if(i!=GL10.GL_NO_ERROR) {
				System.out.println("glGetError:"+i);
			}
			
			
			framebufferIds=new int[1];			

			gl11ep.glGenFramebuffersOES(1, framebufferIds, 0);
			
			i=gl.glGetError();
			if(i!=GL10.GL_NO_ERROR) {
				System.out.println("glGetError:"+i);
			}

			
			mFrameBuffer = framebufferIds[0];
			gl11ep.glBindFramebufferOES(GL11ExtensionPack.GL_FRAMEBUFFER_OES, mFrameBuffer);
			
			i=gl.glGetError();
			if(i!=GL10.GL_NO_ERROR) {
				System.out.println("glGetError:"+i);
			}

			
			renderbufferIds=new int[1];			
			gl11ep.glGenRenderbuffersOES(1, renderbufferIds, 0);
			
			i=gl.glGetError();
			if(i!=GL10.GL_NO_ERROR) {
				System.out.println("glGetError:"+i);
			}

			int mDepthStencilBufferName=renderbufferIds[0];
			gl11ep.glBindRenderbufferOES(GL11ExtensionPack.GL_RENDERBUFFER_OES , mDepthStencilBufferName);
			
			i=gl.glGetError();
			if(i!=GL10.GL_NO_ERROR) {
				System.out.println("glGetError:"+i);
			}

			
			// The depth buffer must match the colour texture's size or the framebuffer is
			// incomplete; getRenderer passes the padded texture size for this.
			gl11ep.glRenderbufferStorageOES(GL11ExtensionPack.GL_RENDERBUFFER_OES, GL11ExtensionPack.GL_DEPTH_COMPONENT16, width,height);
			i=gl.glGetError();
			if(i!=GL10.GL_NO_ERROR) {
				System.out.println("glGetError:"+i);
			}
			
			gl11ep.glFramebufferRenderbufferOES(GL11ExtensionPack.GL_FRAMEBUFFER_OES , GL11ExtensionPack.GL_DEPTH_ATTACHMENT_OES , GL11ExtensionPack.GL_RENDERBUFFER_OES, mDepthStencilBufferName);

			i=gl.glGetError();
			if(i!=GL10.GL_NO_ERROR) {
				System.out.println("glGetError:"+i);
			}
			
			
			// Attach the color buffer
			gl11ep.glFramebufferTexture2DOES(GL11ExtensionPack.GL_FRAMEBUFFER_OES, GL11ExtensionPack.GL_COLOR_ATTACHMENT0_OES, GL10.GL_TEXTURE_2D, texId, 0);
			
			i=gl.glGetError();
			if(i!=GL10.GL_NO_ERROR) {
				System.out.println("glGetError:"+i);
			}
			
			// An incomplete framebuffer throws RuntimeException with the status in hex, so
			// getRenderer never stores a renderer for it.
			int result = gl11ep.glCheckFramebufferStatusOES(GL11ExtensionPack.GL_FRAMEBUFFER_OES);
			if (result != GL11ExtensionPack.GL_FRAMEBUFFER_COMPLETE_OES) {
				throw new RuntimeException("Framebuffer is not complete: " +  Integer.toHexString(result));
			}
	
			gl11ep.glBindFramebufferOES(GL11ExtensionPack.GL_FRAMEBUFFER_OES, 0);
			
			i=gl.glGetError();
			if(i!=GL10.GL_NO_ERROR) {
				System.out.println("glGetError:"+i);
			}
			
		}
		
		return mFrameBuffer;
	}
	
	/**
	 * Null when fromBitmap gets null or a stream or asset load fails; getRenderer and destroy read
	 * it without a null check.
	 */
	SpriteTexture texture;
	
	/**
	 * ARGB_8888 keeps an alpha channel and RGB_565 does not. The logical size is the requested
	 * one, while SpriteTexture may pad the bitmap; for example, 100×60 becomes a 128×64 texture.
	 */
	public static GlTexture createBlank(int width, int height, boolean hasAlpha) {

		GlTexture that=new GlTexture();
		Bitmap.Config bitMapConfig;
		if (hasAlpha) {
			bitMapConfig=Bitmap.Config.ARGB_8888;
		} else {
			bitMapConfig=Bitmap.Config.RGB_565;
		}
		Bitmap bitMap=Bitmap.createBitmap(width, height, bitMapConfig);
		that.texture=new SpriteTexture(bitMap);
		that.width=width;
		that.height=height;
		return that;
	}

	/**
	 * Returns null for a null bitmap. The bitmap is handed to SpriteTexture, which recycles it
	 * when padding or uploading, so the caller should not draw from it afterwards.
	 */
	public static GlTexture fromBitmap(Bitmap srcBmp) {
		GlTexture that;
		if (srcBmp==null) {
			that=null;
		} else {
			that=new GlTexture();
			that.texture=new SpriteTexture(srcBmp);
			that.width=srcBmp.getWidth();
			that.height=srcBmp.getHeight();
		}
		return that;
	}


	// alpha is a percentage (a negative value keeps the source alpha); the colour offsets are clamped at 255
	public static GlTexture tint(Bitmap srcBmp, int alpha, int addRed, int addGreen, int addBlue) {
		GlTexture that=null;
		try{
			if (srcBmp==null) {
				that=null;
			} else {
	
				// Converts the percentage to 0–255 with integer division; for example, 50 gives
				// 12750/100 = 127.
				if (alpha>=0) {
					alpha=(255*alpha)/100;
				}
	            int srcWidth=srcBmp.getWidth();
	            int srcHeight=srcBmp.getHeight();
	            int pixels[]=new int[srcWidth*srcHeight];
	            srcBmp.getPixels(pixels, 0, srcWidth, 0, 0, srcWidth, srcHeight);
				for (int y=0,i,v,red,green,blue;y<srcHeight;y++) {
					for (int x=0;x<srcWidth;x++) {
						i=y*srcWidth+x;
						v=pixels[i];
						// Each offset is added to its 8-bit channel and only sums above 255 are
						// clamped; for example, red 200 with addRed 80 gives 255.
						red=((v>>16)&0xff)+addRed;
						if (red>0xff) {red=0xff;}
						green=((v>>8)&0xff)+addGreen;
						if (green>0xff) {green=0xff;}
						blue=(v&0xff)+addBlue;
						if (blue>0xff) {blue=0xff;}
						// A pixel whose whole value is 0 keeps alpha 0, so empty areas stay
						// transparent. Other pixels get the new alpha when alpha ≥ 0; for example,
						// 127 becomes 0x7F000000. Otherwise they keep their own alpha byte.
						if (v!=0 && 0<=alpha) {v=(alpha<<24);}
						pixels[i]=(v & 0xff000000)|((red<<16)&0x00ff0000)|((green<<8)&0x0000ff00)|(blue&0xff);
					}
				}
				// Any exception in building the bitmap makes the result null.
				that=fromPixels(pixels, srcWidth, srcHeight);
			}
		} catch (Exception e) {
			e.printStackTrace();
			that=null;
		}
		return that;
	}

	
	/**
	 * The source bitmap is gone after upload, so the region is drawn on the GPU into a new blank
	 * texture; margin is the transform applied to the region.
	 */
	public static GlTexture cropCopy(GlTexture glTexture, int srcXInTexture, int srcYInTexture, int width, int height, int margin) {
		// getRenderer creates the framebuffer at once, so MainRenderer.gl must already hold a live
		// context; the drawing is bracketed by beginTarget and endTarget.
		GlTexture that=createBlank(width, height, true);
		GlRenderer target=that.getRenderer();
		target.beginTarget();
		target.drawTexturePart(glTexture, srcXInTexture, srcYInTexture, width, height, margin, 0, 0, 0);
		target.endTarget();
		return that;
	}
	
	public static GlTexture loadStream(InputStream is) {
		GlTexture that=new GlTexture();
		try {
			// The getAssets call makes this method depend on setActivity; without an activity it
			// throws inside the try and an object with no texture and a 0×0 size is returned.
			activity.getAssets();
			Bitmap bmp=BitmapFactory.decodeStream(is);
			that.texture=new SpriteTexture(bmp);
			that.width=bmp.getWidth();
			that.height=bmp.getHeight();
			is.close();
		} catch(Exception e) {
			e.printStackTrace();
		}
		return that;
	}


	/**
	 * Static, so one Activity serves all loads; loadStream and loadAsset read it.
	 */
	private static Activity activity;
	/**
	 * setActivity must have run first. On failure this returns an object with no texture and size
	 * 0×0. The stream is closed in every case.
	 */
	public static GlTexture loadAsset(String path) {
		GlTexture that=new GlTexture();
		InputStream is=null;
		try{
			AssetManager assets=activity.getAssets();
			is =assets.open(path);
			Bitmap bmp=BitmapFactory.decodeStream(is);
			that.texture=new SpriteTexture(bmp);
			that.width=bmp.getWidth();
			that.height=bmp.getHeight();
		} catch(Exception e) {
			e.printStackTrace();
		} finally {
			if (is!=null) {
				try { is.close(); } catch (Exception e) { e.printStackTrace(); }
			}
		}
		return that;
	}
	/**
	 * Renders with a fixed font name through the SpriteTexture constructor that sizes the bitmap
	 * to the measured text. color should carry no alpha, because SpriteTexture adds 0xff000000.
	 * The logical size is the measured float size truncated to int.
	 */
	public static GlTexture createText(String str, int fontSize, int color) {
		GlTexture that=new GlTexture();
		SpriteTexture texture=new SpriteTexture(str, "宋体", fontSize, color);
		that.texture=texture;
		that.width=(int) that.texture.getWidth();
		that.height=(int) that.texture.getHeight();
		return that;
	}

	/**
	 * pixels must hold srcWidth*srcHeight ARGB values in row-major order with a stride of
	 * srcWidth. Any exception from createBitmap or setPixels is printed and gives null.
	 */
	public static GlTexture fromPixels(int[] pixels, int srcWidth, int srcHeight) {
		GlTexture that;
		try{
			that=new GlTexture();
			Bitmap bmp=Bitmap.createBitmap(srcWidth, srcHeight,Bitmap.Config.ARGB_8888);
			bmp.setPixels(pixels, 0, srcWidth, 0, 0, srcWidth, srcHeight);
			that.texture=new SpriteTexture(bmp);
			that.width=srcWidth;
			that.height=srcHeight;
		} catch (Exception e) {
			e.printStackTrace();
			that=null;
		}
		return that;
	}
	
	/**
	 * Performs the same conversion as fromPixels, but exceptions reach the caller instead of
	 * yielding null.
	 */
	public static GlTexture fromPixelsUnchecked(int[] pixels, int srcWidth, int srcHeight, boolean hasAlpha) {
		GlTexture that=new GlTexture();
		Bitmap bmp=Bitmap.createBitmap(srcWidth, srcHeight,Bitmap.Config.ARGB_8888);
		bmp.setPixels(pixels, 0, srcWidth, 0, 0, srcWidth, srcHeight);
		that.texture=new SpriteTexture(bmp);
		that.width=srcWidth;
		that.height=srcHeight;
		return that;
	}
	
	public static void setActivity(Activity activity) {
		GlTexture.activity=activity;
		
	}

	private boolean supportsFramebuffer(GL10 gl) { 
        return hasExtension(gl, "GL_OES_framebuffer_object"); 
    } 

	
	private static boolean hasExtension(GL10 gl, String extension) {
		// Padding the whole list with spaces lets the first and last names also match the
		// space-delimited pattern.
		String extensions = " " + gl.glGetString(GL10.GL_EXTENSIONS) + " ";
		// Check if the given extension is in the extension string surrounded
		// by spaces. This mitigates a substring (not a word) being found
		return (extensions.indexOf(" " + extension + " ") >= 0);
	}
	/**
	 * Null until the first getRenderer call; deleteFramebuffer does nothing while it is null.
	 */
	GlRenderer renderer;
	/**
	 * The framebuffer is sized to the padded texture, while the renderer's target size and clip
	 * use the logical size. For example, logical 100×60 in a 128×64 texture gets depth storage of
	 * 128×64 and a clip of 0,0,100,60. getTextureId uploads the texture first, so a GL name exists
	 * to attach.
	 */
	public GlRenderer getRenderer() {
		if (renderer==null) {
			int buffers=createFramebuffer(MainRenderer.gl, texture.getTexWidth(), texture.getTexHeight(), texture.getTextureId());
			renderer=new GlRenderer();
			renderer.setFramebuffer(new int[] {buffers},getWidth(), getHeight());
			renderer.setClip(0,0,getWidth(), getHeight());
		}
		return renderer;
	}


	/**
	 * Logical image size set by each factory; it stays 0 when a load fails.
	 */
	int width;
	int height;

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	/**
	 * The texture is deleted first; SpriteTexture.delete returns early when no GL name exists.
	 */
	public void destroy() {
		texture.delete(MainRenderer.gl);
		deleteFramebuffer();
	}

	/**
	 * Does anything only after getRenderer has run and when the extension is present.
	 */
	public void deleteFramebuffer() {
		if(renderer!=null) {
			GL10 gl=MainRenderer.gl;
			if(gl!=null) {
				if(framebufferIds!=null) {
					if(renderbufferIds!=null) {
						// The extension is checked again because the cast below requires
						// GL11ExtensionPack.
						if (supportsFramebuffer(gl)) {
							GL11ExtensionPack gl11ep = (GL11ExtensionPack) gl;
							gl11ep.glDeleteFramebuffersOES(1, framebufferIds, 0);
							gl11ep.glDeleteRenderbuffersOES(1, renderbufferIds, 0);
						}
					}
				}
			}
		}
	}
	
}
