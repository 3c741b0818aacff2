package valneRen.game;

import java.util.Map;

import scriptAPI.core.ClipGraphics;
import scriptAPI.core.InputApi;
import scriptAPI.core.RoleInfo;
import scriptAPI.core.SpriteApi;
import valneRen.GameFlow;
import valneRen.NetConfig;
import valneRen.data.RoleAttributes;
import valneRen.game.comUI.TipInfoPanel;
import valneRen.game.comUI.WidgetSize;
import valneRen.game.comUI.WidgetText;
import valneRen.network.PassportHandler;

// Account actions behind LoginScene (login, trial, register, bind, change and find password, user
// agreement). Each is a passport request, ?op=NAME&key=value..., whose reply PassportResult hands
// back here; the forms of change password (LoginScene state 4) and bind (state 7) live here too.
public class AccountManager {
	/** Passport request types; PassportHandler routes each reply by the type sent. */
	static final int LOGIN = 0, TRIAL = 1, REGISTER = 2, BIND_INFO = 3, FIND_PASSWORD = 4, CHANGE_PASSWORD = 5,
			TREATY = 6, BIND = 7;
	static final String EMPTY = "账号和密码不能为空";

	public static String bindInfo = "";
	public static String findPasswordInfo = "";
	public static String loginAccount = "";
	public static String loginPassword = "";
	public static String[] registerInfo = {"", "", "", ""};
	public static String treatyContent = "";
	/** The passport session of the account logged in ("" = none). */
	public static String session = "";
	/** The account logged in is a trial (guest) account. */
	public static boolean trial;

	/** Queues a passport request; a request still in flight refuses it and says so. */
	static void send(int type, String query) {
		if (!PassportHandler.queueRequest(type, "?" + query)) {
			CommonUi.showMessage("网络繁忙，请稍候再试");
		}
	}

	static String q(String key, String value) {
		return "&" + key + "=" + NetConfig.encode(value);
	}

	/** Account login with loginAccount / loginPassword (LoginScene shows the waiting box). */
	public static void login() {
		if (loginAccount.length() == 0 || loginPassword.length() == 0) {
			CommonUi.showMessage(EMPTY);
			return;
		}
		send(LOGIN, "op=login" + q("account", loginAccount) + q("password", loginPassword));
	}

	public static void trialLogin() {
		send(TRIAL, "op=trial");
	}

	/** Login and trial replies: the session, the saved credentials and the server list. */
	static void onLogin(Map<String, String> m) {
		if (!PassportResult.ok(m)) {
			CommonUi.showMessage(m.get("msg"));
			return;
		}
		session = m.get("token");
		trial = "1".equals(m.get("trial"));
		LoginScene.setLoginType(trial ? 1 : 0);
		String password = trial ? m.get("password") : loginPassword;
		saveCredentials(m.get("account"), password);
		CommonUi.setTipShown(false);
		LoginScreen.load(m);
		GameFlow.setState(GameFlow.SERVER_LIST);
		LoginScreen.show();
	}

	/** Keeps the credentials for the next start and clears what was typed into the login fields. */
	static void saveCredentials(String account, String password) {
		RoleAttributes.save(account, password);
		InputApi.clearText(LoginScene.componentKeys[0][0]);
		InputApi.clearText(LoginScene.componentKeys[0][1]);
	}

	/** The account and password typed on the login tab. */
	public static void setAccount(String account) {
		loginAccount = account;
	}

	public static void setPassword(String password) {
		loginPassword = password;
	}

	/** A refusal text for a new account and password, or null when they may be sent. */
	static String checkNew(String account, String password, String confirm) {
		if (account.length() == 0 || password.length() == 0) {
			return EMPTY;
		}
		if (account.length() < 3 || account.length() > 16) {
			return "账号长度为3到16位";
		}
		if (password.length() < 6 || password.length() > 12) {
			return "密码长度为6到12位";
		}
		if (!password.equals(confirm)) {
			return "两次输入的密码不一致";
		}
		return null;
	}

	/** Registers registerInfo = {account, password, confirmation, ""}. */
	public static void register() {
		String bad = checkNew(registerInfo[0], registerInfo[1], registerInfo[2]);
		if (bad != null) {
			CommonUi.showMessage(bad);
			return;
		}
		CommonUi.showWaiting("注册中...请稍候..");
		send(REGISTER, "op=register" + q("account", registerInfo[0]) + q("password", registerInfo[1])
				+ q("confirm", registerInfo[2]));
	}

	/** Registered: the login tab opens with the new account filled in. */
	static void onRegister(Map<String, String> m) {
		if (!PassportResult.ok(m)) {
			CommonUi.showMessage(m.get("msg"));
			return;
		}
		saveCredentials(registerInfo[0], registerInfo[1]);
		LoginScene.startLoginFlow();
		CommonUi.showMessage(m.get("msg"));
	}

	public static void requestBindInfo() {
		send(BIND_INFO, "op=bindinfo");
	}

	public static void requestFindPasswordInfo() {
		send(FIND_PASSWORD, "op=findpwd");
	}

