/*
 * Checks that once the server's client config sets mode 1, ResIdMapping maps head portrait 717 to
 * a shipped sprite asset.
 */
package valneRen.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.After;
import org.junit.Test;

import scriptAPI.core.PacketCodec;
import valneRen.game.ClientState;
import valneRen.gameHD.InCity;

public class ResIdMappingTest extends InCity {
	@After
	public void modeZeroAgain() {
		ClientState.onType91Response("code=0&mode=0");
		// Clearing isInit, with mode 0 set again, makes the next test build its mapping afresh.
		ResIdMapping.isInit = false;
	}

	@Test
	public void headPortraitIsRemappedFromTheShippedTableInTheServersMode() {
		// The start asks for the client config (passport 91): the server's settings give mode 1.
		settings.setProperty("client.mode", "1");
		startBare();
		waitFor(() -> ClientState.getMode() == 1);
		short portrait = ResIdMapping.getMappingId((short) 717);
		assertEquals(7849, portrait);
		assertNotNull(PacketCodec.openAsset("sprites/" + portrait + ".png"));
	}
}
