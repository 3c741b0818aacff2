/*
 * Puts two buttons in one group at x 100 and 300, taps within the second, and checks that update
 * reports it first with 1, then with 2, focus left on index 1.
 */
package valneRen.game.comUI;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import valneRen.gameHD.InCity;

public class WidgetTextTest extends InCity {
	String result;

	@Test
	public void tapFocusesTheItemThenActivatesIt() throws Exception {
		startBare();
		WidgetSize.createButton("ok", 1, -1, -1, "OK", 80);
		WidgetSize.createButton("no", 1, -1, -1, "NO", 80);
		WidgetText.createGroup("G");
		WidgetText.addItem("G", "ok", 100, 200);
		WidgetText.addItem("G", "no", 300, 200);

		// x 340 lies within the button at 300, and y is its vertical middle.
		device.exec("tap 340 " + (200 + WidgetSize.getHeight("no") / 2));
		assertEquals("no1", WidgetText.update("G", 3));
		waitFor(() -> (result = WidgetText.update("G", 3)).endsWith("2"));
		assertEquals("no2", result);
		assertEquals(1, WidgetText.getFocus("G"));
	}
}
