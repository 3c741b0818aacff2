/*
 * Checks that LocalText.get gives the text for id 1726, then a space, then each parameter written
 * as name:value.
 */
package valneRen.data;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import device.Device;
import valneRen.gameHD.InCity;

public class LocalTextTest extends InCity {
	@Test
	public void idGivesItsTextThenItsParams() {
		Device.start();
		assertEquals("\u63d0\u793a\u786e\u5b9a\u8f6c\u5165\u65b0\u670d \u670d\u52a1\u5668\u540d:S1",
				LocalText.get(1726, "re_\u63d0\u793a\u786e\u5b9a\u8f6c\u5165\u65b0\u670d", new String[][] { { "\u670d\u52a1\u5668\u540d", "S1" } }));
	}
}
