package valneRen.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import device.Device;
import valneRen.GameActivity;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class TipPopupTest {
	@Test
	public void tipBoxDrawsItsButtonsAndReportsTheTappedOne() throws Exception {
		Device device = Device.start();
		valneRen.GameFlow.setState(Integer.MIN_VALUE); // a state with no screen: the login screen stays out of this test
		TipPopup.showTip("tip", 0);
		short[] ret = TipPopup.getTipIcons(1);
		int x = ret[0] + ret[2] / 2, y = ret[1] + ret[3] / 2;
		int before = device.screen().getPixel(x, y);
		TipPopup.drawTipScreen();
		assertNotEquals(before, device.screen().getPixel(x, y));

		// The box is polled each frame, as its screen does; the press counts once it has lasted.
		device.exec("tap " + x + " " + y);
		int result = TipPopup.handleTipResult();
		for (int frame = 0; result < 0 && frame < 30; frame++) {
			Thread.sleep(GameActivity.FRAME_MS);
			device.frames(1);
			result = TipPopup.handleTipResult();
		}
		assertEquals(1, result);
		assertEquals(TipPopup.returnKey, TipPopup.getTipText(result));
	}
}
