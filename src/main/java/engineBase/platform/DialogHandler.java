/*
 * Carries out InputDialog's view changes in OpenGL mode, where the dialog and its listeners post
 * messages instead of changing views themselves: message 0 shows the current dialog over its
 * parent view, and any other value removes it.
 */
package engineBase.platform;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

final class DialogHandler extends Handler {
	@Override
	public final void handleMessage(Message message) {
		if (message.what == 0) {
			InputDialog.current.parentView.setVisibility(View.INVISIBLE);
			((Activity) InputDialog.current.context).addContentView(InputDialog.dialogView,
					((LinearLayout) InputDialog.dialogView).getLayoutParams());
			// Focus is cleared on the container first so that the input field can take it.
			InputDialog.dialogView.clearFocus();
			InputDialog.inputField.requestFocus();
			InputDialog.inputField.setFocusable(true);
		} else {
			((ViewGroup) InputDialog.dialogView.getParent()).removeView(InputDialog.dialogView);
			InputDialog.current.parentView.bringToFront();
			InputDialog.current.parentView.setVisibility(View.VISIBLE);
		}
	}
}
