package scriptAPI.extAPI;

/** StringUtils under the name TipPopup uses. */
public class TextUtil extends StringUtils {
}
