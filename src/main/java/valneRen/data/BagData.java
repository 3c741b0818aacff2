package valneRen.data;

// Bag and depot items.
public class BagData {
}
