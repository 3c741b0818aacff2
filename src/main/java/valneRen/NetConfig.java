package valneRen;

// Server URLs, taken from the settings asset.
public class NetConfig {
}
