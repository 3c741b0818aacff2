// Stand-in for an outside SDK: the platform's user centre page.
package scriptAPI.extAPI;

public class UserCenter {
	public static void open() {
		// gap
	}
}
