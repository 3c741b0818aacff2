/*
 * Runs the city with ModeApi.getMode shadowed to 0, then opens the generals screen, expecting HD
 * state 3 and three general ids. It backs out to the city and opens the famous list, expecting six
 * generals and at least one page.
 */
package valneRen.gameHD;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import scriptAPI.core.ModeApi;
import valneRen.GameFlow;
import valneRen.data.GeneralData;

/** The other layout (GeneralManagerPanel2, GeneralManagerPage) on a key-driven platform, mode 0. */
@Config(shadows = GeneralManagerPanel2Test.KeyMode.class)
public class GeneralManagerPanel2Test extends InCity {
	@Implements(ModeApi.class)
	public static class KeyMode {
		@Implementation
		public static int getMode() {
			return 0;
		}
	}

	@Test
	public void otherLayoutOpensBothScreens() throws Exception {
		enterCity();
		assertTrue(HDSettings.isSupportedPlatform);
		openGenerals();
		assertEquals(3, valneRen.game.RoleManager.getHDState());
		assertEquals(3, GeneralData.getGeneralIds(0).length);
		device.exec("key back");
		waitFor(() -> GameFlow.getState() == GameFlow.CITY);
		openFamous();
		assertEquals(6, GeneralManagerPanel.getGeneralCount());
		assertTrue(GeneralManagerPage.getPageCount() > 0);
	}
}
