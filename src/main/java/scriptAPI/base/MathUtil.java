package scriptAPI.base;

/** The same class as scriptAPI.core.MathUtil under the name some screens import. */
public class MathUtil extends scriptAPI.core.MathUtil {
}
