/*
 * Handles the dialog's cancel button: it puts the field back to the dialog's default text, records
 * that text under the dialog's key and takes the dialog off screen.
 */
package engineBase.platform;

import android.app.Activity;
import android.os.Message;
import android.view.View;

import engineBase.graphics.GLHelper;

final class CancelListener implements View.OnClickListener {
	final InputDialog dialog;

	CancelListener(InputDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		dialog.result = InputDialog.RESULT_CANCEL;
		// The field is reset before it is read, so a cancelled dialog stores its default text and
		// not what the user typed.
		dialog.setInputText(dialog.defaultText);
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
