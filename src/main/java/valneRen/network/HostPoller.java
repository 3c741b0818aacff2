/*
 * Runs the exchange with the game server over two request slots, "h1" and "h2", and is meant to be
 * called repeatedly as a poll step. Each call sends the packets queued in PacketBuffer from an
 * idle slot and handles at most one ready response, passing finished data to PacketDispatcher. It
 * also cancels any slot whose request has been out for pollTimeout. The call ends with
 * PacketBuffer.resetUniqueCache, which reads hostBusy to decide whether the reassembly table may
 * be wiped.
 */
package valneRen.network;

import scriptAPI.core.PacketCodec;
import scriptAPI.core.RoleInfo;
import valneRen.NetConfig;

/**
 * 主机命令执行
 */
public class HostPoller {
    /**
     * Milliseconds a slot may stay busy before its request is cancelled: 30 * 1000 = 30000.
     */
    static long pollTimeout = 30 * 1000;//超时间戳

    static String[] hostKeys = {
            "h1", "h2"
    };

    /**
     * Indexed like hostKeys. PacketBuffer.resetUniqueCache also reads this array.
     */
    public static boolean[] hostBusy = new boolean[hostKeys.length];
    static long[] hostSentTime = new long[hostKeys.length];

    public static void initPoller() {

    }

    public static void pollHosts() {
        boolean complete = false;
        RoleInfo.currentTime();
        final String headers = NetConfig.getGameServerUrl();
        for (int i = 0; i < hostBusy.length; i++) {
            String key = hostKeys[i];
            if (!hostBusy[i]) {
                // buildPacket empties the queue, so within one call only the first idle slot sends
                // the current batch.
                if (PacketBuffer.packetCount > 0) {
                    PacketCodec.sendRequest(key, headers, PacketBuffer.buildPacket(), NetConfig.getRequestHeader());
                    hostBusy[i] = true;
                    hostSentTime[i] = RoleInfo.currentTime();
                }
            }

            // 收到响应时
            if (!complete && PacketCodec.isResponseReady(key)) {
                // The complete flag limits handling to one response per call. A second ready slot
                // is read on a later call.
                PacketCodec.createReader(PacketCodec.getResponse(key), "respPack");
                // Response layout: a byte packet count, then for each packet a byte page count
                // followed by pages. Each page holds a time (skipped), unique id, length, type,
                // keep flag and data.
                byte packetCount = PacketCodec.readByte("respPack");
                for (int j = 0; j < packetCount; j++) {
                    byte pageCount = PacketCodec.readByte("respPack");
                    boolean abortPage = false;
                    for (int k = 0; k < pageCount; k++) {
                        // 时间
                        PacketCodec.readLong("respPack");
                        long uniqueId = PacketCodec.readLong("respPack");
                        short tranLength = PacketCodec.readShort("respPack");//分包数据大小
                        short type = PacketCodec.readShort("respPack");//类型
                        boolean tranKeep = PacketCodec.readBoolean("respPack");//是否持续接收
                        byte[] tranData = new byte[tranLength];// 分包数据
                        PacketCodec.readBytes("respPack", tranData);
                        // Parts that share a unique id are joined here. A kept part queues its id
                        // as an outgoing packet with empty data. A final part dispatches the
                        // joined bytes.
                        byte[] data = PacketBuffer.bufferUniqueData(uniqueId, tranData, tranKeep);
                        if (tranKeep) {
                            PacketBuffer.addPacket(uniqueId, type);
                        } else {
                            abortPage |= PacketDispatcher.dispatch(type, data, "packetExe");
                        }
                    }
                    // A true result from any dispatch stops the remaining packets of this response
                    // after the current packet's pages.
                    if (abortPage) {
                        break;
                    }
                }
                PacketCodec.releaseReader("respPack");
                hostBusy[i] = false;
                complete = true;
            }
            // 检查过期
            if (hostBusy[i] && RoleInfo.currentTime() - hostSentTime[i] >= pollTimeout) {
                // After a timeout the slot becomes idle and can send again on a later call.
                hostBusy[i] = false;
                PacketCodec.cancelRequest(key);
            }
        }
        PacketBuffer.resetUniqueCache();
    }
}
