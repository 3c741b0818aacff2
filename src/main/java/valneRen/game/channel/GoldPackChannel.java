/*
 * Sells five fixed gold packs through the gold pack SDK, at most one purchase per cooldown period.
 * buy checks the cooldown, passes the chosen row with the signed-in account and passport footer to
 * the SDK, then stamps the current server time. The stamp is kept in lastCheckTime and in record
 * 11 of a record store, so the limit survives restarts; isCooldownOver loads it lazily when it is
 * first needed.
 */
package valneRen.game.channel;

import scriptAPI.base.PacketCodec;
import scriptAPI.extAPI.GoldPackSdk;

import valneRen.GameFlow;
import valneRen.data.RoleAttributes;
import valneRen.network.PassportHandler;

public class GoldPackChannel {

    /**
     * Zero means not yet loaded; if the store holds no stamp it stays zero, every check reloads,
     * and the cooldown counts as over.
     */
    public static long lastCheckTime = 0;
    public final static long cooldownMillis = 5 * 60 * 1000;

    public static byte cacheState;

    /**
     * Each row holds a product code, a display name, and price text whose last character is a unit
     * suffix.
     */
    public final static String[][] goldPacks = {
        {"000060973002", "8\u9ec4\u91d1\u5305", "1\u5143"}, 
        {"000060973003", "40\u9ec4\u91d1\u5305", "5\u5143"},
        {"000060973004", "90\u9ec4\u91d1\u5305", "10\u5143"},
        {"000060973005", "180\u9ec4\u91d1\u5305", "20\u5143"},
        {"000060973006", "280\u9ec4\u91d1\u5305", "30\u5143"}
    };


    public static String getChannelUserId() {
        return GoldPackSdk.getUserId(PassportHandler.getFooter());
    }


    public static void buyGoldPack(int s, String username, String footer) {
        // s must be 0 to 4; any other index throws ArrayIndexOutOfBoundsException.
        GoldPackSdk.buy(goldPacks[s][0], goldPacks[s][1], goldPacks[s][2], username, footer);
    }

    /** The packs as the recharge panel's rows: code, price in yuan, gold (none), name. */
    public static String[][] getRechargeEntries() {
        String[][] rows = new String[goldPacks.length][];
        for (int i = 0; i < rows.length; i++) {
            String price = goldPacks[i][2];
            // Dropping the last character turns a price of "5" plus its suffix into "5".
            rows[i] = new String[]{goldPacks[i][0], price.substring(0, price.length() - 1), "", goldPacks[i][1]};
        }
        return rows;
    }

    /**
     * Buys pack s for the account signed in, at most once in five minutes (the time of the last
     * purchase is kept in the record store): the answer the recharge panel shows.
     */
    public static String buy(int s) {
        if (!isCooldownOver()) {
            return "\u9ec4\u91d1\u5305\u6bcf5\u5206\u949f\u53ea\u80fd\u8d2d\u4e70\u4e00\u6b21\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5";
        }
        buyGoldPack(s, RoleAttributes.getAccount(), PassportHandler.getFooter());
        // The stamp is saved as soon as the request is issued, whatever the payment's outcome, so
        // every request starts the cooldown.
        saveCheckTime();
        return "\u6b63\u5728\u8d2d\u4e70" + goldPacks[s][1] + "...";
    }

    public static void saveCheckTime() {
        lastCheckTime = GameFlow.currentServerTime();
        PacketCodec.createWriter("king_game1.33031411");
        PacketCodec.writeLong("king_game1.33031411", lastCheckTime);
        byte[] data = PacketCodec.getWrittenBytes("king_game1.33031411");
        PacketCodec.releaseWriter("king_game1.33031411");
        PacketCodec.openStore("king_game1.330314");
        PacketCodec.setRecord("king_game1.330314", 11, data);
        PacketCodec.closeStore("king_game1.330314");
    }

    public static boolean isCooldownOver() {
        if (lastCheckTime <= 0) {
            loadCheckTime();
        }
        // With a stamp of 1,000,000 and a server time of 1,200,000, the gap of 200,000 is under
        // the 300,000 ms cooldown, so the answer is false.
        return GameFlow.currentServerTime() - lastCheckTime >= cooldownMillis;
    }

    public static void loadCheckTime() {
        if (PacketCodec.storeExists("king_game1.330314")) {
            PacketCodec.openStore("king_game1.330314");
            if (PacketCodec.hasRecord("king_game1.330314", 11)) {
                byte[] data = PacketCodec.getRecord("king_game1.330314", 11);
                if (data != null) {
                    PacketCodec.createReader(data, "king_game1.33031411");
                    lastCheckTime = PacketCodec.readLong("king_game1.33031411");
                    PacketCodec.releaseReader("king_game1.33031411");
                }
            }
            PacketCodec.closeStore("king_game1.330314");
        }
    }
}
