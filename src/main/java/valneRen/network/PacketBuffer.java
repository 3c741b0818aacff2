/*
 * Queues outgoing packets and reassembles incoming data that arrives split into parts. Up to
 * MAX_ENTRIES outgoing packets sit in parallel arrays, filled by addPacket or addPacketData.
 * buildPacket serializes them behind a version header and the session time, then empties the
 * queue. Incoming parts are joined per unique id in the uniqueKeys/uniqueValues table by
 * bufferUniqueData, where a key of 0 marks a free slot. resetUniqueCache wipes the table once
 * nothing is queued and no HostPoller slot is busy.
 */
package valneRen.network;

import scriptAPI.core.PacketCodec;
import valneRen.NetConfig;

/**
 * 报文包缓冲
 */
public class PacketBuffer {
    /**
     * Capacity of the outgoing queue. The unique table holds three times as many entries, 30.
     */
    public static final byte MAX_ENTRIES = 10;

    static long sessionTime = 0;//会话时间

    /**
     * Number of valid leading positions, 0 to packetCount-1, in packetTypes, packetIds and
     * packetData.
     */
    static int packetCount = 0;//报文数量
    static short[] packetTypes = new short[MAX_ENTRIES];//报文类型
    static long[] packetIds = new long[MAX_ENTRIES];//唯一数据Id
    static byte[][] packetData = new byte[MAX_ENTRIES][];//报文数据

    static int cacheCount = 0;//缓存数量
    static short[] cacheTypes = new short[MAX_ENTRIES];//缓存类型
    static byte[][] cacheData = new byte[MAX_ENTRIES][];//缓存数据

    /**
     * Set when a new id enters the unique table. resetUniqueCache clears the table only while this
     * is true.
     */
    static boolean cacheDirty = false;
    static long[] uniqueKeys = new long[MAX_ENTRIES * 3];//唯一数据Id
    static byte[][] uniqueValues = new byte[MAX_ENTRIES * 3][];//唯一数据值

    public static void initBuffer() {
    }

    /**
     * 设置当前时间
     *
     * @param time 时间
     */
    public static void setSessionTime(long time) {
        sessionTime = time;
    }

    /**
     * 添加报文（唯一数据Id）
     *
     * @param dataId 唯一数据Id
     * @param type   类型
     * @return 是否添加成功
     */
    public static boolean addPacket(long dataId, short type) {
        // When the queue is full at 10 entries, the packet is not stored and false is returned.
        // The data is empty, so buildPacket writes length 0 and only the id carries meaning.
        boolean success = false;
        if (packetCount < packetTypes.length) {
            packetTypes[packetCount] = type;
            packetData[packetCount] = new byte[0];
            packetIds[packetCount] = dataId;
            packetCount++;
            success = true;
        }
        return success;
    }

    /**
     * 添加报文（数据）
     *
     * @param type 类型
     * @param data 报文数据
     * @return 是否添加成功
     */
    public static boolean addPacketData(final short type, final byte[] data) {
        boolean success = false;
        if (packetCount < packetTypes.length) {
            packetTypes[packetCount] = type;
            // The array is kept, not copied, so changes made to it before buildPacket are what
            // gets sent. An id of 0 marks a packet that carries data.
            packetData[packetCount] = data;
            packetIds[packetCount] = 0;
            packetCount++;
            success = true;
        }
        return success;
    }

