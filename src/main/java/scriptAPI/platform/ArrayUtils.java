package scriptAPI.platform;

/** The same class as scriptAPI.core.ArrayUtils under the name some screens import. */
public class ArrayUtils extends scriptAPI.core.ArrayUtils {
}
