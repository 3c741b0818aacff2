package valneRen.data;

// The player's own generals (list id 0).
public class GeneralData {
}
