package valneRen.game;

// RenderConfig is GLHelper.
public class RenderConfig extends engineBase.graphics.GLHelper {
}