    /**
     * 缓存分包数据
     *
     * @param uniqueId   唯一Id
     * @param tranData   分包数据
     * @param keepBuffer 是否缓存
     * @return 完整数据
     */
    static byte[] bufferUniqueData(long uniqueId, byte[] tranData, boolean keepBuffer) {
        byte[] ret = tranData;
        // If an entry with this id exists, the new part is appended to its stored bytes: stored
        // {1,2} plus part {3} gives {1,2,3}. With keepBuffer the joined bytes replace the stored
        // value; otherwise the entry is freed and the joined bytes are returned.
        for (int i = 0; i < uniqueKeys.length; i++) {
            if (uniqueKeys[i] != uniqueId) {
                continue;
            }

            PacketCodec.createWriter("bufferUniqueData");
            if (uniqueValues[i] != null) {
                PacketCodec.writeBytes("bufferUniqueData", uniqueValues[i]);
            }
            PacketCodec.writeBytes("bufferUniqueData", tranData);
            ret = PacketCodec.getWrittenBytes("bufferUniqueData");
            PacketCodec.releaseWriter("bufferUniqueData");
            if (keepBuffer) {
                uniqueValues[i] = ret;
            } else {
                uniqueKeys[i] = 0;
                uniqueValues[i] = null;
            }
            return ret;
        }

        // A first part is stored only if more parts will follow, in the lowest free slot. When all
        // 30 slots are taken it is not stored. Either way the part itself is returned.
        if (keepBuffer) {
            for (int i = 0; i < uniqueKeys.length; i++) {
                if (uniqueKeys[i] == 0) {
                    cacheDirty = true;
                    uniqueKeys[i] = uniqueId;
                    uniqueValues[i] = tranData;
                    break;
                }
            }
        }
        return ret;
    }

    public static void clearPackets() {
        packetCount = 0;
    }

    /**
     * 取得报文
     *
     * @param uniqueId 唯一Id
     * @return 报文
     */
    static byte[] getUniqueData(long uniqueId) {
        // Returns null when no entry has this id.
        byte[] ret = null;
        for (int i = 0; i < uniqueKeys.length; i++) {
            if (uniqueKeys[i] == uniqueId) {
                ret = uniqueValues[i];
                break;
            }
        }
        return ret;
    }

    /**
     * Joins the app, script and resource versions with backquotes: versions 3, 7 and 12 give
     * "3`7`12".
     */
    public static String buildHeader() {
        String versions = "" + NetConfig.getAppVersion();
        versions += "`" + NetConfig.getScriptVersion();
        versions += "`" + NetConfig.getResVersion();
        return versions;
    }

    /**
     * 清除唯一Id数据
     *
     * @param uniqueId 唯一mId
     * @return 是否清除成功
     */
    static boolean removeUniqueData(long uniqueId) {
        boolean success = false;
        for (int i = 0; i < uniqueKeys.length; i++) {
            if (uniqueKeys[i] == uniqueId) {
                uniqueKeys[i] = 0;
                uniqueValues[i] = null;
                success = true;
                break;
            }
        }
        return success;
    }

    public static byte[] buildPacket() {
        byte[] ret = null;
        if (packetCount > 0) {
            // Releasing first drops any writer left under the "packet" tag before a new one is
            // made.
            PacketCodec.releaseWriter("packet");
            PacketCodec.createWriter("packet");
            PacketCodec.writeString("packet", buildHeader());
            // The count is written as a single byte, which MAX_ENTRIES keeps at 10 or less.
            PacketCodec.writeByte("packet", (byte) packetCount);
            for (int i = 0; i < packetCount; i++) {
                // Per packet: session time, unique id, data length as a short, type, then the data
                // bytes.
                PacketCodec.writeLong("packet", sessionTime);
                PacketCodec.writeLong("packet", packetIds[i]);
                PacketCodec.writeShort("packet", (short) packetData[i].length);
                PacketCodec.writeShort("packet", packetTypes[i]);
                PacketCodec.writeBytes("packet", packetData[i]);
            }
            ret = PacketCodec.getWrittenBytes("packet");
            PacketCodec.releaseWriter("packet");
            // Emptying the queue here means each queued packet goes out in exactly one built
            // batch.
            clearPackets();
        }
        // null when nothing is queued.
        return ret;
    }

    /**
     * 重置唯一缓存
     */
    static void resetUniqueCache() {
        // Clears only when the outgoing queue is empty, something was added since the last clear,
        // and no HostPoller slot is busy. Otherwise the stored parts survive for a later call.
        if (packetCount <= 0 && cacheDirty) {
            boolean resend = true;
            /* 仍有主机请求未完成时不清除 */
            for (int i = 0; i < HostPoller.hostBusy.length; i++) {
                if (HostPoller.hostBusy[i]) {
                    resend = false;
                }
            }
            if (resend) {
                cacheDirty = false;
                for (int i = 0; i < uniqueKeys.length; i++) {
                    uniqueKeys[i] = 0;
                    uniqueValues[i] = null;
                }
            }
        }
    }
}
