/*
 * Drives the login scene through the started device, tapping and typing into named components,
 * then waits on GameFlow's state or CommonUi's message and checks what the server's world now
 * holds. Each test starts once GameFlow reports LOGIN, and most set accounts or role levels in the
 * world first. The tests cover registering, refused logins, guest trials and their level prompts,
 * binding a guest, changing a password, server texts and the network adaptation that comes before
 * a first login.
 */
package valneRen.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

import device.Device;
import scriptAPI.core.PacketCodec;
import stubs.server.World;
import valneRen.GameFlow;
import valneRen.gameHD.InCity;

/** LoginScene's jobs from the start, against the stand-in server, as a user taps and types. */
public class LoginSceneTest extends InCity {
	/**
	 * Every test gets its own device and begins only after the flow has reached LOGIN, with two
	 * more frames run before the first input.
	 */
	@Before
	public void start() throws Exception {
		device = Device.start();
		waitFor(() -> GameFlow.getState() == GameFlow.LOGIN);
		device.frames(2);
	}

	/**
	 * The bounds are read as x, y, width, height, and the tap goes to their centre: {100, 40, 80,
	 * 30} taps (140, 55).
	 */
	void tapTab(short[] tab) throws Exception {
		tap(tab[0] + tab[2] / 2, tab[1] + tab[3] / 2);
	}

	@Test
	public void registerThenLogInReachesTheCity() throws Exception {
		tapTab(LoginScene.secondTabBounds);
		type(LoginScene.callCommand, "ReaccountIos", "hero01");
		type(LoginScene.callCommand, "RepasswordIos", "secret1");
		type(LoginScene.callCommand, "surepasswordIos", "secret1");
		// Registration answers asynchronously, so the message is awaited before the server's
		// stored password is checked.
		tapAction("sureregeIos");
		waitFor(() -> "注册成功".equals(CommonUi.getMessage()));
		assertEquals("secret1", server.world.account("hero01").password);
		ok();
		// The login tab comes back with the new account filled in.
		assertEquals("hero01", LoginScene.accountText);
		// The login uses the account text the register step filled in, and enterGame carries it on
		// to the city.
		tapAction("LoginBtn");
		enterGame();
		assertEquals(GameFlow.CITY, GameFlow.getState());
	}

	@Test
	public void wrongPasswordIsRefused() throws Exception {
		// The account exists in the world before the login, so only the password can be wrong
		// here.
		account("hero02", "secret2");
		login("hero02", "wrong22");
		// Both the message and the shown tip must hold, and the flow must stay at LOGIN.
		waitFor(() -> "密码错误".equals(CommonUi.getMessage()) && CommonUi.tipShown);
		assertEquals(GameFlow.LOGIN, GameFlow.getState());
	}

	@Test
	public void emptyPasswordIsRefused() throws Exception {
		// Only the account field is typed, so the password stays empty.
		type(LoginScene.callCommand, "accountIos", "hero03");
		tapAction("LoginBtn");
		waitFor(() -> AccountManager.EMPTY.equals(CommonUi.getMessage()) && CommonUi.tipShown);
		assertEquals(GameFlow.LOGIN, GameFlow.getState());
	}

	@Test
	public void takenNameCannotRegister() throws Exception {
		account("hero04", "secret4");
		tapTab(LoginScene.secondTabBounds);
		type(LoginScene.callCommand, "ReaccountIos", "hero04");
		type(LoginScene.callCommand, "RepasswordIos", "other44");
		type(LoginScene.callCommand, "surepasswordIos", "other44");
		tapAction("sureregeIos");
		waitFor(() -> "账号已存在".equals(CommonUi.getMessage()));
		// The taken name keeps its first password, so the refused registration changed nothing on
		// the server.
		assertEquals("secret4", server.world.account("hero04").password);
	}

	@Test
	public void guestTrialPlaysWithTheTrialNotice() throws Exception {
		tapAction("tryPalayBtn");
		enterGame();
		// The last login the server saw is flagged as a trial.
		assertTrue(server.world.lastLogin.trial);
		// The trial notice (state -2) comes first and goes back to the city.
		waitFor(() -> GameFlow.getState() == GameFlow.PROMPT);
		assertEquals("试玩账号只能玩到11级,快去注册账号吧!", CommonUi.getMessage());
		ok();
		assertEquals(GameFlow.CITY, GameFlow.getState());
	}

	@Test
	public void gameRequestsGoToTheChosenServersAddress() throws Exception {
		// Nothing listens at game.url's port: the server list's address and port are the game's.
		System.setProperty("game.url", "http://127.0.0.1:1/game");
		tapAction("tryPalayBtn");
		enterGame();
		assertEquals(GameFlow.CITY, GameFlow.getState());
	}

	@Test
	public void guestAtLevel11MustRegister() throws Exception {
		tapAction("tryPalayBtn");
		waitFor(() -> GameFlow.getState() == GameFlow.SERVER_LIST);
		// The world is changed under its own lock, so the level write does not interleave with the
		// server's use of it.
		synchronized (server.world) {
			// serverKeys[2][selected] is the key of the server chosen on the list, so the guest's
			// role there is the one set to level 11.
			server.world.role(server.world.lastLogin, LoginScreen.serverKeys[2][LoginScreen.selected]).level = 11;
		}
		enterGame();
		waitFor(() -> GameFlow.getState() == GameFlow.PROMPT);
		assertEquals("您已经升到11级了,为了能更好的进行游戏,快去注册账号吧!!!", CommonUi.getMessage());
		ok();
		// Unlike the trial notice, confirming this prompt returns to LOGIN rather than the city.
		assertEquals(GameFlow.LOGIN, GameFlow.getState());
	}

