package valneRen.data;

// Names of troop types.
public class TypeNames {
}
