// Stand-in for an outside SDK: the app store's rating page.
package scriptAPI.extAPI;

public class AppRating {
	/** No app store here: nothing opens. */
	public static void openRatingPage() {
	}
}
