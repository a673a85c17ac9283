/*
 * Removes the app's ongoing notification. Each start posts a foreground notification under
 * MyAppLockService.NOTIFICATION_ID, removes it at once with stopForeground(true), and stops the
 * service.
 */
package calculator.applock;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import calc.app.lock.photovideo.hidernew.Calculator_Activity;
import calc.app.lock.photovideo.hidernew.R;

public class HelperService extends Service {
    @SuppressLint("WrongConstant")
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, new Intent(this, Calculator_Activity.class), 0);
        NotificationCompat.Builder builder;

        String contentTitle = getString(R.string.app_name);
        String contentText = this.getString(R.string.app_name);

        builder = new NotificationCompat.Builder(this);
        builder.setSmallIcon(R.drawable.ic_transparent);
        builder.setContentTitle(contentTitle);
        builder.setContentText(contentText);
        builder.setWhen(System.currentTimeMillis());
        builder.setContentIntent(contentIntent);
        builder.setOngoing(true);
        // Posting under the same ID as MyAppLockService replaces that notification, so removing it
        // next clears the one already shown.
        startForeground(MyAppLockService.NOTIFICATION_ID, builder.build());
        stopForeground(true);
        stopSelf();
        // The service is not restarted if the system kills it; it has already stopped itself.
        return Service.START_NOT_STICKY;
    }

    /**
     * Starting the service is enough: onStartCommand does the removal and then stops.
     */
    public static void removeNotification(Context context) {
        Intent intent = new Intent(context, HelperService.class);
        context.startService(intent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
