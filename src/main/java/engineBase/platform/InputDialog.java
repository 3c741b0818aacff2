/*
 * Shows a text-input dialog with a message, an input field and two buttons, and records the
 * entered text in a static table under the caller's key. All dialogs share one view tree, built on
 * first use; each later dialog only swaps in a fresh input field and new listeners. In Canvas mode
 * the dialog replaces the activity's content view, and in OpenGL mode showing and hiding are
 * posted to DialogHandler. Callers read getResult and getStoredValue after a button has been
 * pressed.
 */
package engineBase.platform;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import engineBase.graphics.GLHelper;

import java.util.Hashtable;

/**
 * <p>
 * Title: component of engine base
 * </p>
 * <p>
 * Description: dialog with input field
 * </p>
 */

public class InputDialog {
	static TextView messageView;
	static EditText inputField;
	static Button confirmButton;
	static Button cancelButton;
	/**
	 * Maps each dialog key to its text; because it is a Hashtable, a null key throws
	 * NullPointerException.
	 */
	static Hashtable results = new Hashtable();
	public static final int RESULT_CONFIRM = 0;
	public static final int RESULT_CANCEL = 1;
	/**
	 * The dialog shown most recently; DialogHandler reads its parent view when it shows or hides
	 * the dialog.
	 */
	static InputDialog current;
	static View dialogView;
	static Handler handler = new DialogHandler();
	View parentView;
	String defaultText = "";
	Context context;
	int result;
	String key;

	public InputDialog(Context context, View parentView, String key, String title, String defaultText,
			int flags) {
		this.context = context;
		this.defaultText = defaultText;
		this.parentView = parentView;
		this.key = key;

		if (dialogView == null) {
			if (GLHelper.getRenderMode() == 1 && Looper.myLooper() == null) {
				// Looper.prepare throws if the thread already has a Looper, so it runs only when the
				// thread has none.
				Looper.prepare();
			}

			LinearLayout rootView = new LinearLayout(context);
			rootView.setOrientation(LinearLayout.VERTICAL);
			rootView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.FILL_PARENT));

			messageView = new TextView(context);
			messageView.setText(title);

			inputField = new EditText(context);

			LinearLayout buttonsView = new LinearLayout(context);
			buttonsView.setGravity(Gravity.CENTER);

			confirmButton = new Button(context);
			confirmButton.setText("确定");

			cancelButton = new Button(context);
			cancelButton.setText("取消");

			buttonsView.addView(confirmButton, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			buttonsView.addView(cancelButton, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

			rootView.addView(messageView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
			rootView.addView(inputField, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
			rootView.addView(buttonsView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));

			dialogView = rootView;
		} else {
			((LinearLayout) dialogView).removeView(inputField);
			// A fresh field goes in at index 1, between the message and the buttons, so no text
			// carries over from the previous dialog.
			inputField = new EditText(context);
			((LinearLayout) dialogView).addView(inputField, 1, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		}
		messageView.setText(title);
		setInputText(this.defaultText);

		current = this;

		// The buttons are shared by every dialog, so their listeners are bound again to this
		// instance.
		confirmButton.setOnClickListener(new ConfirmListener(this));
		cancelButton.setOnClickListener(new CancelListener(this));

		if (GLHelper.getRenderMode() == 0) {
			((Activity) context).setContentView(dialogView);
			inputField.requestFocus();
			inputField.setFocusable(true);
		} else {
			Message message = new Message();
			message.what = 0;
			handler.sendMessage(message);
		}
		// Set to empty and cancel after the dialog is shown; only ConfirmListener sets
		// RESULT_CONFIRM, and either button overwrites this entry.
		results.put(this.key, "");
		result = RESULT_CANCEL;
	}

	/** A new activity builds the shared view tree again in its own context. */
	public static void reset() {
		dialogView = null;
		current = null;
	}

	public void setInputText(String text) {
		inputField.setText(text);
	}

	public int getResult() {
		return result;
	}

	public String getStoredValue(String key) {
		// Reading a value also resets the result to cancel, so getResult reports confirm again
		// only after another confirm press; a key that is not present returns an empty string.
		result = RESULT_CANCEL;
		return results.containsKey(key) ? (String) results.get(key) : "";
	}
}
