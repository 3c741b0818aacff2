package engineBase.graphics;

import android.app.Activity;
import android.graphics.Bitmap;

import engineBase.graphics.a.CanvasImage;
import engineBase.graphics.opengl.GlTexture;

import java.io.InputStream;

/**
 * Holds one backing image, chosen by the render mode at creation. Mode 0 uses canvasImage and any
 * other mode uses glImage, and the other field stays null. Every method checks the mode again, so
 * the mode must stay the same for the life of the image.
 */
public class GraphicImage {
	CanvasImage canvasImage;
	GlTexture glImage;
	GraphicsContext graphics;

	/**
	 * Creates a blank image of given size.
	 * 
	 * @param width
	 *            Image width
	 * @param height
	 *            Image height
	 * @param isAlpha
	 *            Indicates whenever the image is alpha-mapped
	 * @return Instance of GraphicImage with size of given width and height
	 */
	public static GraphicImage createBlank(int width, int height, boolean isAlpha) {
		GraphicImage image = new GraphicImage();
		if (GLHelper.getRenderMode() == 0) {
			image.canvasImage = CanvasImage.create(width, height, isAlpha);
		} else {
			image.glImage = GlTexture.createBlank(width, height, isAlpha);
		}
		return image;
	}

	/**
	 * Creates an image from given bitmap.
	 * 
	 * @param img
	 *            Android image bitmap
	 * @return Instance of GraphicImage with given Android image bitmap
	 */
	public static GraphicImage createFromBitmap(Bitmap img) {
		GraphicImage image = new GraphicImage();
		if (GLHelper.getRenderMode() == 0) {
			image.canvasImage = CanvasImage.wrap(img);
		} else {
			image.glImage = GlTexture.fromBitmap(img);
		}
		return image;
	}

	/**
	 * Creates an image from given bitmap and region.
	 * 
	 * @param img
	 *            Android image bitmap
	 * @param x
	 *            X of the region
	 * @param y
	 *            Y of the region
	 * @param width
	 *            Width of the region
	 * @param height
	 *            Height of the region
	 * @return Instance of GraphicImage that corresponds to input region
	 */
	public static GraphicImage createFromBitmapRegion(Bitmap img, int x, int y, int width, int height) {
		GraphicImage image = new GraphicImage();
		if (GLHelper.getRenderMode() == 0) {
			image.canvasImage = CanvasImage.wrap(Bitmap.createBitmap(img, x, y, width, height));
		} else {
			image.glImage = GlTexture.fromBitmap(Bitmap.createBitmap(img, x, y, width, height));
		}
		return image;
	}

	/**
	 * Creates an image that is a copy of a region of given other image.
	 * 
	 * @param image
	 *            Other GraphicImage instance
	 * @param x
	 *            X of the region
	 * @param y
	 *            Y of the region
	 * @param width
	 *            Width of the region
	 * @param height
	 *            Height of the region
	 * @param transform
	 *            Used for transforming the image
	 * @return Instance of GraphicImage that is a copy of input image
	 */
	public static GraphicImage createCopy(GraphicImage image, int x, int y, int width, int height,
			int transform) {
		GraphicImage out = new GraphicImage();

		// Copies from the source's backing image for the current mode, so the source must come
		// from the same mode.
		if (GLHelper.getRenderMode() == 0) {
			out.canvasImage = CanvasImage.cropCopy(image.canvasImage, x, y, width, height, transform);
		} else {
			out.glImage = GlTexture.cropCopy(image.glImage, x, y, width, height, transform);
		}
		return out;
	}

	/**
	 * Creates an image from given input stream.
	 * 
	 * @param is
	 *            Instance of InputStream
	 * @return Instance of GraphicImage
	 */
	public static GraphicImage createFromStream(InputStream is) {
		GraphicImage image = new GraphicImage();
		if (GLHelper.getRenderMode() == 0) {
			image.canvasImage = CanvasImage.loadStream(is);
		} else {
			image.glImage = GlTexture.loadStream(is);
		}
		return image;
	}

