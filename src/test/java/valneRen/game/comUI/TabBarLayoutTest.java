/*
 * Adds twenty items to one tab spanning 600 by 60 and checks that the last one, index 19, can be
 * selected and read back.
 */
package valneRen.game.comUI;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import device.Device;
import valneRen.gameHD.InCity;

public class TabBarLayoutTest extends InCity {
	@Test
	public void tabTakesAllTwentyItems() {
		Device.start();
		TabBarLayout.addTab("t", new short[] { 10, 10, 600, 60 });
		for (int i = 0; i < 20; i++) {
			TabBarLayout.addItem("t", new short[] { 1964, 1964 }, "i" + i);
		}
		TabBarLayout.selectItem("t", 19);
		assertEquals(19, TabBarLayout.getSelectedIndex("t"));
	}
}
