/*
 * Handles the confirm button: marks the result as confirmed, stores the field's current text under
 * the dialog's key, then hides the dialog as CancelListener does.
 */
package engineBase.platform;

import android.app.Activity;
import android.os.Message;
import android.view.View;

import engineBase.graphics.GLHelper;

final class ConfirmListener implements View.OnClickListener {
	final InputDialog dialog;

	ConfirmListener(InputDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		dialog.result = InputDialog.RESULT_CONFIRM;
		InputDialog.results.put(dialog.key, String.valueOf(InputDialog.inputField.getText()));

		if (GLHelper.getRenderMode() == 0) {
			((Activity) dialog.context).setContentView(dialog.parentView);
		} else {
			Message message = new Message();
			message.what = 1;
			InputDialog.handler.sendMessage(message);
		}
	}
}
