package valneRen.game;

// Platform name of the device.
public class DeviceInfo {
	public static String getPlatform() {
		return "android";
	}
}
