package valneRen.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;

import valneRen.gameHD.InCity;

public class TipPopupTest extends InCity {
	int result;

	@Test
	public void tipBoxDrawsItsButtonsAndReportsTheTappedOne() throws Exception {
		startBare();
		TipPopup.showTip("tip", 0);
		short[] ret = TipPopup.getTipIcons(1);
		int x = ret[0] + ret[2] / 2, y = ret[1] + ret[3] / 2;
		int before = device.screen().getPixel(x, y);
		TipPopup.drawTipScreen();
		assertNotEquals(before, device.screen().getPixel(x, y));

		// The box is polled each frame, as its screen does; the press counts once it has lasted.
		device.exec("tap " + x + " " + y);
		waitFor(() -> (result = TipPopup.handleTipResult()) >= 0);
		assertEquals(1, result);
		assertEquals(TipPopup.returnKey, TipPopup.getTipText(result));
	}
}
