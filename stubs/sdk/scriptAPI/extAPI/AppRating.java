// Stand-in for an outside SDK: the app store's rating page.
package scriptAPI.extAPI;

public class AppRating {
	public static void openRatingPage() {
		// gap
	}
}
