package scriptAPI.base;

/** The same class as scriptAPI.core.SpriteApi under the name some screens import. */
public class SpriteApi extends scriptAPI.core.SpriteApi {
}
