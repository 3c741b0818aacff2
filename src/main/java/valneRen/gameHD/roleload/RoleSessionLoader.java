/*
 * Sends the role init request and the newhand-guide step, and parses the role reply. loadRoleData
 * reads one long message into the role, country, chat, item, guide, building, HUD, property, flag
 * and buff holders in one fixed order. loadHDRole stores the guide's minimum stage.
 */
package valneRen.gameHD.roleload;

import scriptAPI.ScriptApi.PacketCodec;

import valneRen.GameFlow;
import valneRen.data.BuildingData;
import valneRen.data.CountryData;
import valneRen.data.Role;
import valneRen.data.RoleAttributes;
import valneRen.data.RoleFlags;
import valneRen.data.RoleProperties;
import valneRen.game.ChatWindow;
import valneRen.game.GuideDialog;
import valneRen.game.HudLayout;
import valneRen.game.RoleBuffs;
import valneRen.game.RoleItems;
import valneRen.gameHD.NewHandGuide;
import valneRen.network.PacketBuffer;

public class RoleSessionLoader {

	public static void sendRoleInitRequest() {
		PacketBuffer.addPacketData((short) 12560, new byte[0]);
	}

	/**
	 * The step is written under the codec name, turned to bytes, released and queued as packet
	 * 12585.
	 */
	public static void sendNewhandGuide(int step) {
		PacketCodec.begin("reqSetNewhandGuideInfo");
		PacketCodec.write("reqSetNewhandGuideInfo", step);
		byte[] buf = PacketCodec.toBytes("reqSetNewhandGuideInfo");
		PacketCodec.release("reqSetNewhandGuideInfo");
		PacketBuffer.addPacketData((short) 12585, buf);
	}

	public static void loadRoleData(String data) {
		// Retry count and timestamp are reset before the state check, so a reply that is then
		// ignored still counts as an answer.
		GameFlow.resetRetryCount();
		GameFlow.markTimeNow();

		// Replies arriving at state 4 or below are dropped, and so is any reply whose first byte
		// is not 1. In both cases nothing further is read.
		if (GameFlow.getState() <= 4)
			return;
		if (!(PacketCodec.readByte(data) == 1)) {
			return;
		}

		Role.flushRoleInfo(data);
		CountryData.read(data);
		ChatWindow.read(data);
		RoleItems.read(data, 0, false);
		GuideDialog.read(data);
		BuildingData.read(data);
		BuildingData.readExtra(data);
		HudLayout.setText(PacketCodec.readString(data));
		// A true flag means the properties come in one full block. False means a basic block
		// followed by an extra block.
		if (PacketCodec.readBoolean(data)) {
			RoleProperties.readAll(data);
		} else {
			RoleProperties.read(data);
			RoleProperties.readExtra(data);
		}
		RoleFlags.setFlag(PacketCodec.readBoolean(data));
		GameFlow.setTimeBase(PacketCodec.readLong(data));
		GuideDialog.setFlag(PacketCodec.readBoolean(data));
		RoleAttributes.set(PacketCodec.readBoolean(data));
		RoleAttributes.set(PacketCodec.readByte(data));
		RoleAttributes.set(PacketCodec.readString(data));
		RoleBuffs.setByteValue(PacketCodec.readByte(data));
		RoleBuffs.setFirstValue(PacketCodec.readShort(data));
		RoleBuffs.setSecondValue(PacketCodec.readShort(data));
		// The depot asks for the role as it opens (DepotManageUI.drawEquipPage): it shows the bag read here.
		if (GameFlow.getState() == 76) {
			valneRen.gameHD.DepotManageUI.reloadPage();
		}
	}

	public static void loadHDRole(String data) {
		int stage = PacketCodec.readInt(data);
		NewHandGuide.setMinStage(stage);
	}
}
