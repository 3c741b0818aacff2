/*
 * Translates resource ids to replacement ids, using a table read from a script resource the first
 * time a lookup runs while the client mode is nonzero. getMappingId calls init once; init reads
 * the table through readScritpt into two parallel arrays, where position i of the first array
 * pairs with position i of the second.
 */
package valneRen.data;

import scriptAPI.core.ArrayUtils;
import scriptAPI.core.PacketCodec;

import valneRen.game.ClientState;

public class ResIdMapping {
    /**
     * Original ids. This array has the same length and indexing as ResID_ID_1.
     */
    public static short[] ResID_ID_0;//原ID
    public static short[] ResID_ID_1;//替换ID

    public static final String path = "/script/scriptResMapping.sc";

    public static boolean isInit = false;

    /**
     * In mode 0 every id comes back unchanged and nothing is loaded. Otherwise, if ResID_ID_0[2]
     * is 5, then id 5 returns ResID_ID_1[2]. A negative index means there is no mapping, and the
     * id is returned as is.
     */
    public static short getMappingId(short id) {
        if (ClientState.getMode() != 0) {
            if (!isInit)
                init();
            final int index = ArrayUtils.indexOf(id, ResID_ID_0);
            if (index >= 0)
                return ResID_ID_1[index];
        }
        return id;
    }

    public static void init() {
        PacketCodec.openResource(path, "residmapping");
        readScritpt("residmapping");
        PacketCodec.releaseReader("residmapping");

        // Set only after the arrays are filled, so later lookups skip loading.
        isInit = true;
    }

    public static void readScritpt(final String name) {
        // The layout is a short entry count, then for each entry a skipped short and two ints
        // narrowed to short. Int values outside the short range wrap.
        final short count = PacketCodec.readShort(name);
        ResID_ID_0 = new short[count];
        ResID_ID_1 = new short[count];
        for (int i = 0; i < count; i++) {
            PacketCodec.readShort(name);
            ResID_ID_0[i] = (short) PacketCodec.readInt(name);
            ResID_ID_1[i] = (short) PacketCodec.readInt(name);
        }
    }
}
