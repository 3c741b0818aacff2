package valneRen.game.channel;

import scriptAPI.extAPI.PaySdk;
import valneRen.game.LoginFlow;
import valneRen.game.Recharge;

public class PayChannel {

    private final static double RATE = 0.1;

    private final static int TYPE_ONE = 1;

    private final static int TYPE_TWO = 2;

    private final static int TYPE_THREE = 3;

    private final static int TYPE_FOUR = 4;

    private static int multiplier = 1;

    private static int mode;

    /**
     * Both arguments are ignored, so this always returns an empty string.
     */
    private static String formatParam(int t, double rate) {
        return "";
    }

    public static void startPay() {
        PaySdk.init();
    }

    public static void onPayEvent(String param) {
    }

    public static void onPayReady() {
    }

    public static void onPayCancel() {
    }

    public static void showRechargeView() {
        LoginFlow.draw();
    }

    public static void onPayTimeout() {
    }

    public static void onPayRetry() {
    }

    public static void payOrder() {
        // The second parameter is always the empty string from formatParam, whatever mode and RATE
        // hold.
        PaySdk.pay(Recharge.order, formatParam(mode, RATE));
    }
}
