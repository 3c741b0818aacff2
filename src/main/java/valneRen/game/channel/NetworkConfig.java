/*
 * Runs a two-step network adaptation driven by a tip popup. beginNetworkSetup marks netState busy
 * and shows a waiting tip. checkNetworkConfig is then called repeatedly: its first call detects
 * the connection for the game id and shows a result tip. Later calls poll that tip until it
 * answers 0, which resets netState through onNetworkReady.
 */
package valneRen.game.channel;

import scriptAPI.base.PacketCodec;
import valneRen.AppConfig;
import valneRen.game.TipPopup;

public class NetworkConfig {

    /**
     * 0 when no adaptation is running, CONFIG_DIRECT while one is in progress.
     */
    static int netState;

    final static int CONFIG_DIRECT = 1;
    final static int CONFIG_PROXY = 2;

    public static final int PROXY_TYPE = 0x12c2;

    public static final int DIRECT_TYPE = 0x12c1;

    public static int lastResult;

    static boolean configured;

    public static final int[] channelTypes = new int[]{
            DIRECT_TYPE,
            PROXY_TYPE
    };

    /** The result was confirmed: the adaptation is over (netState 0 again). */
    public static void onNetworkReady() {
        netState = 0;
    }

    public static void onNetworkFailed() {
    }


    public static void onNetworkRetry() {
    }

    public static void onNetworkIdle() {
    }


    static void beginNetworkSetup() {
        configured = false;
        netState = CONFIG_DIRECT;
        TipPopup.showTipNoButtons("\u6b63\u5728\u4e3a\u4f60\u9002\u914d\u7f51\u7edc\uff0c\u8bf7\u7a0d\u5019...");
        TipPopup.setTipShown(false);
        TipPopup.setTipPending(false);
    }

    static void checkNetworkConfig() {
        if (!configured) {
            int configId = PacketCodec.detectConnection(AppConfig.getGameId());
            // -1 gets the failure tip, 0 gets one success tip, and any other id gets the other.
            if (configId == -1) {
                TipPopup.showSureTip("\u914d\u7f6e\u5931\u8d25\uff0c\u9ed8\u8ba4\u4f7f\u7528\u8fde\u63a5\u65b9\u5f0f\uff1a\u76f4\u8fde\uff01");
            } else if (configId == 0) {
                TipPopup.showSureTip("\u914d\u7f6e\u6210\u529f\uff0c\u8fde\u63a5\u65b9\u5f0f\uff1a\u4ee3\u7406\uff01");
            } else {
                TipPopup.showSureTip("\u914d\u7f6e\u6210\u529f\uff0c\u8fde\u63a5\u65b9\u5f0f\uff1a\u76f4\u8fde\uff01");
            }
            TipPopup.setTipShown(false);
            TipPopup.setTipPending(false);
            // Set after the tip is shown, so detection runs once per setup; beginNetworkSetup
            // clears it.
            configured = true;
        } else if (TipPopup.handleTipResult() == 0) {
            onNetworkReady();
        }
    }


    static void retryNetwork() {
        TipPopup.drawTipScreen();
    }


}
