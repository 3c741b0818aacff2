package scriptAPI.platform;

/** The same class as scriptAPI.core.RoleInfo under the name some screens import. */
public class RoleInfo extends scriptAPI.core.RoleInfo {
}
