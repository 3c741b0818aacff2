package valneRen.game;

import scriptAPI.core.InputApi;
import valneRen.data.BagData;
import valneRen.data.ItemData;
import valneRen.game.comUI.WidgetSize;
import valneRen.game.comUI.WidgetText;

// Chat settings (the chat's sub-view 26) on TipPopup's panel: tab 0 the receive style the server
// keeps (ChatWindow.setReceiveStyle, request 4371), tab 1 the bag's count of the item a channel
// needs (open(9): the world channel's item).
public class ChatSettings {
	static final String GROUP = "chatSettings";
	static final String[] TAB_LABELS = { "消息接收", "道具" };
	static final int[] STYLES = { ChatWindow.STYLE_DEFAULT, ChatWindow.STYLE_OFF, ChatWindow.STYLE_HIDDEN };
	static final String[] STYLE_LABELS = { "默认", "关闭", "隐藏" };
	static int itemId;
	static int tab;

	public static void draw() {
		DialogScreen.drawTitledPanel(TAB_LABELS[tab]);
		WidgetText.draw(GROUP, true, true);
		int x = TipPopup.popupX + 20;
		if (tab == 0) {
			for (int i = 0; i < STYLES.length; i++) {
				if (STYLES[i] == ChatWindow.receiveStyle) {
					String key = GROUP + "style" + i;
					TipPopup.drawBox(3, WidgetText.getItemX(GROUP, key) - 3, WidgetText.getItemY(GROUP, key) - 3,
							WidgetSize.getWidth(key) + 6, WidgetSize.getHeight(key) + 6);
				}
			}
		} else {
			TipPopup.drawText(ItemData.getName(itemId) + " x" + BagData.getCount(itemId), x, rowY(0), 0, 16777215);
		}
	}

	// Opens on tab 0 for the item a channel needs.
	public static void open(int item) {
		itemId = item;
		setTab(0);
	}

	public static void setTab(int t) {
		tab = t;
		WidgetText.removeGroup(GROUP, true);
		int w = TipPopup.iconTextWidth(22);
		// the tabs share the panel's width
		int tabW = (TipPopup.popupWidth - 50) / TAB_LABELS.length;
		for (int i = 0; i < TAB_LABELS.length; i++) {
			WidgetSize.createButton(GROUP + "tab" + i, 22, -1, -1, TAB_LABELS[i], tabW);
			WidgetText.addItem(GROUP, GROUP + "tab" + i, TipPopup.popupX + 20 + i * (tabW + 10), TipPopup.popupCenterY + 10);
		}
		if (tab == 0) {
			for (int i = 0; i < STYLES.length; i++) {
				WidgetSize.createButton(GROUP + "style" + i, 22, -1, -1, STYLE_LABELS[i], w);
				WidgetText.addItem(GROUP, GROUP + "style" + i, TipPopup.popupX + 20, rowY(i));
			}
		}
		WidgetSize.createButton(GROUP + "return", 1, 2547, 2547, "", DialogScreen.sizeC);
		WidgetText.addItem(GROUP, GROUP + "return", TipPopup.popupX + TipPopup.popupWidth - 5 - DialogScreen.sizeC,
				TipPopup.popupY + TipPopup.popupHeight - 5 - TipPopup.iconWidth(1));
	}

	// y of row i under the tabs
	static int rowY(int i) {
		return TipPopup.popupCenterY + 20 + TipPopup.iconWidth(22) + i * (TipPopup.iconWidth(22) + 10);
	}

	// 0 once closed (return button or back key), -1 while open.
	public static int update() {
		String action = WidgetText.update(GROUP, 3);
		if (InputApi.isKeyPressed(0x40000)) {
			InputApi.clearInput();
			action = GROUP + "return2";
		}
		if (action.endsWith("2")) {
			String key = action.substring(0, action.length() - 1);
			for (int i = 0; i < TAB_LABELS.length; i++) {
				if (key.equals(GROUP + "tab" + i))
					setTab(i);
			}
			for (int i = 0; i < STYLES.length; i++) {
				if (key.equals(GROUP + "style" + i))
					ChatWindow.setReceiveStyle(STYLES[i]);
			}
			if (key.equals(GROUP + "return")) {
				WidgetText.removeGroup(GROUP, true);
				return 0;
			}
		}
		return -1;
	}
}
