package scriptAPI.baseAPI;

/** The same class as scriptAPI.core.PacketCodec under the name some screens import. */
public class PacketCodec extends scriptAPI.core.PacketCodec {
}
