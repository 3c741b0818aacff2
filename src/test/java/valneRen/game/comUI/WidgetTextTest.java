package valneRen.game.comUI;

import static org.junit.Assert.assertEquals;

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
public class WidgetTextTest {
	@Test
	public void tapFocusesTheItemThenActivatesIt() throws Exception {
		Device device = Device.start();
		valneRen.GameFlow.setState(Integer.MIN_VALUE); // a state with no screen: the login screen stays out of this test
		WidgetSize.createButton("ok", 1, -1, -1, "OK", 80);
		WidgetSize.createButton("no", 1, -1, -1, "NO", 80);
		WidgetText.createGroup("G");
		WidgetText.addItem("G", "ok", 100, 200);
		WidgetText.addItem("G", "no", 300, 200);

		device.exec("tap 340 " + (200 + WidgetSize.getHeight("no") / 2));
		assertEquals("no1", WidgetText.update("G", 3));
		String result = "";
		for (int frame = 0; !result.endsWith("2") && frame < 30; frame++) {
			Thread.sleep(GameActivity.FRAME_MS);
			device.frames(1);
			result = WidgetText.update("G", 3);
		}
		assertEquals("no2", result);
		assertEquals(1, WidgetText.getFocus("G"));
	}
}
