package valneRen;

// Channel id of this build.
public class InGameScript {
}
