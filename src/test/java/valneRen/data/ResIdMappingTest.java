package valneRen.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.After;
import org.junit.Test;

import device.Device;
import scriptAPI.core.PacketCodec;
import valneRen.game.ClientState;
import valneRen.gameHD.InCity;

public class ResIdMappingTest extends InCity {
	@After
	public void modeZeroAgain() {
		ClientState.onType91Response("code=0&mode=0");
		ResIdMapping.isInit = false;
	}

	@Test
	public void headPortraitIsRemappedFromTheShippedTableInMode1() {
		Device.start();
		short head = 717;
		assertEquals(head, ResIdMapping.getMappingId(head));
		// The client config (passport reply 91) switches the client to mode 1.
		ClientState.onType91Response("code=0&type=0&entry=0&mode=1");
		short portrait = ResIdMapping.getMappingId(head);
		assertEquals(7849, portrait);
		assertNotNull(PacketCodec.openAsset("sprites/" + portrait + ".png"));
	}
}
