package valneRen.data;

// Account and currency data of the role.
public class RoleAttributes {
}
