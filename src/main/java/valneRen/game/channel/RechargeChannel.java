/*
 * Runs a per-frame login state machine over the account SDK. startRecharge clears the three
 * fields, enters state 1 and calls login. advanceState forwards the fields once any is non-empty,
 * then updates the login flow while in state 2. openRechargeOrder pays the current Recharge.order
 * through the same SDK.
 */
package valneRen.game.channel;

import scriptAPI.extAPI.AccountSdk;
import valneRen.GameFlow;
import valneRen.game.ClientState;
import valneRen.game.LoginFlow;
import valneRen.game.LoginPage;
import valneRen.game.Recharge;
import valneRen.game.ServerConfig;

public class RechargeChannel {
    
    public static String orderId;
    
    public static String account;
    
    public static String serverIdText;
    
    public static int state = 0;
    
    public static final int STATE_NONE = 0;

    public static final int STATE_PENDING = 1;

    public static final int STATE_DONE = 2;

    public static void resetState() {
        LoginFlow.reset();
        state = 0;
    }

    public static void startRecharge() {
        orderId = "";
        account = "";
        serverIdText = "";
        state = 1;
        AccountSdk.login();
    }

    public static void advanceState() {
        if (state == 1) {
            if (!"".equals(orderId) || !"".equals(account) || !"".equals(serverIdText)) {
                state = 2;
                LoginPage.setEnabled(false);
                if (ClientState.getEntryMode() == 0) {
                    // account goes in as the user name, serverIdText as the user id, and orderId
                    // as the session key.
                    LoginPage.setUserName(account);
                    LoginPage.setUserId(serverIdText);
                    LoginPage.setSessionKey(orderId);
                    LoginPage.login();
                }
                else {
                    ServerConfig.setUserName(account);
                    ServerConfig.setUserId(serverIdText);
                    ServerConfig.setSessionKey(orderId);
                    ServerConfig.setState(3);
                }
            }
            return;
        }
        // Idle hands control to game state 2 and clears the login flow.
        if (state == 0) {
            GameFlow.setState(2);
            LoginFlow.reset();
            return;
        }
        if (state == 2) {
            LoginFlow.update();
            return;
        }
        // Any state other than 0, 1 or 2 falls back to idle.
        state = 0;
    }

    public static void openRechargeOrder() {
        AccountSdk.pay(Recharge.order);
    }
    
    public static void refreshRecharge() {
        LoginFlow.draw();
    }
}
