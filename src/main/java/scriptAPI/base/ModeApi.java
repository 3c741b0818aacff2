package scriptAPI.base;

/** The same class as scriptAPI.core.ModeApi under the name some screens import. */
public class ModeApi extends scriptAPI.core.ModeApi {
}
