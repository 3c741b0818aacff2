/*
 * Drives a login through the proxy SDK as a per-frame state machine. startRecharge clears the
 * three result fields, enters state 1 and asks the SDK to log in. advanceState then waits until
 * any field is set and forwards the fields to the login page or the server config, depending on
 * entry mode. When the connection mode is 0, it first runs a network adaptation (state 3) with a
 * tip popup and returns to state 1 once the tip answers 0.
 */
package valneRen.game.channel;

import scriptAPI.base.PacketCodec;
import scriptAPI.extAPI.ProxySdk;
import valneRen.AppConfig;
import valneRen.GameFlow;
import valneRen.game.ClientState;
import valneRen.game.LoginFlow;
import valneRen.game.LoginPage;
import valneRen.game.ServerConfig;
import valneRen.game.TipPopup;

public class ProxyChannel {
    public static int state;

    public static String orderId;

    public static int amount;

    public static String productId = "";

    public static String accountId;

    public static final int STATE_IDLE = 0;

    public static final int STATE_LOGIN = 1;

    public static final int STATE_CONFIG = 2;

    public static final int STATE_DONE = 3;

    public static void resetState() {
        LoginFlow.reset();
        state = 0;
    }

    public static void startRecharge() {
        orderId = "";
        amount = 0;
        accountId = "";
        state = 1;
        ProxySdk.login();
    }

    public static void advanceState() {
        if (state == 1) {
            // Any one value is enough, e.g. amount 30 with both strings empty; a null string also
            // passes, since "".equals(null) is false.
            if (!"".equals(orderId) || amount != 0 || !"".equals(accountId)) {
                if (PacketCodec.getConnectionMode() == 0) {
                    // If the mode is still 0 when state 1 resumes, setup starts again.
                    startNetworkSetup();
                }
                else {
                    state = 2;
                    LoginPage.setEnabled(false);
                    if (ClientState.getEntryMode() == 0) {
                        // orderId goes in as the user name, amount as the user id text, and
                        // accountId as the session key.
                        LoginPage.setUserName(orderId);
                        LoginPage.setUserId("" + amount);
                        LoginPage.setSessionKey(accountId);
                        LoginPage.login();
                    }
                    else {
                        ServerConfig.setUserName(orderId);
                        ServerConfig.setUserId("" + amount);
                        ServerConfig.setSessionKey(accountId);
                        ServerConfig.setState(3);
                    }
                }
            }
            return;
        }
        if (state == 0) {
            // The idle state hands control to game state 2 and clears the login flow.
            GameFlow.setState(2);
            LoginFlow.reset();
            return;
        }
        if (state == 3) {
            checkNetworkConfig();
            return;
        }
        if (state == 2) {
            LoginFlow.update();
        }
    }

    public static void queryOrder() {
        ProxySdk.queryOrder();
    }

    public static void cancelOrder() {
        ProxySdk.cancelOrder();
    }

    public static void refreshRecharge() {
        LoginFlow.draw();
    }

    public static void onPayFinished() {
        ProxySdk.payFinished();
    }

    public static void onPayFailed() {
        ProxySdk.payFailed();
    }

    /**
     * False makes the next checkNetworkConfig detect and show a result tip; true means it is
     * waiting for that tip's answer.
     */
    static boolean configured;

    static void startNetworkSetup() {
        configured = false;
        state = 3;
        TipPopup.showTipNoButtons("\u6b63\u5728\u4e3a\u4f60\u9002\u914d\u7f51\u7edc\uff0c\u8bf7\u7a0d\u5019...");
        TipPopup.setTipPending(false);
    }

    static void checkNetworkConfig() {
        if (!configured) {
            int configId = PacketCodec.detectConnection(AppConfig.getGameId());
            if (configId == -1) {
                TipPopup.showSureTip("\u914d\u7f6e\u5931\u8d25\uff0c\u9ed8\u8ba4\u4f7f\u7528\u8fde\u63a5\u65b9\u5f0f\uff1a\u76f4\u8fde\uff01");
            } else if (configId == 0) {
                TipPopup.showSureTip("\u914d\u7f6e\u6210\u529f\uff0c\u8fde\u63a5\u65b9\u5f0f\uff1a\u4ee3\u7406\uff01");
            } else {
                TipPopup.showSureTip("\u914d\u7f6e\u6210\u529f\uff0c\u8fde\u63a5\u65b9\u5f0f\uff1a\u76f4\u8fde\uff01");
            }
            TipPopup.setTipPending(false);
            configured = true;
        } else if (TipPopup.handleTipResult() == 0) {
            // Back to state 1, so the next advanceState checks the fields and the connection mode
            // again.
            state = 1;
        }
    }
}
