package valneRen.gameHD;

// Platform switch of the HD general screens: the same flag as DepotManageUI's.
public class HDSettings {
	public static final boolean isSupportedPlatform = DepotManageUI.isSupportedPlatform;
}
