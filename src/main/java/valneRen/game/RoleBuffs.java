package valneRen.game;

// Role buffs and their screen.
public class RoleBuffs {
}
