package scriptAPI;

/** Holder of the scriptAPI.core classes under the nested names some screens use (ScriptApi.X). */
public class ScriptApi {
	public static class SpriteApi extends scriptAPI.core.SpriteApi {
	}

	public static class ClipGraphics extends scriptAPI.core.ClipGraphics {
	}

	public static class PacketCodec extends scriptAPI.core.PacketCodec {
	}

	public static class InputApi extends scriptAPI.core.InputApi {
	}

	public static class RoleInfo extends scriptAPI.core.RoleInfo {
	}

	public static class ModeApi extends scriptAPI.core.ModeApi {
	}

	public static class ArrayUtils extends scriptAPI.core.ArrayUtils {
	}
}
