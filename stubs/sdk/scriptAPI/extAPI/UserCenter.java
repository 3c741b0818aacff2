// Stand-in for an outside SDK: the platform's user centre page.
package scriptAPI.extAPI;

public class UserCenter {
	/** No platform page here: nothing opens. */
	public static void open() {
	}
}
