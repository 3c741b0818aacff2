package valneRen.game.channel;

import scriptAPI.base.PacketCodec;
import scriptAPI.base.RoleInfo;
import scriptAPI.core.InputApi;
import scriptAPI.extAPI.ChargeSdk;
import valneRen.data.LocalText;
import valneRen.game.ClientState;
import valneRen.game.LoginPage;
import valneRen.game.ServerConfig;
import valneRen.game.TipPopup;

/**
 * Holds the credentials from the last applyLogin and the product code that recharge passes to
 * ChargeSdk.
 */
public class LoginChannel {
    public static String userName;
    public static String sessionId;
    public static String serverId;
    public static String loginToken;
    public static String productCode;

    public static void showAd() {
        ChargeSdk.init();
    }

    public static void showMessage(String message) {
        TipPopup.showSureTip(message);
    }

    public static void applyLogin(String session, String name, String id, String token) {
        userName = name;
        sessionId = session;
        serverId = id;
        loginToken = token;
        RoleInfo.log("\u767b\u9646\u6210\u529f:" + session + "," + name + "," + id + "," + token);
        // Entry mode 0 writes the credentials to both LoginPage and ServerConfig. Any other mode
        // writes only ServerConfig and moves it to state 3.
        if (ClientState.getEntryMode() == 0) {
            LoginPage.setUserName(userName);
            LoginPage.setSessionKey(loginToken);
            LoginPage.setUserId(serverId);
            ServerConfig.setUserName(userName);
            ServerConfig.setSessionKey(loginToken);
            ServerConfig.setUserId(serverId);
            // With connection mode 0 the page is sent to step 0, state 38, instead of logging in
            // automatically.
            if (PacketCodec.getConnectionMode() == 0) {
                LoginPage.setStep(0);
                LoginPage.setState(38);
                return;
            }
            LoginPage.login();
            return;
        }
        ServerConfig.setUserName(userName);
        ServerConfig.setSessionKey(loginToken);
        ServerConfig.setUserId(serverId);
        ServerConfig.setState(3);
    }

    /**
     * text must not be null. The empty check runs before isNumber, so "" is rejected first.
     */
    public static void recharge(String text) {
        if (text.equals("") || !RoleInfo.isNumber(text)) {
            TipPopup.showSureTip(LocalText.get(1737, "di_\u63d0\u793a\u6570\u91cf\u4e0d\u5408\u6cd5", (String[][]) null));
            return;
        }
        int yuanbao = RoleInfo.parseInt(text);
        // Only multiples of 10 are accepted, and the SDK gets a tenth. For example, "50" charges 5
        // and "55" is rejected.
        if (yuanbao % 10 != 0) {
            TipPopup.showSureTip(LocalText.get(1737, "di_\u63d0\u793a\u6570\u91cf\u4e0d\u5408\u6cd5", (String[][]) null));
        } else {
            ChargeSdk.charge(yuanbao / 10, productCode);
        }
    }

    public static void setProductCode(String code) {
        productCode = code;
    }

    /** The recharge panel's amount input in the charge channel (channel "login"). */
    static final String AMOUNT = "rechargeAmount";
    /** The last amount typed was refused: the input opens again once its tip is confirmed. */
    static boolean refused;
    /** The amount input has been seen open: its text is passed once it closes. */
    static boolean asked;

    /** Opens the amount input of the recharge panel. */
    public static void openRecharge() {
        InputApi.openInput(AMOUNT, "\u5145\u503c\u5143\u5b9d\u6570\uff0810\u7684\u500d\u6570\uff09", "", 0, 1, 8, 0, false);
    }

    /**
     * One frame of the recharge panel in the charge channel: the closed input's amount, empty or
     * not, is charged or refused; once the refusal's tip is answered (the mall answers the tip
     * box), the amount is asked again unless the input was cancelled (the panel's close stays).
     */
    public static void updateRecharge() {
        if (TipPopup.isTipShowing()) {
            return;
        }
        if (refused) {
            refused = false;
            openRecharge();
        }
        if (InputApi.isInputOpen()) {
            asked = true;
        } else if (asked) {
            asked = false;
            boolean confirmed = InputApi.isConfirmed();
            String text = InputApi.getText(AMOUNT);
            InputApi.clearText(AMOUNT);
            recharge(text);
            // Only a refusal shows its tip at once; the SDK answers a charge later.
            refused = confirmed && TipPopup.isTipShowing();
        }
    }

}
