package valneRen.game;

import java.util.Map;

import scriptAPI.core.ClipGraphics;
import scriptAPI.core.InputApi;
import scriptAPI.core.RoleInfo;
import valneRen.NetConfig;
import valneRen.game.channel.ChannelHandler;
import valneRen.game.channel.PayChannel;
import valneRen.gameHD.TipDialog;
import valneRen.network.PassportHandler;

/**
 * Payments over passport types 11-13: the recharge list (11), an order for one entry (13), the
 * pay path through the channel's pay SDK, then the charge result the server holds for the order
 * (12). A panel over the mall: tap an entry to order it, tap close to leave.
 * <p>
 * Requests are passport queries {@code ?op=NAME&key=value}; replies are text of the same form,
 * {@code code=0&msg=...&key=value}, code 0 meaning done (PassportResult.parse). The session is
 * the account's (AccountManager.session).
 */
public class Recharge {
	public static String order = "";
	/** -1 closed, 0 waiting for the list, 1 list shown, 2 ordering, 3 paying and asking the result. */
	public static int status = -1;
	/** Recharge entries: id, price in yuan, gold, label. */
	static String[][] entries = new String[0][];
	/** The line shown under the list: progress or the server's answer. */
	static String message = "";
	/** A request waiting for the passport slot: type and payload. */
	static int pendingType;
	static String pendingPayload;

	static final int PANEL_W = 360, PANEL_H = 260, ROW_H = 34, CLOSE_W = 80, CLOSE_H = 30;

	public static void init() {
		status = 0;
		order = "";
		entries = new String[0][];
		message = "正在获取充值列表...";
		// A channel that sells its own way has no server list: the charge channel asks an amount,
		// the gold-pack channel lists its packs.
		String[][] own = ChannelHandler.openRecharge();
		if (own != null) {
			entries = own;
			status = 1;
			message = "";
			return;
		}
		request(PassportHandler.TYPE_11, "?op=rechargelist&token=" + NetConfig.encode(AccountManager.session));
	}

	/** One frame: 0 when the player closes the panel, else -1. */
	public static int run() {
		if (pendingPayload != null && PassportHandler.queueRequest(pendingType, pendingPayload)) {
			pendingPayload = null;
		}
		ChannelHandler.updateRecharge();
		int x = panelX(), y = panelY();
		if (InputApi.isPointerInRect(InputApi.POINTER_RELEASED, x + PANEL_W - CLOSE_W - 20, y + PANEL_H - CLOSE_H - 12, CLOSE_W, CLOSE_H)) {
			InputApi.clearPointer();
			status = -1;
			return 0;
		}
		if (status == 1) {
			for (int i = 0; i < entries.length; i++) {
				if (InputApi.isPointerInRect(InputApi.POINTER_RELEASED, x + 20, rowY(i), PANEL_W - 40, ROW_H - 4)) {
					InputApi.clearPointer();
					String answer = ChannelHandler.buyRecharge(i);
					if (answer != null) {
						message = answer;
						break;
					}
					status = 2;
					message = "正在生成订单...";
					request(PassportHandler.TYPE_13, "?op=order&token=" + NetConfig.encode(AccountManager.session) + "&item=" + NetConfig.encode(entries[i][0]));
					break;
				}
			}
		}
		return -1;
	}

	public static void draw() {
		int x = panelX(), y = panelY();
		TipDialog.drawBoxBorder(0, x, y, PANEL_W, PANEL_H);
		ClipGraphics.setColor(16777215);
		String title = "充值";
		ClipGraphics.drawString(title, x + (PANEL_W - ClipGraphics.stringWidth(title)) / 2, y + 10, 0);
		for (int i = 0; i < entries.length; i++) {
			TipDialog.drawBoxBorder(4, x + 20, rowY(i), PANEL_W - 40, ROW_H - 4);
			ClipGraphics.setColor(16103487);
			ClipGraphics.drawString(entries[i][3] + "    " + entries[i][1] + "元", x + 30,
					rowY(i) + (ROW_H - 4 - ClipGraphics.getFontHeight()) / 2, 0);
		}
		// The message goes below the rows, beside the close button.
		ClipGraphics.setColor(8321219);
		int my = rowY(entries.length);
		ClipGraphics.drawTextArea(message, x + 20, my, x + 20, my, PANEL_W - CLOSE_W - 60, y + PANEL_H - 12 - my);
		int cx = x + PANEL_W - CLOSE_W - 20, cy = y + PANEL_H - CLOSE_H - 12;
		TipDialog.drawBoxBorder(4, cx, cy, CLOSE_W, CLOSE_H);
		ClipGraphics.setColor(16777215);
		ClipGraphics.drawString("关闭", cx + (CLOSE_W - ClipGraphics.stringWidth("关闭")) / 2,
				cy + (CLOSE_H - ClipGraphics.getFontHeight()) / 2, 0);
	}

	/** Type 11: count, then item0..itemN-1 = id|price|gold|label. */
	public static void reqRechargeListResult(String reply) {
		Map<String, String> m = PassportResult.parse(reply);
		if (!PassportResult.ok(m)) {
			message = m.get("msg");
			return;
		}
		int n = RoleInfo.parseNumber(m.get("count"));
		String[][] list = new String[n < 0 ? 0 : n][];
		for (int i = 0; i < list.length; i++) {
			String[] parts = String.valueOf(m.get("item" + i)).split("\\|", -1);
			list[i] = parts.length >= 4 ? parts : new String[] { parts[0], "", "", parts[0] };
		}
		entries = list;
		message = "";
		status = 1;
	}

	/** Type 13: the order id; the order goes to the channel's pay SDK, then its result is asked. */
	public static void reqRechargeOrderResult(String reply) {
		Map<String, String> m = PassportResult.parse(reply);
		if (!PassportResult.ok(m)) {
			message = m.get("msg");
			status = 1;
			return;
		}
		order = m.get("order");
		message = "订单" + order + "：正在支付...";
		status = 3;
		PayChannel.payOrder();
		request(PassportHandler.TYPE_12, "?op=charge&token=" + NetConfig.encode(AccountManager.session) + "&order=" + NetConfig.encode(order));
	}

	/** Type 12: what the server holds for the order (paid only once billing has paid it). */
	public static void reqChargeResult(String reply) {
		message = "订单" + order + "：" + PassportResult.parse(reply).get("msg");
		status = 1;
	}

	static void request(int type, String payload) {
		pendingType = type;
		pendingPayload = payload;
		if (PassportHandler.queueRequest(type, payload)) {
			pendingPayload = null;
		}
	}

	static int panelX() {
		return (RoleInfo.getScreenWidth() - PANEL_W) / 2;
	}

	static int panelY() {
		return (RoleInfo.getScreenHeight() - PANEL_H) / 2;
	}

	static int rowY(int i) {
		return panelY() + 36 + i * ROW_H;
	}
}
