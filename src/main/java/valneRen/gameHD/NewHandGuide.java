package valneRen.gameHD;

// New-hand guide state of the HD client.
public class NewHandGuide {
}
