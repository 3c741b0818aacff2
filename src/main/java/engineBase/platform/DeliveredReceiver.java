/*
 * Receives delivery reports for messages that SmsSender sends; only result code 0 changes the
 * sender's status, and it sets the status to 2.
 */
package engineBase.platform;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class DeliveredReceiver extends BroadcastReceiver {
	final SmsSender sms;

	DeliveredReceiver(SmsSender sms) {
		this.sms = sms;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		switch (getResultCode()) {
		case 0:
			sms.status = 2;
			break;
		}
	}
}
