package scriptAPI.engine;

/** The same class as scriptAPI.core.ClipGraphics under the name some screens import. */
public class ClipGraphics extends scriptAPI.core.ClipGraphics {
}
