package valneRen.data;

// Text lookup by id/key with named parameters.
public class LocalText {
}
