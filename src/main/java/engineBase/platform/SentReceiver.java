/*
 * Receives the send report for each message part that SmsSender sends: RESULT_OK sets the status
 * to 0 (sent), each listed SmsManager error sets it to 2 (failed), and any other code leaves it
 * unchanged.
 */
package engineBase.platform;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.SmsManager;

final class SentReceiver extends BroadcastReceiver {
	final SmsSender sms;

	SentReceiver(SmsSender sms) {
		this.sms = sms;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		switch (getResultCode()) {
		case Activity.RESULT_OK:
			sms.status = 0;
			break;
		case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
		case SmsManager.RESULT_ERROR_NO_SERVICE:
		case SmsManager.RESULT_ERROR_NULL_PDU:
			sms.status = 2;
			break;
		case SmsManager.RESULT_ERROR_RADIO_OFF:
			sms.status = 2;
			break;
		}
	}
}
