package valneRen.game;

// Equipment, item drop, rename, depot expansion, city detail and main-menu screens (not gameHD.RoleManager).
public class RoleManager {
}
