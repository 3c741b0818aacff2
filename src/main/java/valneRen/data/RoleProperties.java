package valneRen.data;

// The role's reports, messages and notices.
public class RoleProperties {
}
