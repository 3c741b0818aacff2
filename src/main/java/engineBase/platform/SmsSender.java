/*
 * Sends a text by SMS on a background thread, repeating the send as many times as the remaining
 * count. It then waits until SentReceiver or DeliveredReceiver sets status, and gives up after
 * TIMEOUT_MS. setContext must be called before start, because receiver registration and the
 * PendingIntents both use the stored context.
 */
package engineBase.platform;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.telephony.SmsManager;

public class SmsSender implements Runnable {
	private String destination;
	private String text;
	public static final int TIMEOUT_MS = 1000;
	private boolean hasPending = false;
	private int remaining = 0;
	public volatile boolean running = false;
	public static final byte STATUS_SENT = 0;
	public static final byte STATUS_PENDING = 1;
	public static final byte STATUS_FAILED = 2;
	private static Context appContext;
	// -1 until the sender reports an outcome, so a caller polling right after start() does not read sent.
	public volatile byte status = -1;

	public SmsSender(String text, String destination, int remaining) {
		this.text = text;
		this.destination = destination;
		this.remaining = remaining;
	}

	public static void setContext(Context context) {
		appContext = context;
	}

	private void sendSms(String destinationAddress, String text) {
		// Set again here so that the wait below ends only on a report or error from this run.
		status = -1;

		SmsManager sms = SmsManager.getDefault();
		Intent itsent = new Intent("SENT_SMS_ACTION");
		PendingIntent sentPI = PendingIntent.getBroadcast(appContext, 0, itsent, PendingIntent.FLAG_IMMUTABLE);
		Intent itdeliver = new Intent("DELIVERED_SMS_ACTION");
		PendingIntent deliverPI = PendingIntent.getBroadcast(appContext, 0, itdeliver, PendingIntent.FLAG_IMMUTABLE);
		// From Android 13 a receiver names its export; the reports come from this app's own PendingIntents.
		BroadcastReceiver sentReceiver = new SentReceiver(this);
		BroadcastReceiver deliveredReceiver = new DeliveredReceiver(this);
		if (Build.VERSION.SDK_INT >= 33) {
			appContext.registerReceiver(sentReceiver, new IntentFilter("SENT_SMS_ACTION"), Context.RECEIVER_NOT_EXPORTED);
			appContext.registerReceiver(deliveredReceiver, new IntentFilter("DELIVERED_SMS_ACTION"), Context.RECEIVER_NOT_EXPORTED);
		} else {
			appContext.registerReceiver(sentReceiver, new IntentFilter("SENT_SMS_ACTION"));
			appContext.registerReceiver(deliveredReceiver, new IntentFilter("DELIVERED_SMS_ACTION"));
		}

		// Timing starts before the send loop, so sending time counts toward the timeout: if
		// sending takes 400 ms, the wait below lasts at most about 600 ms more.
		long time = System.currentTimeMillis();
		do {
			hasPending = false;
			try {
				// Texts longer than 70 characters are split with divideMessage, and each part is
				// sent with the same PendingIntents.
				if (text.length() > 70) {
					for (String msg : sms.divideMessage(text)) {
						sms.sendTextMessage(destinationAddress, null, msg, sentPI, deliverPI);
					}
				} else {
					sms.sendTextMessage(destinationAddress, null, text, sentPI, deliverPI);
				}
			} catch (Exception e) {
				e.printStackTrace();
				// A failed send marks the status failed but does not stop the loop; the wait below
				// is then skipped because status is no longer -1.
				status = STATUS_FAILED;
			}
			// With remaining = 3 the text is sent three times; remaining ends at 0, so calling
			// start again on the same sender launches nothing.
			remaining--;
			if (remaining > 0) {
				hasPending = true;
			} else {
				hasPending = false;
			}
		} while (hasPending == true);
		// Wait for a receiver to report the outcome, giving up after the timeout
		while (status == -1) {
			try {
				if ((System.currentTimeMillis() - time) < TIMEOUT_MS) {
					Thread.sleep(100);
				} else {
					status = 2;
					break;
				}
			} catch (InterruptedException ie) {
				ie.printStackTrace();
			}
		}
		// Unregistered once the status is set or the wait times out, so reports that arrive later
		// are not received.
		appContext.unregisterReceiver(sentReceiver);
		appContext.unregisterReceiver(deliveredReceiver);
	}

	public void start() {
		if (remaining > 0) {
			running = true;
			new Thread(this).start();
		}
	}

	public byte getStatus() {
		return status;
	}

	@Override
	public void run() {
		sendSms(destination, text);
		running = false;
	}
}
