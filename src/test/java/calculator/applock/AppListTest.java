/*
 * Robolectric tests that drive the app-lock screens and services as a user would: the app list,
 * the settings screen, the lock service and the accessibility service, the Wi-Fi and Bluetooth
 * receivers, the freeze alarm, the fake cover and the helper service. Each test begins from setUp,
 * which installs two launcher apps and one home app in the shadow package manager and runs
 * AsyncTask work on the calling thread, so only the main looper has to be idled before results
 * show. Small helpers pop the next started activity or service and feed results back, and each
 * test then checks what was saved in default SharedPreferences and in the DBHelper table.
 */
package calculator.applock;

import static android.app.Activity.RESULT_CANCELED;
import static android.app.Activity.RESULT_OK;
import static calculator.applock.LockPatternActivity.ACTION_COMPARE_PATTERN;
import static calculator.applock.LockPatternActivity.ACTION_CREATE_PATTERN;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.usage.UsageStatsManager;
import android.bluetooth.BluetoothAdapter;
import android.content.*;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.*;
import android.view.accessibility.AccessibilityEvent;
import android.widget.*;

import calc.app.lock.photovideo.hidernew.R;

import com.daltenia.AppLock.AppListElement;
import com.daltenia.AppLock.Utils;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.time.Duration;
import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class AppListTest {
	Application app;
	SharedPreferences prefs;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		// The screens read and write the default preferences, so checks on keys such as passSet,
		// isPattern and startApplock see what the code under test saved.
		prefs = PreferenceManager.getDefaultSharedPreferences(app);
		// Background tasks run at once; their results still wait for the main looper.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// Chat and Bank are registered under CATEGORY_LAUNCHER and Home only under CATEGORY_HOME;
		// in the list test, Bank appears at position 4 of six rows.
		install("com.example.chat", "Chat", Intent.CATEGORY_LAUNCHER);
		install("com.example.bank", "Bank", Intent.CATEGORY_LAUNCHER);
		install("com.example.home", "Home", Intent.CATEGORY_HOME);
	}

	/**
	 * Registers an activity named pkg + ".Main" with a MAIN filter in the given category, adding
	 * CATEGORY_DEFAULT so it also matches queries that are limited to default activities.
	 */
	void install(String pkg, String label, String category) {
		ShadowPackageManager spm = shadowOf(app.getPackageManager());
		ComponentName cn = new ComponentName(pkg, pkg + ".Main");
		// The label set here is what the list later shows as the row title, for example "Bank".
		spm.addActivityIfNotPresent(cn).nonLocalizedLabel = label;
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(category);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		spm.addIntentFilterForActivity(cn, filter);
	}

	/**
	 * Runs every task due on the main looper, including AsyncTask results, which are posted there
	 * even though the work itself ran at once.
	 */
	void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Pops the oldest intent this activity started, or returns null when none is left, so calling
	 * it twice reads two separate starts.
	 */
	Intent next(Activity act) {
		return shadowOf(act).getNextStartedActivity();
	}

	/**
	 * Delivers a result with no data; the request intent must be the one started, so the activity
	 * can find the request code it used.
	 */
	void result(Activity act, Intent request, int code) {
		shadowOf(act).receiveResult(request, code, null);
	}

	/**
	 * Reads starts made through the application context, which is how the services and receivers
	 * launch the lock screens.
	 */
	Intent nextActivity() {
		return shadowOf(app).getNextStartedActivity();
	}

	String nextService() {
		return shadowOf(app).getNextStartedService().getComponent().getClassName();
	}

	/**
	 * Expects an explicit component; pass null as action for screens that are started without one.
	 */
	void assertStarts(Intent next, Class<?> cls, String action) {
		assertEquals(cls.getName(), next.getComponent().getClassName());
		assertEquals(action, next.getAction());
	}

	ListApplicationActivity list() {
		// setup() takes the activity through create, start and resume; the idle that follows lets
		// the loaded rows reach mAdapter.
		ListApplicationActivity act = Robolectric.buildActivity(ListApplicationActivity.class).setup().get();
		idle();
		return act;
	}

	View row(ListApplicationActivity act, int position) {
		// Builds a fresh row view with no recycled view, using the ListView as parent so the row's
		// layout parameters inflate correctly.
		return act.mAdapter.getView(position, null, (ListView) act.findViewById(R.id.listView1));
	}

	int rowImage(ListApplicationActivity act, int position) {
		// Reads the resource id the row's image was made from, so the lock state can be compared
		// against R.drawable.locked or R.drawable.unlock.
		return shadowOf(((ImageView) row(act, position).findViewById(R.id.applist_item_image)).getDrawable())
				.getCreatedFromResId();
	}

	void click(ListApplicationActivity act, int position) {
		((ListView) act.findViewById(R.id.listView1)).performItemClick(row(act, position), position, position);
	}

	@Test
	public void firstEntryMakesPattern() {
		// With no passSet stored, opening the list first asks LockPatternActivity to create a
		// pattern.
		ListApplicationActivity act = list();
		Intent next = next(act);
		assertStarts(next, LockPatternActivity.class, ACTION_CREATE_PATTERN);
		// Cancelling that creation closes the list with a toast, so the app list can't be reached
		// without a pattern.
		result(act, next, RESULT_CANCELED);
		assertTrue(act.isFinishing());
		assertEquals("Must Create a pattern for your app lock", ShadowToast.getTextOfLatestToast());

		act = list();
		result(act, next(act), RESULT_OK);
		// getBoolean is given the opposite default, so a missing key fails the check; passSet
		// false is also the state the next test stores to skip pattern creation.
		assertFalse(prefs.getBoolean("passSet", true));
		assertTrue(prefs.getBoolean("isPattern", false));
	}

	@Test
	public void listLocksAppsWifiAndBluetooth() {
		// Marks the pattern as already made, so list() shows the rows without starting
		// LockPatternActivity first.
		prefs.edit().putBoolean("passSet", false).commit();
		ListApplicationActivity act = list();
		assertEquals(View.GONE, act.findViewById(R.id.textView2).getVisibility());
		assertEquals(6, act.mAdapter.getCount());
		assertFalse(((AppListElement) act.mAdapter.getItem(0)).isApp());
		assertEquals("Bank", ((AppListElement) act.mAdapter.getItem(4)).title);
		// Positions 1, 2 and 4 are tapped once and position 5 twice; the second tap on 5 undoes
		// the first, so only three entries end up locked.
		for (int position : new int[] { 1, 2, 4, 5, 5 }) {
			click(act, position);
		}
		assertTrue(prefs.getBoolean("wifiLock", false) && prefs.getBoolean("btLock", false));
		// The Wi-Fi and Bluetooth rows are stored in DBHelper under com.wifi and com.bt, next to
		// the real Bank package.
		assertEquals(new HashSet<>(Arrays.asList("com.example.bank", "com.wifi", "com.bt")),
				new HashSet<>(new DBHelper(app).getApsHasStateTrue()));
		// Clears earlier service starts so that nextService reads only the one started by onPause.
		shadowOf(app).clearStartedServices();
		act.onPause();
		assertEquals(MyAppLockService.class.getName(), nextService());
		assertTrue(prefs.getBoolean("startApplock", false));

		// A later visit shows the stored states.
		act = list();
		assertEquals(R.drawable.locked, rowImage(act, 1));
		assertEquals(R.drawable.locked, rowImage(act, 4));
		assertEquals(R.drawable.unlock, rowImage(act, 5));
	}

	@Test
	public void lockedAppInFrontMeetsLockScreen() {
		// State 1 marks Chat as locked in the table that the service checks.
		new DBHelper(app).updateApp("com.example.chat", 1);
		prefs.edit().putBoolean("isPattern", true).commit();
		MyAppLockService service = Robolectric.buildService(MyAppLockService.class).create().get();
		// Cancelling the service's timer stops its scheduled runs, so the check runs once, at a
		// known moment, through timerTask.run().
		service.timer.cancel();
		ShadowUsageStatsManager usm = shadowOf(app.getSystemService(UsageStatsManager.class));
		long now = System.currentTimeMillis();
		// Usage stats and an event for Chat one second ago make Chat the app in front when the
		// task looks.
		usm.addUsageStats(0, ShadowUsageStatsManager.UsageStatsBuilder.newBuilder()
				.setPackageName("com.example.chat").setFirstTimeStamp(now - 2000)
				.setLastTimeStamp(now - 1000).setLastTimeUsed(now - 1000).build());
		usm.addEvent("com.example.chat", now - 1000, 1);
		service.timerTask.run();
		Intent next = nextActivity();
		// With isPattern true, the lock over Chat is the pattern compare screen, and it is given
		// the package name.
		assertStarts(next, LockPatternActivity.class, ACTION_COMPARE_PATTERN);
		assertEquals("com.example.chat", next.getStringExtra("packName"));

		// With isPattern false, the accessibility path starts AppLockActivity, the passcode
		// screen, instead.
		prefs.edit().putBoolean("isPattern", false).commit();
		WindowChangeDetectingService access = Robolectric.buildService(WindowChangeDetectingService.class).create().get();
		access.onServiceConnected();
		AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
		access.onAccessibilityEvent(event); // no package name
		event.setPackageName("com.example.bank");
		access.onAccessibilityEvent(event);
		// Neither the event with no package nor the unlocked Bank package started anything.
		assertNull(nextActivity());
		event.setPackageName("com.example.chat");
		access.onAccessibilityEvent(event);
		next = nextActivity();
		assertStarts(next, AppLockActivity.class, null);
		assertTrue(next.getBooleanExtra("fromAccess", false));
	}

	@Test
	public void wifiAndBluetoothLocks() {
		prefs.edit().putBoolean("wifiLock", true).putBoolean("btLock", true).commit();
		app.sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION)
				.putExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_ENABLED));
		// Advancing the clock one second runs work posted with a delay of up to that long, which a
		// plain idle would leave waiting.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(nextActivity().getBooleanExtra("wifiLock", false));

		app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
				.putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(nextActivity().getBooleanExtra("btLock", false));
	}

	ApplockSettingActivity settings() {
		return Robolectric.buildActivity(ApplockSettingActivity.class).setup().get();
	}

	void clickInDialog(int id) {
		// Clicks a view inside the most recently shown dialog, where the settings choices live.
		ShadowDialog.getLatestDialog().findViewById(id).performClick();
	}

	@Test
	public void settingsLockTypePasscodeAndPattern() {
		ApplockSettingActivity act = settings();
		act.findViewById(R.id.rl_LockType).performClick();
		// Choosing pattern in the lock-type dialog starts pattern creation, and an OK result
		// switches isPattern on.
		clickInDialog(R.id.tvpattern);
		Intent next = next(act);
		assertStarts(next, LockPatternActivity.class, ACTION_CREATE_PATTERN);
		result(act, next, RESULT_OK);
		assertTrue(prefs.getBoolean("isPattern", false));

		// Change pattern: the current one is compared first, then a new one is made.
		act.findViewById(R.id.rl_changePattern).performClick();
		next = next(act);
		assertStarts(next, LockPatternActivity.class, ACTION_COMPARE_PATTERN);
		assertTrue(next.getBooleanExtra("fromReset", false));
		result(act, next, RESULT_OK);
		next = next(act);
		assertStarts(next, LockPatternActivity.class, ACTION_CREATE_PATTERN);
		result(act, next, RESULT_OK);
		assertEquals("Pattern has been set", ShadowToast.getTextOfLatestToast());

		// Choosing passcode starts SetAppPwdActivity, and an OK result switches isPattern off.
		act.findViewById(R.id.rl_LockType).performClick();
		clickInDialog(R.id.tvpasscode);
		next = next(act);
		assertStarts(next, SetAppPwdActivity.class, null);
		result(act, next, RESULT_OK);
		assertFalse(prefs.getBoolean("isPattern", true));

		act.findViewById(R.id.rl_changePassword).performClick();
		next = next(act);
		assertTrue(next.getBooleanExtra("isFromReset", false));
		// A cancelled change keeps the old passcode and reports it in a toast.
		result(act, next, RESULT_CANCELED);
		assertEquals("Password did not changed ", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void freezeForAnHourAndBack() {
		settings().findViewById(R.id.rlFreeze).performClick();
		// Choosing lv2 in the freeze dialog sets isFrozen, clears startApplock and schedules one
		// alarm.
		clickInDialog(R.id.lv2);
		assertTrue(prefs.getBoolean("isFrozen", false));
		assertFalse(prefs.getBoolean("startApplock", true));
		ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
		long left = alarm.triggerAtTime - System.currentTimeMillis();
		// The alarm must be due in more than 59 and at most 60 minutes: 3,540,000 < left <=
		// 3,600,000 ms, allowing for the time spent since it was set.
		assertTrue(left > 59 * 60 * 1000 && left <= 60 * 60 * 1000);
		shadowOf(app).clearStartedServices();
		// Firing the alarm delivers its PendingIntent; the idle lets the receiver clear isFrozen,
		// set startApplock and start MyAppLockService again.
		alarms.fireAlarm(alarm);
		idle();
		assertFalse(prefs.getBoolean("isFrozen", true));
		assertTrue(prefs.getBoolean("startApplock", false));
		assertEquals(MyAppLockService.class.getName(), nextService());
	}

	@Test
	public void settingsRows() {
		ApplockSettingActivity act = settings();
		act.findViewById(R.id.rlRelock).performClick();
		// tvturn in the relock dialog stores immediately as false.
		clickInDialog(R.id.tvturn);
		assertFalse(prefs.getBoolean("immediately", true));
		// Each row is tapped once: sound goes from on to off, while vibration, stealth and
		// uninstall protection go from off to on.
		for (int id : new int[] { R.id.rlSound, R.id.rlVib, R.id.rl_stealth, R.id.rlUninstallProtection }) {
			act.findViewById(id).performClick();
		}
		assertFalse(prefs.getBoolean("sound_flag_app", true));
		assertTrue(prefs.getBoolean("vib_flag_app", false) && prefs.getBoolean("stealthMode", false)
				&& prefs.getBoolean("uninstallProtection", false));
		// Uninstall protection works by locking the package installer's package in the same
		// DBHelper table as any app.
		assertTrue(new DBHelper(app).getApsHasStateTrue().contains("com.google.android.packageinstaller"));

		act.findViewById(R.id.rlAccess).performClick();
		assertEquals("android.settings.ACCESSIBILITY_SETTINGS", next(act).getAction());

		act.findViewById(R.id.rlbackground).performClick();
		GridView grid = ShadowDialog.getLatestDialog().findViewById(R.id.grid);
		View first = grid.getAdapter().getView(0, null, grid);
		grid.getAdapter().getView(1, null, grid);
		// The first grid cell's first child is drawn with a GradientDrawable in color1[0], so the
		// grid follows the color1 array order.
		assertEquals(act.color1[0], ((GradientDrawable) ((ViewGroup) first).getChildAt(0).getBackground())
				.getColor().getDefaultColor());
		// Clicking position 3 saves color1[3] as clr and sets clr1 to mark that a colour is in
		// use.
		grid.performItemClick(null, 3, 3);
		assertTrue(prefs.getBoolean("clr1", false));
		assertEquals(act.color1[3], prefs.getInt("clr", 0));
	}

	@Test
	public void lockNewAppsStoresInstalledAppLocked() {
		// The running lock service (it guards a locked app) receives the installs.
		new DBHelper(app).updateApp("com.example.bank", 1);
		// The service is created and left running so that its package receiver is registered for
		// the installs below.
		Robolectric.buildService(MyAppLockService.class).create();
		Intent added = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.chat"));
		app.sendBroadcast(added);
		idle();
		// With instaLock still off, installing Chat leaves Bank as the only locked package.
		assertEquals(Arrays.asList("com.example.bank"), new DBHelper(app).getApsHasStateTrue());

		settings().findViewById(R.id.rlLockNew).performClick();
		// rlLockNew switches instaLock on, and the same broadcast then locks Chat.
		assertTrue(prefs.getBoolean("instaLock", false));
		app.sendBroadcast(added);
		idle();
		assertTrue(new DBHelper(app).getApsHasStateTrue().contains("com.example.chat"));

		// With accessibility on, the lock service stops and the accessibility service receives them.
		app.sendBroadcast(new Intent(Utils.ACTION_STOP_SELF));
		idle();
		// onServiceConnected is where the accessibility service starts listening for installs, so
		// it must be called before the Mail broadcast.
		Robolectric.buildService(WindowChangeDetectingService.class).create().get().onServiceConnected();
		app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.mail")));
		idle();
		assertTrue(new DBHelper(app).getApsHasStateTrue().contains("com.example.mail"));
	}

	@Test
	public void fakeCover() {
		ApplockSettingActivity act = settings();
		act.findViewById(R.id.rl_fakecover).performClick();
		// The fake-cover row opens CoverActivity.
		assertStarts(next(act), CoverActivity.class, null);

		CoverActivity cover = Robolectric.buildActivity(CoverActivity.class).setup().get();
		cover.findViewById(R.id.flIcon1).performClick();
		Intent next = next(cover);
		CoverTrialActivity trial = Robolectric.buildActivity(CoverTrialActivity.class, next).setup().get();
		View frame = trial.findViewById(R.id.frame);
		// A swipe from x 5 to x 310 across the frame in 100 ms is accepted as passing the trial,
		// and the screen returns RESULT_OK.
		frame.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 20, 0));
		frame.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, 310, 20, 0));
		assertEquals(RESULT_OK, shadowOf(trial).getResultCode());
		// Feeding that OK back to the cover screen stores isFakeCover as true.
		result(cover, next, RESULT_OK);
		assertTrue(prefs.getBoolean("isFakeCover", false));
	}

	@Test
	public void helperServiceRemovesNotification() {
		// removeNotification only starts HelperService; the notification is removed when the
		// service handles its start command.
		HelperService.removeNotification(app);
		assertEquals(HelperService.class.getName(), nextService());
		HelperService service = Robolectric.buildService(HelperService.class).create().startCommand(0, 1).get();
		// Handling one start command takes the service out of the foreground and stops it.
		assertTrue(shadowOf(service).isForegroundStopped() && shadowOf(service).isStoppedBySelf());
	}
}
