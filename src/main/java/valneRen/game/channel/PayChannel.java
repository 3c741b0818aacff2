package valneRen.game.channel;

import scriptAPI.extAPI.PaySdk;
import valneRen.InGameScript;
import valneRen.game.LoginFlow;
import valneRen.game.Recharge;

public class PayChannel {

    private final static double RATE = 0.1;

    private final static int TYPE_ONE = 1;

    private final static int TYPE_TWO = 2;

    private final static int TYPE_THREE = 3;

    private final static int TYPE_FOUR = 4;

    private static int multiplier = 1;

    // Pay mode of the channel (TYPE_ONE..TYPE_FOUR); MallPage reads TYPE_TWO as the yellow-diamond mode.
    public static int mode;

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

    /**
     * A mall good paid through the channel (the open platform's gold purchase): the good and the
     * count make the order. The pay SDK answers; nothing is bought until it reports paid.
     */
    public static void buyGood(long goodId, short count) {
        PaySdk.pay(goodId + "`" + count, formatParam(mode, RATE));
    }

    public static void payOrder() {
        // The account SDK's channel pays its orders through RechargeChannel.
        if (InGameScript.getChannelId().equals("recharge")) {
            RechargeChannel.openRechargeOrder();
            return;
        }
        // The second parameter is always the empty string from formatParam, whatever mode and RATE
        // hold.
        PaySdk.pay(Recharge.order, formatParam(mode, RATE));
    }
}
