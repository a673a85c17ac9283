/*
 * Runs as a started service that checks every 500 ms which app is in front and, when that package
 * is in the locked list, starts a lock screen: LockPatternActivity when the "isPattern" preference
 * is on, otherwise AppLockActivity. onCreate gets the preferences and system services, finds the
 * home launcher package, and registers UpdateReceiver for the update, stop and remove broadcasts.
 * It then loads the list from DBHelper and schedules LockCheckTask. The static locked_list, pack
 * and lockScreenShown fields are shared between the Timer thread and the receivers. An empty list
 * stops the service through doStopSelf, and its flag keeps onDestroy from unregistering the
 * receivers a second time.
 */
package calculator.applock;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;
import android.preference.PreferenceManager;

import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import calc.app.lock.photovideo.hidernew.R;
import calc.app.lock.photovideo.hidernew.ResetActivity;

import com.daltenia.AppLock.Utils;
import com.daltenia.Service.PackageAddedReceiver;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class MyAppLockService extends Service {
    public static final int NOTIFICATION_ID = 11259186;
    private static final String NOTIFICATION_CHANNEL_ID = "10101";
    public static boolean isRunning = false;
    public static int BuildV = Build.VERSION.SDK_INT;
    public static Thread th;
    /**
     * Package names whose stored state is true. refreshList and the reload on returning home
     * replace it as a whole, removeAppFromLockedList shrinks it, and LockCheckTask reads it on the
     * Timer thread.
     */
    public static ArrayList<String> locked_list;
    /**
     * Set to the package that triggered the lock just before the lock screen is started; it is
     * public static, so it can be read without an instance.
     */
    public static String pack;
    public static boolean isLauncher;
    /**
     * True from the tick that starts a lock screen until the first later tick that sees the home
     * launcher in front.
     */
    private static boolean lockScreenShown = false;
    public boolean run = true;
    private boolean mShowNotification;
    /**
     * Cleared on each screen-on tick and set by refreshList, so with the screen off the list is
     * reloaded once rather than every 500 ms.
     */
    private boolean isRefreshedList;
    SharedPreferences prefs;
    BroadcastReceiver mReceiver;
    PackageAddedReceiver mPackageReceiver = new PackageAddedReceiver();
    TimerTask timerTask;
    Timer timer;
    UsageStatsManager mUsageStatsManager;
    ActivityManager manager;
    PowerManager pmanager;
    /**
     * Resolved once in onCreate, so a home app chosen later is not seen until the service is
     * created again.
     */
    String currentHomePackage;
    /**
     * Set only by doStopSelf, so that onDestroy can tell a self-requested stop from any other
     * destruction.
     */
    boolean mAllowDestroy;

    @SuppressLint("NewApi")
    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
    }

    @SuppressLint("WrongConstant")
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onCreate() {
        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        manager = (ActivityManager) getApplicationContext().getSystemService(ACTIVITY_SERVICE);
        pmanager = (PowerManager) getApplicationContext().getSystemService(POWER_SERVICE);
        if (BuildV >= Build.VERSION_CODES.LOLLIPOP) {
            mUsageStatsManager = (UsageStatsManager) getApplicationContext().getSystemService(Context.USAGE_STATS_SERVICE);
        }

        // From Android O on, the service is promoted to the foreground with its own notification
        // channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            startMyOwnForeground();

        Intent i = new Intent(Intent.ACTION_MAIN);
        i.addCategory(Intent.CATEGORY_HOME);

        // MATCH_DEFAULT_ONLY resolves the launcher that a plain HOME intent would open. Ticks
        // compare the foreground package against it to skip the home screen and to detect the
        // return home.
        ResolveInfo res = getPackageManager().resolveActivity(i, PackageManager.MATCH_DEFAULT_ONLY);
        currentHomePackage = res.activityInfo.packageName;

        mReceiver = new UpdateReceiver();
        IntentFilter filter = new IntentFilter(Utils.ACTION_UPDATE);
        filter.addAction(Utils.ACTION_STOP_SELF);
        filter.addAction(Utils.ACTION_REMOVE_APP);

        // RECEIVER_NOT_EXPORTED limits UpdateReceiver to broadcasts sent from within this app.
        ContextCompat.registerReceiver(this, mReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
        // Apps installed while the lock runs, stored locked when "lock new app" is on.
        mPackageReceiver.register(this);
        // With an empty list this already calls doStopSelf. The timer scheduled below is then
        // cancelled again in onDestroy.
        refreshList();

        timerTask = new LockCheckTask();
        timer = new Timer();
        // First check after 500 ms, then every 500 ms. The ticks run on the Timer's own thread,
        // not the main thread where the receivers run.
        timer.schedule(timerTask, 500, 500);
        super.onCreate();
    }


    @SuppressLint("WrongConstant")
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, Service.START_STICKY, startId);
    }

    @Override
    public void onDestroy() {
        try {
            // Stops further ticks. A failure is only logged, so the receiver cleanup below still
            // runs.
            timer.cancel();
            timerTask.cancel();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // mAllowDestroy is set only in doStopSelf, which unregisters the receivers itself. Any
        // other destruction unregisters them here and sends this broadcast.
        if (!mAllowDestroy) {
            unregisterReceiver(mReceiver);
            getApplicationContext().unregisterReceiver(mPackageReceiver);
            sendBroadcast(new Intent("sure.unstoppable.service"));
        }
    }

    /**
     * Reloads the locked packages from DBHelper. It is called from onCreate, on ACTION_UPDATE, and
     * on the first screen-off tick.
     */
    public void refreshList() {
        locked_list = new DBHelper(getApplicationContext()).getApsHasStateTrue();
        if (locked_list.size() == 0) {
            doStopSelf();
        }
        isRefreshedList = true;
    }

    @RequiresApi(Build.VERSION_CODES.O)
    private void startMyOwnForeground() {
        String channelName = "My Background Service";
        NotificationChannel chan = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // IMPORTANCE_NONE makes the channel's notifications hidden, while startForeground
            // below still runs with them.
            chan = new NotificationChannel("calculator.applock", channelName, NotificationManager.IMPORTANCE_NONE);
        }
        chan.setLightColor(Color.BLUE);
        chan.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.createNotificationChannel(chan);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, "calculator.applock");
        Notification notification = notificationBuilder.setOngoing(true)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle("Applock is running in background")
                .setPriority(NotificationCompat.PRIORITY_MIN)
                .setCategory(Notification.CATEGORY_SERVICE)
                .build();
        startForeground(2, notification);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    class UpdateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only ACTION_STOP_SELF ends the service. ACTION_REMOVE_APP edits the in-memory list
            // only and leaves the database as it is.
            if (intent.getAction().equals(Utils.ACTION_UPDATE)) {
                refreshList();
            } else if (intent.getAction().equals(Utils.ACTION_STOP_SELF)) {
                doStopSelf();
            } else if (intent.getAction().equals(Utils.ACTION_REMOVE_APP)) {
                removeAppFromLockedList(intent.getStringExtra("packName"));
            }
        }
    }

    private void doStopSelf() {
        // The flag must be set before stopSelf so that onDestroy skips its own unregister calls.
        // Unregistering a receiver twice throws IllegalArgumentException.
        mAllowDestroy = true;
        unregisterReceiver(mReceiver);
        getApplicationContext().unregisterReceiver(mPackageReceiver);
        stopForeground(true);
        stopSelf();
    }

    @SuppressLint("WrongConstant")
    private void confirmPattern(String packName) {

        Intent resetIntent = new Intent(getApplicationContext(), ResetActivity.class);
        resetIntent.putExtra("isFromReset", true);
        // FLAG_CANCEL_CURRENT cancels any earlier PendingIntent with request code 12345, so only
        // the one handed to the latest pattern screen works. It opens ResetActivity with
        // isFromReset set.
        PendingIntent resetPendingIntent = PendingIntent.getActivity(getApplicationContext(), 12345, resetIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        Intent patternIntent = new Intent(LockPatternActivity.ACTION_COMPARE_PATTERN, null, getApplicationContext(),
                LockPatternActivity.class);
        patternIntent.putExtra("packName", packName);
        patternIntent.putExtra("isStealthMode", prefs.getBoolean("stealthMode", false));
        patternIntent.putExtra("isFromLock", true);
        // A Service context has no task of its own, so the activity needs FLAG_ACTIVITY_NEW_TASK.
        patternIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        patternIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        patternIntent.putExtra(LockPatternActivity.EXTRA_PENDING_INTENT_FORGOT_PATTERN, resetPendingIntent);
        this.startActivity(patternIntent);
    }

    private void removeAppFromLockedList(String packName) {
        // The removal lasts only until the next reload from the database, on ACTION_UPDATE, a
        // screen-off tick or a return home with "immediately" on.
        locked_list.remove(packName);
    }

    @SuppressLint("NewApi")
    class LockCheckTask extends TimerTask {

        @Override
        @SuppressLint({"NewApi", "WrongConstant"})
        public void run() {

            if (Utils.isScreenOn(pmanager)) {
                // Arms the screen-off reload below, so that turning the screen off after any
                // screen-on tick reloads the list once.
                isRefreshedList = false;

                String process = "";
                try {
                    process = Utils.getProcess(mUsageStatsManager, getApplicationContext());
                } catch (Exception e) {
                    // Foreground app could not be determined; keep the empty name
                }


                    if (process != null) {

                        // lockScreenShown is set only after a lock screen was started. On the
                        // first tick back on the home launcher, the list is reloaded from the
                        // database when "immediately" is on (default true). That undoes any
                        // removeAppFromLockedList calls, so unlocked apps are locked again.
                        if (lockScreenShown && process.equals(currentHomePackage)) {
                            if (prefs.getBoolean("immediately", true)) {
                                locked_list = new DBHelper(getApplicationContext()).getApsHasStateTrue();
                            }
                            lockScreenShown = false;
                        }

                        if (!process.equals(currentHomePackage)) {
                            if (locked_list.contains(process)) {

                                if (BuildV >= Build.VERSION_CODES.M) {
                                    long time = System.currentTimeMillis();
                                    // Queries events from the last 10 * 1000 = 10,000 ms up to
                                    // now. After the loop, event holds the last one returned.
                                    UsageEvents usageEvents = mUsageStatsManager.queryEvents(time - 1000 * 10, time);
                                    UsageEvents.Event event = new UsageEvents.Event();

                                    // Walk to the most recent event of the last ten seconds
                                    while (usageEvents.hasNextEvent()) {
                                        usageEvents.getNextEvent(event);
                                    }

                                    // Prompts only when the newest event in the window belongs to
                                    // this same package, of type MOVE_TO_FOREGROUND. A tick where
                                    // the newest event is anything else does not start the lock screen, even
                                    // while the locked app stays in front.
                                    if (process.equals(event.getPackageName()) && event.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND) {
                                        // pack is set before the activity starts, so it already
                                        // holds this package when the lock screen opens.
                                        pack = process;
                                        if (prefs.getBoolean("isPattern", false)) {
                                            confirmPattern(process);
                                        } else {
                                            Intent dialogIntent = new Intent(getApplicationContext(), AppLockActivity.class);
                                            dialogIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            getApplicationContext().startActivity(dialogIntent);
                                        }
                                        lockScreenShown = true;
                                    }
                                } else {
                                    pack = process;
                                    if (prefs.getBoolean("isPattern", false)) {
                                        confirmPattern(process);
                                    } else {
                                        Intent dialogIntent = new Intent(getApplicationContext(), AppLockActivity.class);
                                        dialogIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        getApplicationContext().startActivity(dialogIntent);
                                    }
                                    lockScreenShown = true;
                                }
                            }
                        }
                    }

            } else {
                // Screen off: the list is reloaded once per screen-off period. An empty result
                // stops the service through refreshList.
                if (!isRefreshedList) {
                    refreshList();
                }
            }
        }
    }


}
