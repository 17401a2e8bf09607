/*
 * Starts NotifyService each time a broadcast arrives, without reading anything from the received
 * intent.
 */
package com.mivetor.saintdaily;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AlarmReceiver extends BroadcastReceiver {
	NotificationManager nm;

	@Override
	public void onReceive(Context context, Intent intent) {
		Intent notificationIntent = new Intent(context, NotifyService.class);
		context.startService(notificationIntent);

	}
}