	// ---- user agreement (LoginScene state 3): a scrolling text with a return button

	static final String TREATY_GROUP = "treaty", TREATY_BACK = "treatyreturn";
	static int treatyX, treatyY, treatyW, treatyH;

	/** Shows the agreement; an empty text is fetched first. */
	public static void openTreaty(String content) {
		treatyW = RoleInfo.getScreenWidth() * 2 / 3;
		treatyH = RoleInfo.getScreenHeight() * 3 / 4;
		treatyX = (RoleInfo.getScreenWidth() - treatyW) / 2;
		treatyY = (RoleInfo.getScreenHeight() - treatyH) / 2;
		WidgetText.removeGroup(TREATY_GROUP, true);
		WidgetText.createGroup(TREATY_GROUP);
		WidgetSize.createButton(TREATY_BACK, 26, -1, -1, "返回", treatyW / 3);
		WidgetText.addItem(TREATY_GROUP, TREATY_BACK, treatyX + (treatyW - treatyW / 3) / 2,
				treatyY + treatyH - 10 - WidgetSize.getHeight(TREATY_BACK));
		if (content.length() == 0) {
			setTreaty("正在获取用户协议...");
			send(TREATY, "op=treaty");
		} else {
			setTreaty(content);
		}
	}

	/** The agreement text (also the reply to the agreement request). */
	static void setTreaty(String text) {
		if (!text.startsWith("正在")) {
			treatyContent = text;
		}
		treatyText = text;
		short[] rect = {(short) (treatyX + 15), (short) (treatyY + titleHeight() + 10), (short) (treatyW - 30),
				(short) (treatyH - titleHeight() - 30 - WidgetSize.getHeight(TREATY_BACK))};
		TipInfoPanel.removePanel(TREATY_GROUP);
		TipInfoPanel.setBounds(TREATY_GROUP, rect);
		TipInfoPanel.setContentSize(TREATY_GROUP, rect[2], CommonUi.measureWrappedHeight(text, rect[2] - 10) + 10);
	}

	static String treatyText = "";

	static int titleHeight() {
		return Math.max(SpriteApi.getHeight(3306, 0), ClipGraphics.getFontHeight()) + 10;
	}

	/** 0 when the agreement is closed (return button or back key), else -1. */
	public static int updateTreaty() {
		TipInfoPanel.updateScroll(TREATY_GROUP, 3);
		if (InputApi.isKeyPressed(0x40000)) {
			InputApi.clearInput();
			return 0;
		}
		return WidgetText.update(TREATY_GROUP, 3).equals(TREATY_BACK + "2") ? 0 : -1;
	}

	public static void drawTreaty(short titleId) {
		CommonUi.drawBox(12, treatyX, treatyY, treatyW, treatyH);
		SpriteApi.draw(titleId, treatyX + (treatyW - SpriteApi.getWidth(titleId, 0)) / 2, treatyY + 5, 0);
		short[] b = TipInfoPanel.getBounds(TREATY_GROUP);
		ClipGraphics.setColor(InfoDialog.colors[0]);
		ClipGraphics.drawTextArea(treatyText, b[0] + 5, b[1] + 5 - b[5], b[0], b[1], b[2] - 10, b[3]);
		TipInfoPanel.drawScrollBar(TREATY_GROUP, b[0] + b[2] - 5, b[1], b[3]);
		WidgetText.draw(TREATY_GROUP, true, false);
	}

	// ---- forms: change password (LoginScene state 4) and bind (state 7)

	static final String FORM = "accountform";
	static String formTitle = "";
	static String[] formTitles = {};
	static String[] formValues = {};
	static boolean[] formMasked = {};
	static int formX, formY, formW, formH, formRow;

	/** Lays out a form of input rows and two buttons (submit, return). */
	static void openForm(String title, String[] titles, boolean[] masked, String[] values, String submit) {
		formTitle = title;
		formTitles = titles;
		formMasked = masked;
		formValues = values;
		WidgetText.removeGroup(FORM, true);
		WidgetText.createGroup(FORM);
		WidgetSize.createButton(FORM + "ok", 26, -1, -1, submit, 100);
		WidgetSize.createButton(FORM + "back", 26, -1, -1, "返回", 100);
		formRow = Math.max(WidgetSize.getHeight(FORM + "ok"), ClipGraphics.getFontHeight() + 12) + 8;
		formW = RoleInfo.getScreenWidth() / 2;
		formH = formRow * (titles.length + 2) + 20;
		formX = (RoleInfo.getScreenWidth() - formW) / 2;
		formY = (RoleInfo.getScreenHeight() - formH) / 2;
		int labelW = ClipGraphics.stringWidth("确认新密码") + 20;
		for (int i = 0; i < titles.length; i++) {
			InputApi.clearText(FORM + i);
			WidgetSize.createButton(FORM + i, 27, -1, -1, "", formW - labelW - 30);
			WidgetText.addItem(FORM, FORM + i, formX + labelW + 10, formY + formRow * (i + 1));
		}
		int y = formY + formRow * (titles.length + 1) + 5;
		WidgetText.addItem(FORM, FORM + "ok", formX + formW / 2 - 110, y);
		WidgetText.addItem(FORM, FORM + "back", formX + formW / 2 + 10, y);
		WidgetText.setFocus(FORM, 0);
	}

