/*
 * Posts a "Today's Saint" notification that opens Main2Activity each time the service is started.
 * The "ModeType" preference picks the alert: "2" plain, "3" with vibration, "4" with the default
 * notification sound; any other value posts nothing. The receiver registered in onCreate for
 * NotifyServiceAction stops the service and clears its notifications when a broadcast carries
 * StopServiceBroadcastKey equal to 1. onDestroy unregisters that receiver.
 */
package com.mivetor.saintdaily;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.IBinder;
import android.preference.PreferenceManager;

import androidx.core.app.NotificationCompat;

public class NotifyService extends Service {
    NotifyServiceReceiver notifyServiceReceiver;
    static final String ACTION = "NotifyServiceAction";
    static final String STOP_SERVICE_BROADCAST_KEY = "StopServiceBroadcastKey";
    /**
     * Fixed ID, so each new notification replaces the previous one instead of stacking.
     */
    private static final int NOTIFICATION_ID = 787;
    private NotificationManager notificationManager;
    private PendingIntent pendingIntent;
    static final int RQS_STOP_SERVICE = 1;

    @Override
    public void onCreate() {
        notifyServiceReceiver = new NotifyServiceReceiver();
        registerReceiver(notifyServiceReceiver, new IntentFilter(ACTION));
        super.onCreate();
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        final Context oContext = getApplicationContext();
        notificationManager =
                (NotificationManager) oContext.getSystemService(Context.NOTIFICATION_SERVICE);
        // The previous notification is removed before a new one is built.
        notificationManager.cancel(NOTIFICATION_ID);
        final Intent notifyIntent = new Intent(this, Main2Activity.class);
        // CLEAR_TOP brings an existing Main2Activity forward and drops activities above it;
        // NEW_TASK is needed to start an activity from a non-activity context.
        notifyIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        notifyIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // FLAG_CANCEL_CURRENT replaces any earlier pending intent with request code 0, so a tap
        // always uses this intent.
        pendingIntent = PendingIntent.getActivity(oContext,
                0,
                notifyIntent,
                PendingIntent.FLAG_CANCEL_CURRENT);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
        builder.setContentTitle("Today's Saint");
        builder.setContentText("Tap here to Read");
        builder.setSmallIcon(R.drawable.ic_launcher);
        // Auto-cancel removes the notification once it is tapped.
        builder.setAutoCancel(true);
        builder.setContentIntent(pendingIntent);
        SharedPreferences shared;
        String value="";
        shared = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        // The default "2" gives the plain notification when the preference was never saved; "2",
        // "3" and "4" are distinct, so at most one branch below posts.
        value = (shared.getString("ModeType", "2"));
        if (value.equals("2")){
            final Notification notification = builder.build();
            notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            notificationManager.notify(NOTIFICATION_ID,notification);
        }
        if (value.equals("3")){
            // Android reads a vibration pattern as alternating off and on times in ms, starting
            // with a wait: 1 s wait, 1 s buzz, 1 s pause, 1 s buzz, 1 s pause.
            long[] pattern  = new long[5];
            pattern[0] = 1000;
            pattern[1] = 1000;
            pattern[2] = 1000;
            pattern[3] = 1000;
            pattern[4] = 1000;
            builder.setVibrate(pattern);
            final Notification notification = builder.build();
            notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            notificationManager.notify(NOTIFICATION_ID,notification);
        }
        else if (value.equals("4")){
            Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            builder.setSound(alarmSound);
            final Notification notification = builder.build();
            notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            notificationManager.notify(NOTIFICATION_ID,notification);
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in onCreate.
        unregisterReceiver(notifyServiceReceiver);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {

        // Started service only; binding is not supported.
        return null;

    }

    public class NotifyServiceReceiver extends BroadcastReceiver{

        @Override

        public void onReceive(Context context, Intent intent) {
            // A missing extra reads as 0, so only an explicit 1 stops the service.
            int rqs = intent.getIntExtra(STOP_SERVICE_BROADCAST_KEY, 0);
            if (rqs == RQS_STOP_SERVICE){
                stopSelf();
                NotificationManager notificationManager;
                notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                // cancelAll clears every notification this app posted, not only NOTIFICATION_ID.
                notificationManager.cancelAll();
            }
        }
    }
}