	/**
	 * Creates an image from a given resource path.
	 * 
	 * @param path
	 *            Access path to the resource
	 * @return Instance of GraphicImage that was created from given resource path
	 */
	public static GraphicImage createFromPath(String path) {
		GraphicImage image = new GraphicImage();
		if (GLHelper.getRenderMode() == 0) {
			image.canvasImage = CanvasImage.loadAsset(path);
		} else {
			image.glImage = GlTexture.loadAsset(path);
		}
		return image;
	}

	/**
	 * The pixel array and its size go straight to the backend for the current mode.
	 */
	public static GraphicImage createFromPixels(int[] intPixels, int width, int height) {
		GraphicImage image = new GraphicImage();
		if (GLHelper.getRenderMode() == 0) {
			image.canvasImage = CanvasImage.fromPixels(intPixels, width, height);
		} else {
			image.glImage = GlTexture.fromPixels(intPixels, width, height);
		}
		return image;
	}

	/**
	 * Same as createFromPixels, but isAlphaBlended is passed on to the backend.
	 */
	public static GraphicImage createFromPixelsAlpha(int[] intPixels, int width, int height,
			boolean isAlphaBlended) {
		GraphicImage image = new GraphicImage();
		if (GLHelper.getRenderMode() == 0) {
			image.canvasImage = CanvasImage.fromPixelsUnchecked(intPixels, width, height, isAlphaBlended);
		} else {
			image.glImage = GlTexture.fromPixelsUnchecked(intPixels, width, height, isAlphaBlended);
		}
		return image;
	}

	/**
	 * Only the backend for the current mode receives the activity.
	 */
	public static void setActivity(Activity parentActivity) {
		if (GLHelper.getRenderMode() == 0) {
			CanvasImage.setActivity(parentActivity);
		} else {
			GlTexture.setActivity(parentActivity);
		}
	}

	public CanvasImage getCanvasImage() {
		return canvasImage;
	}

	/**
	 * Writes pixels only in mode 0. In OpenGL mode the call does nothing.
	 */
	public void setPixels(int[] pixels, int offset, int imageWidth, int x, int y, int totalWidth,
			int totalHeight) {
		if (GLHelper.getRenderMode() == 0) {
			canvasImage.setPixels(pixels, offset, imageWidth, x, y, totalWidth, totalHeight);
		}
	}

	public GlTexture getGlImage() {
		return glImage;
	}

	/**
	 * The context is created on first use and cached. In mode 0 it draws through the canvas
	 * image's renderer. Otherwise its default GlRenderer is replaced by the texture's renderer.
	 */
	public GraphicsContext getGraphics() {
		if (graphics == null) {
			graphics = new GraphicsContext();
			if (GLHelper.getRenderMode() == 0) {
				graphics.canvasRenderer = canvasImage.getRenderer();
			} else {
				graphics.glRenderer = glImage.getRenderer();
			}
		}
		return graphics;
	}

	/**
	 * Width and height come from the backing image for the current mode.
	 */
	public int getWidth() {
		return GLHelper.getRenderMode() == 0 ? canvasImage.getWidth() : glImage.getWidth();
	}

	public int getHeight() {
		return GLHelper.getRenderMode() == 0 ? canvasImage.getHeight() : glImage.getHeight();
	}

	/**
	 * Releases only the backing image for the current mode. The other field is null anyway.
	 */
	public void dispose() {
		if (GLHelper.getRenderMode() == 0) {
			canvasImage.recycle();
		} else {
			glImage.destroy();
		}
	}

	/**
	 * Flushing applies only to OpenGL textures. In mode 0 this does nothing.
	 */
	public void flush() {
		if (GLHelper.getRenderMode() != 0) {
			glImage.deleteFramebuffer();
		}
	}
}