	/** One frame of the form: 0 submit, 1 return, -1 otherwise; an input row opens the text entry. */
	static int updateForm() {
		for (int i = 0; i < formValues.length; i++) {
			String text = InputApi.getText(FORM + i);
			if (text.length() > 0) {
				formValues[i] = text;
			}
		}
		if (InputApi.isKeyPressed(0x40000)) {
			InputApi.clearInput();
			return 1;
		}
		String r = WidgetText.update(FORM, 3);
		if (!r.endsWith("2")) {
			return -1;
		}
		String key = r.substring(0, r.length() - 1);
		if (key.equals(FORM + "ok")) {
			return 0;
		}
		if (key.equals(FORM + "back")) {
			return 1;
		}
		int i = RoleInfo.parseInt(key.substring(FORM.length()));
		if (i >= 0 && i < formValues.length) {
			InputApi.openInput(FORM + i, formTitles[i], formValues[i], 0, formMasked[i] ? 6 : 3, formMasked[i] ? 12 : 16, 3,
					formMasked[i]);
		}
		return -1;
	}

	static void drawForm() {
		CommonUi.drawBox(12, formX, formY, formW, formH);
		ClipGraphics.setColor(0xffffff);
		ClipGraphics.drawString(formTitle, formX + (formW - ClipGraphics.stringWidth(formTitle)) / 2, formY + 8, 0);
		WidgetText.draw(FORM, true, false);
		for (int i = 0; i < formTitles.length; i++) {
			int x = WidgetText.getItemX(FORM, FORM + i), y = WidgetText.getItemY(FORM, FORM + i);
			int h = WidgetSize.getHeight(FORM + i);
			int ty = y + (h - ClipGraphics.getFontHeight()) / 2;
			ClipGraphics.setColor(0xffffff);
			ClipGraphics.drawString(formTitles[i], formX + 15, ty, 0);
			String shown = formMasked[i] && formValues[i].length() > 0 ? "******" : formValues[i];
			CommonUi.drawText(shown, x + 5, ty, 0, InfoDialog.colors[0]);
		}
	}

	static void closeForm() {
		WidgetText.removeGroup(FORM, true);
		LoginScene.setState(LoginScene.STATE_READY);
	}

	/** Change password: account, old password, new password twice. */
	public static void openChangePassword() {
		openForm("修改密码", new String[]{"账号", "原密码", "新密码", "确认新密码"}, new boolean[]{false, true, true, true},
				new String[]{RoleAttributes.getAccount(), "", "", ""}, "修改");
	}

	public static int updateChangePassword() {
		int r = updateForm();
		if (r == 1) {
			closeForm();
		} else if (r == 0) {
			String[] v = formValues;
			String bad = v[0].length() == 0 || v[1].length() == 0 ? EMPTY : checkNew(v[0], v[2], v[3]);
			if (bad != null) {
				CommonUi.showMessage(bad);
			} else {
				CommonUi.showWaiting("修改密码中...请稍候..");
				send(CHANGE_PASSWORD, "op=changepwd" + q("account", v[0]) + q("password", v[1]) + q("newpassword", v[2])
						+ q("confirm", v[3]));
			}
		}
		return r;
	}

	/** Changed: the form closes, and the saved password follows when it is that account's. */
	static void onChangePassword(Map<String, String> m) {
		if (PassportResult.ok(m)) {
			if (formValues[0].equals(RoleAttributes.getAccount())) {
				saveCredentials(formValues[0], formValues[2]);
				LoginScene.passwordText = formValues[2];
			}
			closeForm();
		}
		CommonUi.showMessage(m.get("msg"));
	}

	/** Bind: the trial account logged in becomes this account and password. */
	public static void openBind() {
		openForm("账号绑定", new String[]{"新账号", "密码", "确认密码"}, new boolean[]{false, true, true},
				new String[]{"", "", ""}, "绑定");
		LoginScene.setState(LoginScene.STATE_SEVEN);
	}

	/** LoginScene state 7: the bind form. */
	public static int updatePopup() {
		int r = updateForm();
		if (r == 1) {
			closeForm();
		} else if (r == 0) {
			String bad = checkNew(formValues[0], formValues[1], formValues[2]);
			if (bad != null) {
				CommonUi.showMessage(bad);
			} else {
				CommonUi.showWaiting("绑定中...请稍候..");
				send(BIND, "op=bind" + q("token", session) + q("account", formValues[0]) + q("password", formValues[1])
						+ q("confirm", formValues[2]));
			}
		}
		return r;
	}

	/** Bound: the account is no longer a trial one and its credentials are kept. */
	static void onBind(Map<String, String> m) {
		if (PassportResult.ok(m)) {
			trial = false;
			LoginScene.setLoginType(0);
			saveCredentials(formValues[0], formValues[1]);
			closeForm();
			LoginScene.startLoginFlow();
		}
		CommonUi.showMessage(m.get("msg"));
	}
}
