/*
 * Checks that a hand-made list activates an item only when a touch starts and ends on it. Two
 * buttons sit at (100,100) and (300,100); update returns the activated item's index or -1, and the
 * list keeps focus only after an item is activated.
 */
package valneRen.gameHD.comUI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Before;
import org.junit.Test;

import device.Device;
import valneRen.gameHD.InCity;

public class ComListUiTest extends InCity {
	int w, h;

	@Before
	public void list() {
		device = Device.start();
		ButtonFactory.create("a", 3, -1, -1);
		ButtonFactory.create("b", 3, -1, -1);
		ComListUi.createList("L");
		ComListUi.addItem("L", "a", 100, 100);
		ComListUi.addItem("L", "b", 300, 100);
		w = ButtonFactory.getWidth("b");
		h = ButtonFactory.getHeight("b");
	}

	@Test
	public void tapActivatesTheItemUnderIt() throws Exception {
		device.exec("tap " + (300 + w / 2) + " " + (100 + h / 2));
		// Index 1 is b, the second item added.
		assertEquals(1, ComListUi.update("L"));
		assertEquals("L", ComListUi.getFocusList());
	}

	@Test
	public void touchThatEndsOnAnotherItemActivatesNothing() throws Exception {
		device.exec("drag " + (100 + w / 2) + " " + (100 + h / 2) + " " + (300 + w / 2) + " " + (100 + h / 2));
		// A drag from a to b activates neither item.
		assertEquals(-1, ComListUi.update("L"));
		device.exec("tap 700 400");
		assertEquals(-1, ComListUi.update("L"));
		assertNull(ComListUi.getFocusList());
	}
}
