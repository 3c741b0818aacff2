package valneRen.network;

import scriptAPI.core.PacketCodec;
import scriptAPI.core.RoleInfo;
import valneRen.GameFlow;
import valneRen.game.ChatWindow;
import valneRen.game.DialogScreen;
import valneRen.game.ServerShiftMenu;
import valneRen.gameHD.MallPage;
import valneRen.gameHD.RoleManager;
import valneRen.gameHD.ShopPage;
import valneRen.gameHD.roleload.GeneralData;
import valneRen.gameHD.roleload.RoleSessionLoader;
import valneRen.gameHD.roleload.RoleStatusLoader;

// Routes game-channel replies to their readers. A reply comes back under the command id of the
// request it answers (flow-network.md B4); the handler reads it as reader `key`.
public class PacketDispatcher {
	/**
	 * Hands one complete reply to its handler. True when the game session ended while it was
	 * handled (back before the game, e.g. a pending server transfer), so the rest of the batch is
	 * dropped.
	 */
	public static boolean dispatch(short type, byte[] data, String key) {
		boolean inGame = GameFlow.getState() > 4;
		PacketCodec.createReader(data, key);
		switch (type) {
		case 4120:
			DialogScreen.handleItemResult(key);
			break;
		case 4353:
			ShopPage.loadGoodsData(key);
			break;
		case 4370:
			ChatWindow.onRawMessage(key);
			break;
		case 4418:
			RoleManager.reqRoleStatusSetResult(key);
			break;
		case 6432:
			ServerShiftMenu.storeServerMessage(key);
			break;
		case 6434:
			ServerShiftMenu.parseServerList(key);
			break;
		case 6436:
			ServerShiftMenu.onShiftRequestReply(key);
			break;
		case 6438:
			ServerShiftMenu.prepareShiftTransfer(key);
			break;
		case 6440:
			ServerShiftMenu.onLoginPrompt(key);
			break;
		case 12560:
			RoleSessionLoader.loadRoleData(key);
			GameFlow.onRoleData();
			break;
		case 12585:
			RoleSessionLoader.loadHDRole(key);
			break;
		case 12592:
			RoleStatusLoader.applyDownloadData(key);
			break;
		case 12593:
			RoleStatusLoader.resetRoleState(key);
			break;
		case 12612:
			RoleStatusLoader.refreshRole(key);
			break;
		case 12619:
			RoleManager.reqCountryGetSalaryResult(key);
			break;
		case 12640:
			MallPage.readGoodsData(key);
			break;
		case 12642:
			MallPage.loadGoodsPacket(key);
			break;
		case 12672:
			RoleManager.respAchievementList(key);
			break;
		case 12674:
			RoleManager.respAchievementCont(key);
			break;
		case 12675:
			RoleManager.respNicknameList(key);
			break;
		case 12676:
			RoleManager.respActivationNickname(key);
			break;
		case 12678:
			RoleManager.respAchieveShowCtrl(key);
			break;
		case 12679:
			RoleManager.respGainAward(key);
			break;
		case 12882:
			GeneralData.applyGeneralInfo(key);
			break;
		case 12913:
			GeneralData.applyGeneralSelect(key);
			break;
		case 12915:
			GeneralData.applyGeneralUpdate(key);
			break;
		default:
			RoleInfo.log("no handler for game reply " + type);
		}
		PacketCodec.releaseReader(key);
		return inGame && GameFlow.getState() <= 4;
	}
}
