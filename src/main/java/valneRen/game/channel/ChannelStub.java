/*
 * Static lifecycle, message, detail and result callbacks whose bodies are empty, so every call
 * returns without effect; the private flag check answers false for any flag.
 */
package valneRen.game.channel;

public class ChannelStub {

    private static boolean checkFlag(String flag) {
        return false;
    }

    public static void onInit() {
    }

    public static void onPause() {
    }

    public static void onResume() {
    }

    public static void onLogin() {
    }

    public static void onLogout() {
    }

    public static void onExit() {
    }

    public static void onError(String message) {
    }

    public static void onMessage(String message) {
    }

    /**
     * All seven item detail strings are accepted and ignored.
     */
    public static void onDetail(String icon, String title, String desc, String price, String name, String url, String purpose) {
    }

    public static void onResult(String message, String code) {
    }

    public static void onBack() {
    }
    
}
