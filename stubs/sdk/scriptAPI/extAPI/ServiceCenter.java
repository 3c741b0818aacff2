// Stand-in for an outside SDK: the platform's customer-service page.
package scriptAPI.extAPI;

public class ServiceCenter {
	/** No platform page here: nothing opens. */
	public static void open() {
	}
}
