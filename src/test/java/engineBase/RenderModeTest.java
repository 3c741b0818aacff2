/*
 * Checks the two render paths: canvas mode, where the back buffer shows on screen, and GL mode,
 * chosen by setting the system property render.mode to 1 before Device.start(), where frames run
 * through MainRenderer. The GL tests assert on device.gpu call counts. Each count is taken as a
 * baseline before the frames under test, so only those frames' calls are measured.
 */
package engineBase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import org.junit.Test;

import device.Device;
import engineBase.graphics.GLHelper;
import engineBase.graphics.GraphicImage;
import engineBase.graphics.GraphicsContext;
import engineBase.graphics.opengl.base.BaseGLSurfaceView;
import engineBase.graphics.opengl.base.MainRenderer;
import engineBase.graphics.opengl.base.SpriteTexture;
import valneRen.GameFlow;
import valneRen.game.AccountManager;
import valneRen.gameHD.InCity;

public class RenderModeTest extends InCity {
	@Test
	public void startsInCanvasModeAndShowsTheBackBuffer() {
		device = Device.start();
		assertEquals(0, GLHelper.getRenderMode());
		GraphicsContext g = device.activity.getBackBuffer().getGraphics();
		g.setColor(0x00FF00);
		g.fillRect(0, 0, 800, 480);
		device.activity.getGameView().invalidate();
		// The fill colour has no alpha byte, yet the pixel at the centre of the 800 by 480 fill
		// reads back opaque: 0x00FF00 comes back as 0xFF00FF00.
		assertEquals(0xFF00FF00, device.screen().getPixel(400, 240));
	}

	@Test
	public void glSettingRunsFramesThroughMainRenderer() {
		System.setProperty("render.mode", "1");
		device = Device.start();
		assertTrue(device.activity.getGameView() instanceof BaseGLSurfaceView);
		// This baseline means the later check needs at least one draw per frame over the three
		// frames, the scene's blit.
		int blits = device.gpu.count("glDrawArrays");
		device.frames(3);
		// Each frame binds the scene's framebuffer, draws, restores the screen and blits the scene.
		assertTrue(device.gpu.count("glBindFramebufferOES") >= 6);
		assertTrue(device.gpu.count("glDrawArrays") >= blits + 3);
	}

	@Test
	public void loginScreenRunsFramesInGlMode() throws Exception {
		System.setProperty("render.mode", "1");
		device = Device.start();
		int draws = device.gpu.count("glDrawArrays");
		device.frames(30);
		assertEquals(GameFlow.LOGIN, GameFlow.getState());
		// The User field's text input opens on the GL thread (which has no Looper) and takes the text.
		device.exec("tap 440 316");
		assertEquals("ok", device.exec("type alice7"));
		device.frames(2);
		// Two frames after typing, the text has reached the account the login uses.
		assertEquals("alice7", AccountManager.loginAccount);
		// MainRenderer catches a frame that throws, which then skips its end: every push is popped.
		assertEquals(device.gpu.count("glPushMatrix"), device.gpu.count("glPopMatrix"));
		// The login screen draws into the scene each frame, besides the blit.
		assertTrue(device.gpu.count("glDrawArrays") > draws + 30 * 10);
	}

	@Test
	public void glCopyOfARegionIsADrawableImageOfThatSize() {
		System.setProperty("render.mode", "1");
		device = Device.start();
		GraphicImage source = GraphicImage.createBlank(64, 32, true);
		int draws = device.gpu.count("glDrawArrays");
		// Copies the 16 by 12 region at (8, 4) of the 64 by 32 source. The copy takes the region's
		// size and is made with at least one draw.
		GraphicImage copy = GraphicImage.createCopy(source, 8, 4, 16, 12, 0);
		assertEquals(16, copy.getWidth());
		assertEquals(12, copy.getHeight());
		assertTrue(device.gpu.count("glDrawArrays") > draws);
	}

	@Test
	public void glTextureMakesItsMipmapsAfterItsUpload() {
		System.setProperty("render.mode", "1");
		device = Device.start();
		SpriteTexture texture = new SpriteTexture(Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888));
		texture.generateMipmap(MainRenderer.gl);
		assertEquals(1, device.gpu.count("glGenerateMipmapOES"));
	}

	@Test
	public void canvasTransformsMirrorAndFlip() {
		Device.start();
		GraphicImage image = GraphicImage.createBlank(4, 2, true);
		GraphicsContext g = image.getGraphics();
		g.setColor(0xFF0000);
		g.fillRect(0, 0, 1, 1);
		GraphicImage target = GraphicImage.createBlank(4, 2, true);
		// Transform 3 moves the red pixel from (0, 0) to (3, 1) in the 4 by 2 target, so it is
		// mirrored across x and flipped across y, while target (0, 0) stays 0.
		target.getGraphics().drawImageTransform(image, 0, 0, 4, 2, 3, 0, 0, 0);
		Bitmap out = target.getCanvasImage().getBitmap();
		assertEquals(0xFFFF0000, out.getPixel(3, 1));
		assertEquals(0, out.getPixel(0, 0));
	}
}
