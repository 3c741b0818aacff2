// Stand-in for an outside SDK: the platform's customer-service page.
package scriptAPI.extAPI;

public class ServiceCenter {
	public static void open() {
		// gap
	}
}
