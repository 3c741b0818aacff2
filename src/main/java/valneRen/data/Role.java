package valneRen.data;

// The player's role (level, name, money, honour, duty).
public class Role {
}
