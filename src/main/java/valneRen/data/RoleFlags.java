package valneRen.data;

// The role's cities and their positions.
public class RoleFlags {
}
