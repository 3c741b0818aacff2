/*
 * Exercises the script layer: what the start frame draws, text entry opened by a tap, PacketCodec
 * round trips, and InputApi's per-frame input edges. Key and touch events go in through onKey or
 * onTouch and are only seen between beginFrame and endFrame, which ends the one-frame edges.
 */
package scriptAPI.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import org.junit.Test;

import device.Device;
import valneRen.gameHD.InCity;

public class ScriptLayerTest extends InCity {
	/**
	 * True as soon as any pixel in the half-open box x0..x1, y0..y1 has a red byte above 150; the
	 * scan stops at the first one found.
	 */
	private static boolean brightIn(Bitmap screen, int x0, int y0, int x1, int y1) {
		for (int y = y0; y < y1; y++) {
			for (int x = x0; x < x1; x++) {
				if (((screen.getPixel(x, y) >> 16) & 0xFF) > 150) {
					return true;
				}
			}
		}
		return false;
	}

	/** The back buffer is RGB 565, so colours come back within a few steps. */
	private static boolean near(int rgb, int pixel) {
		// Compares the blue, green and red bytes (shifts 0, 8 and 16), each within 8; the alpha
		// byte is never compared.
		for (int shift = 0; shift <= 16; shift += 8) {
			if (Math.abs(((rgb >> shift) & 0xFF) - ((pixel >> shift) & 0xFF)) > 8) {
				return false;
			}
		}
		return true;
	}

	@Test
	public void theStartsFrameShowsSpritesAndText() {
		device = Device.start();
		device.frames(10);
		Bitmap screen = device.screen();
		// The login button is sprite art; the version in the corner is ClipGraphics text.
		assertTrue(near(0x2F5F9F, screen.getPixel(250, 455)));
		assertTrue(brightIn(screen, 740, 2, 798, 22));
		assertFalse(brightIn(screen, 600, 100, 700, 200));
	}

	@Test
	public void aTapOnTheAccountFieldOpensTextEntryThatTypingFills() throws Exception {
		device = Device.start();
		device.frames(10);
		device.exec("tap 390 316");
		device.frames(5);
		assertTrue(InputApi.isInputOpen());
		assertEquals("ok", device.exec("type alice"));
		device.frames(2);
		// Typing confirms the entry and closes it; the typed text then shows inside the field's
		// box.
		assertFalse(InputApi.isInputOpen());
		assertTrue(brightIn(device.screen(), 346, 302, 438, 332));
	}

	@Test
	public void writtenPacketsReadBackBigEndianWithUtfStrings() {
		PacketCodec.createWriter("w");
		PacketCodec.write("w", (short) 258);
		PacketCodec.writeString("w", "城");
		PacketCodec.write("w", -2L);
		byte[] bytes = PacketCodec.toBytes("w");
		// 258 is 0x0102, written big-endian. Byte 3 is the low byte of the string's two-byte
		// length, which is 3 for the character's UTF-8 bytes.
		assertEquals(1, bytes[0]);
		assertEquals(2, bytes[1]);
		assertEquals(3, bytes[3]);
		PacketCodec.createReader(bytes, "r");
		assertEquals(258, PacketCodec.readShort("r"));
		assertEquals("城", PacketCodec.readString("r"));
		assertEquals(-2L, PacketCodec.readLong("r"));
		assertFalse(PacketCodec.hasMore("r"));
		// Reading past the end gives 0 rather than throwing.
		assertEquals(0, PacketCodec.readInt("r"));
	}

	@Test
	public void aKeyPressIsAnEdgeOfOneFrameWhileHoldLasts() {
		InputApi.onKey(0x10000, true);
		InputApi.beginFrame();
		assertTrue(InputApi.isKeyPressed(0x10000));
		InputApi.endFrame();
		InputApi.beginFrame();
		assertFalse(InputApi.isKeyPressed(0x10000));
		assertTrue(InputApi.isKeyHeld(0x10000));
		InputApi.endFrame();
		InputApi.onKey(0x10000, false);
		InputApi.beginFrame();
		assertTrue(InputApi.isKeyReleased(0x10000));
		assertFalse(InputApi.isKeyHeld(0x10000));
		InputApi.endFrame();
	}

	@Test
	public void aReleaseCountsInsideTheRectangleForOneFrame() {
		InputApi.onTouch(0, 50, 60);
		InputApi.beginFrame();
		// The touch of type 0 at (50, 60) lies in the 20 by 20 box at (40, 50). In the frame after
		// it, the box matches state 8 but not 1; after a type 2 touch it matches 1.
		assertTrue(InputApi.isPointerInRect(8, 40, 50, 20, 20));
		assertFalse(InputApi.isPointerInRect(1, 40, 50, 20, 20));
		InputApi.endFrame();
		InputApi.onTouch(2, 52, 61);
		InputApi.beginFrame();
		assertTrue(InputApi.isPointerInRect(1, 40, 50, 20, 20));
		assertFalse(InputApi.isPointerInRect(1, 0, 0, 20, 20));
		InputApi.endFrame();
		InputApi.beginFrame();
		// With no new touch, the next frame reports -1.
		assertEquals(-1, InputApi.getPointerState());
		InputApi.endFrame();
	}
}
