package scriptAPI.platform;

/** The same class as scriptAPI.core.InputApi under the name some screens import. */
public class InputApi extends scriptAPI.core.InputApi {
}