	@Test
	public void ratingPromptAtLevel15AsksAgainLater() throws Exception {
		World.Account a = account("hero08", "secret8");
		synchronized (server.world) {
			server.world.role(a, server.world.servers[0][0]).level = 15;
		}
		login("hero08", "secret8");
		enterGame();
		waitFor(() -> GameFlow.getState() == GameFlow.PROMPT);
		assertEquals("您觉得本游戏好玩吗,是否要对其进行评价?", CommonUi.getMessage());
		tap(CommonUi.tipListKey, "pingjia_later");
		assertEquals(GameFlow.CITY, GameFlow.getState());
		// Choosing later keeps the city, and the scene keeps the role's level of 15.
		assertEquals(15, LoginScene.playerLevel);
	}

	@Test
	public void guestBindsAnAccount() throws Exception {
		tapAction("tryPalayBtn");
		waitFor(() -> GameFlow.getState() == GameFlow.SERVER_LIST);
		World.Account guest = server.world.lastLogin;
		// Leaving the server list returns to the login screen, where the third tab's first
		// component starts the binding.
		tap(LoginScreen.GROUP, LoginScreen.BACK);
		tapTab(LoginScene.thirdTabBounds);
		tap(LoginScene.callCommand, LoginScene.componentKeys[2][0]);
		waitFor(() -> LoginScene.getState() == LoginScene.STATE_BIND_ACCOUNT);
		tap(DialogScreen.illuKey, "illusure");
		// Confirming the dialog moves the scene straight to STATE_SEVEN, with no wait.
		assertEquals(LoginScene.STATE_SEVEN, LoginScene.getState());
		// Form fields are named by appending an index to FORM, so FORM + 0 is FORM followed by
		// "0".
		type(AccountManager.FORM, AccountManager.FORM + 0, "bound05");
		type(AccountManager.FORM, AccountManager.FORM + 1, "secret5");
		type(AccountManager.FORM, AccountManager.FORM + 2, "secret5");
		tap(AccountManager.FORM, AccountManager.FORM + "ok");
		waitFor(() -> "绑定成功".equals(CommonUi.getMessage()));
		// The bind changes the very Account the guest logged in with: its name becomes the bound
		// one and its trial flag is cleared.
		assertEquals("bound05", guest.name);
		assertFalse(guest.trial);
	}

	@Test
	public void changePassword() throws Exception {
		account("hero06", "secret6");
		tapTab(LoginScene.thirdTabBounds);
		tap(LoginScene.callCommand, LoginScene.componentKeys[2][1]);
		assertEquals(LoginScene.STATE_REGISTER, LoginScene.getState());
		type(AccountManager.FORM, AccountManager.FORM + 0, "hero06");
		type(AccountManager.FORM, AccountManager.FORM + 1, "secret6");
		// The change form takes four fields: account, old password, then the new one twice.
		type(AccountManager.FORM, AccountManager.FORM + 2, "newpwd6");
		type(AccountManager.FORM, AccountManager.FORM + 3, "newpwd6");
		tapAction(AccountManager.FORM, AccountManager.FORM + "ok");
		waitFor(() -> "密码修改成功".equals(CommonUi.getMessage()));
		assertEquals("newpwd6", server.world.account("hero06").password);
	}

	@Test
	public void findPasswordShowsTheServersText() throws Exception {
		tapTab(LoginScene.thirdTabBounds);
		tap(LoginScene.callCommand, LoginScene.componentKeys[2][2]);
		waitFor(() -> LoginScene.getState() == LoginScene.STATE_FIND_PASSWORD);
		assertTrue(DialogScreen.tipText.startsWith("找回密码："));
	}

	@Test
	public void userAgreementShowsTheServersText() throws Exception {
		tapTab(LoginScene.secondTabBounds);
		tap(LoginScene.callCommand, "userreglarios");
		// The treaty state is set at once, but its text comes from the server later, hence the
		// wait before reading it.
		assertEquals(LoginScene.STATE_TREATY, LoginScene.getState());
		waitFor(() -> AccountManager.treatyText.startsWith("用户协议"));
		tap(AccountManager.TREATY_GROUP, AccountManager.TREATY_BACK);
		assertEquals(LoginScene.STATE_READY, LoginScene.getState());
	}

	@Test
	public void networkAdaptationRunsBeforeTheFirstLogin() throws Exception {
		// Undoing the adaptation makes the next login run it first; the tap leaves the scene in
		// STATE_ADAPT_NETWORK with its message already set.
		unadaptNetwork();
		account("hero07", "secret7");
		type(LoginScene.callCommand, "accountIos", "hero07");
		type(LoginScene.callCommand, "passwordIos", "secret7");
		tap(LoginScene.callCommand, "LoginBtn");
		assertEquals(LoginScene.STATE_ADAPT_NETWORK, LoginScene.getState());
		assertEquals("配置成功，连接方式：直连！", CommonUi.getMessage());
		ok();
		// Confirmed, the login goes on behind its waiting box.
		waitFor(() -> GameFlow.getState() == GameFlow.SERVER_LIST);
		assertTrue(PacketCodec.getNetworkMode() != 0);
	}

	@Test
	public void networkAdaptationFailsWhereNothingListens() throws Exception {
		unadaptNetwork();
		// With the server stopped, adaptation fails and the failure message is there as soon as
		// the tap returns.
		server.stop();
		tap(LoginScene.callCommand, "tryPalayBtn");
		assertEquals("配置失败，默认使用连接方式：直连！", CommonUi.getMessage());
	}
}
