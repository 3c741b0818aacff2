package valneRen.data;

// Static item table keyed by item id.
public class ItemData {
}
