package valneRen;

// Client version numbers (local and latest known).
public class VersionInfo {
}
