package valneRen;

// Game id, network parameter and login footer of this build.
public class AppConfig {
}
