/*
 * Static helpers for an app-lock screen. They find the foreground app through usage stats from
 * Lollipop on, or the running-task list before it, and check whether usage access and this app's
 * accessibility service are enabled. Other helpers decode images at a reduced sample size, save a
 * background bitmap off the main thread, register new files with the media store, and show the
 * lock-type and permission dialogs. Night mode is kept in default shared preferences and copied
 * into the static isNightMode flag. getStaticNightMode must run before setViewNightMode, or views
 * follow the default false and are hidden.
 */
package com.daltenia.AppLock;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.ActivityManager.RunningTaskInfo;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import calc.app.lock.photovideo.hidernew.R;

import calculator.applock.ApplockSettingActivity;
import calculator.applock.ListApplicationActivity;
import calculator.applock.WindowChangeDetectingService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class Utils {

	/**
	 * Cached copy of the stored night-mode preference; only getStaticNightMode loads it from
	 * preferences, and setNightMode does not update it.
	 */
	public static boolean isNightMode=false;
	public static Typeface tf;
	public static int screenWidth;
	public static int screenHeight;
	public static int colorCode;
	public static int colorCode_statusbar =0xff00796b;

	public static int colopo=100;
	public static char[] pattern_arry;

	public static String ACTION_UPDATE = "applock.list.refreshList";
	public static String ACTION_REMOVE_APP = "com.calculator.vault.removeapp";
	public static String ACTION_STOP_SELF = "applock.list.stopself";
	/**
	 * Filled once when the class loads. SocialAppColors is an inner class, so it needs an
	 * enclosing instance, hence new Utils().
	 */
	public static LinkedHashMap<String, Integer> mapColorsSocials = new Utils().new SocialAppColors();

	/**
	 * The dialog's only wired action is button1, which dismisses it and calls startSettingIntent
	 * on the static ListApplicationActivity.act, so that field must be set before the button is
	 * tapped.
	 */
	public static void showApplockPermissionDialog(final Activity act) {
		Dialog dialog = new Dialog(act,
				androidx.appcompat.R.style.Theme_AppCompat_Dialog);
		View dialogView = act.getLayoutInflater().inflate(
				R.layout.permission_applock_dialog, null);
		dialog.setContentView(dialogView);
		View btn = dialogView.findViewById(R.id.button1);
		btn.setOnClickListener(new Utils().new PermissionButtonListener(dialog));

		// Any exception from show is swallowed, so on failure the dialog just does not appear.
		try {
			dialog.show();
		} catch (Exception e) {

		}

	}

	/**
	 * Handles a tap in the list built by showLockTypeDialog, where index 0 is Passcode and 1 is
	 * Pattern. Picking the lock type already in use only shows a toast.
	 */
	class LockTypeClickListener implements DialogInterface.OnClickListener {
		private final ApplockSettingActivity activity;

		LockTypeClickListener(ApplockSettingActivity activity) {
			this.activity = activity;
		}

		public void onClick(DialogInterface dialog, int which) {
			switch (which) {

			case 0:
				// A pattern lock currently being set is what allows switching to a passcode;
				// otherwise the passcode is already the active type.
				if (activity.isLockTypePattern()) {
					activity.startPasscodeCreateActivity();
				} else {
					ToastUtils.show(activity, "Passcode Already set");
				}
				break;
			
			case 1:
				if (activity.isLockTypePattern()) {
					ToastUtils.show(activity, "Pattern lock Already set");
				} else {
					activity.startPatternCreateActivity();
				}
			default:
				break;
			}
		}
	}

	/**
	 * From Lollipop on, the builder is given the Material light alert theme; older versions get
	 * the default dialog theme.
	 */
	public static void showLockTypeDialog(ApplockSettingActivity activity) {
		final CharSequence[] items = { "Passcode", "Pattern" };
		AlertDialog.Builder builder = null;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			builder = new AlertDialog.Builder(activity,
					android.R.style.Theme_Material_Light_Dialog_Alert);
		} else {
			builder = new AlertDialog.Builder(activity);
		}

		builder.setTitle("Select Lock Type");
		builder.setItems(items, new Utils().new LockTypeClickListener(activity));
		builder.show();

	}

	class PermissionButtonListener implements View.OnClickListener {

		private final Dialog dialog;

		PermissionButtonListener(Dialog dialog) {
			this.dialog = dialog;
		}

		@Override
		public void onClick(View v) {
			dialog.dismiss();
			ListApplicationActivity.act.startSettingIntent();
		}

	}

	/**
	 * Below Lollipop no usage-access grant is needed, so the result is true. Otherwise only
	 * MODE_ALLOWED for this app's uid counts; MODE_DEFAULT or MODE_IGNORED both give false.
	 */
	@TargetApi(Build.VERSION_CODES.KITKAT)
	public static boolean hasApplockPermission(Context context) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
			return true;
		AppOpsManager appOpsManager = (AppOpsManager) context
				.getSystemService(Context.APP_OPS_SERVICE);
		int mode = appOpsManager.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
				android.os.Process.myUid(),
				context.getPackageName());
		if (mode == AppOpsManager.MODE_ALLOWED) {
			return true;
		}
		return false;
	}

	/**
	 * Reads the bounds from a prior inJustDecodeBounds pass. The image is halved once, and then
	 * the power-of-two factor doubles while both halves still exceed the request. For example,
	 * 3000x4000 with a 500x500 request halves to 1500x2000; the factor goes 1 to 2 to 4, and stops
	 * because 1500/4 = 375 is not over 500, so 4 is returned. An image already within the request
	 * on both sides gets 1.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options,
			int reqWidth, int reqHeight) {
		int height = options.outHeight;
		int width = options.outWidth;
		int inSampleSize = 1;

		if (height > reqHeight || width > reqWidth) {

			height = height / 2;
			width = width / 2;

			while (width / inSampleSize > reqWidth
					&& height / inSampleSize > reqHeight) {
				inSampleSize *= 2;
			}
		}

		return inSampleSize;
	}

	/**
	 * Decodes in two passes: a bounds-only pass, then the real decode with the computed sample
	 * size. The asset is opened twice because the first stream has already been read. Any
	 * IOException is printed and the result stays null.
	 */
	public static Bitmap decodeSampledBitmapFromAsset(Context context,
			String ref, int reqWidth, int reqHeight) {
		Bitmap result = null;
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		try {
			try (InputStream bounds = context.getAssets().open(ref)) {
				BitmapFactory.decodeStream(bounds, null, options);
			}
			options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
			options.inJustDecodeBounds = false;
			try (InputStream stream = context.getAssets().open(ref)) {
				final Rect rect = new Rect();
				result = BitmapFactory.decodeStream(stream, rect, options);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Returns at once; the file is written later on an AsyncTask worker thread, so the caller must
	 * not recycle the bitmap before then.
	 */
	public static void saveBg(Context context,
			Bitmap bitmap) {
		new Utils().new SaveBackgroundTask(context,
				bitmap).execute();
	}

	/**
	 * Writes the bitmap as a quality-100 JPEG to Android/data/<package>/Bg/tmp_bg.jpg under
	 * external storage, replacing the previous file on each save. The Bg directory is created
	 * first because FileOutputStream does not create parent folders.
	 */
	public class SaveBackgroundTask extends AsyncTask<Void, Void, Void> {

		private final Context context;
		private final Bitmap bitmap;

		SaveBackgroundTask(Context context, Bitmap bitmap) {
			this.context = context;
			this.bitmap = bitmap;
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				File file = new File(Environment.getExternalStorageDirectory()
						+ "/Android/data/" + context.getPackageName()
						+ "/Bg/tmp_bg" + ".jpg");

				File dir = new File(Environment.getExternalStorageDirectory()
						+ "/Android/data/" + context.getPackageName() + "/Bg");
				if (!dir.exists()) {
					dir.mkdirs();
				}

				try (FileOutputStream outer = new FileOutputStream(file)) {
					bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outer);
				}

			} catch (IOException e) {
				e.printStackTrace();
			}

			return null;
		}

	}

	/**
	 * One dp equals one pixel at 160 dpi. At densityDpi 480 the factor is 3, so 90 px becomes 30
	 * dp.
	 */
	public static float convertPixelsToDp(float px, Context context) {
		Resources resources = context.getResources();
		DisplayMetrics metrics = resources.getDisplayMetrics();
		float dp = px / (metrics.densityDpi / 160f);
		return dp;
	}

	/**
	 * Inverse of convertPixelsToDp: at densityDpi 480, 30 dp becomes 90 px.
	 */
	public static float convertDpToPixel(float dp, Context context) {
		Resources resources = context.getResources();
		DisplayMetrics metrics = resources.getDisplayMetrics();
		float px = dp * (metrics.densityDpi / 160f);
		return px;
	}

	/**
	 * Sums the byte length of every file in the tree and returns whole megabytes, rounded down by
	 * integer division. For example, 5,500,000 bytes / 1,048,576 gives 5.
	 */
	public static int folderSize(File directory) {
		long length = 0;
		// Subfolders' files are appended to the list, so every file's bytes are summed.
		List<File> files = new ArrayList<File>(Arrays.asList(directory.listFiles()));
		for (int i = 0; i < files.size(); i++) {
			File file = files.get(i);
			if (file.isFile())
				length += file.length();
			else
				files.addAll(Arrays.asList(file.listFiles()));
		}

		int length_in_mb = (int) (length / (1024 * 1024));
		return length_in_mb;
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public static String getProcessNew(UsageStatsManager usm,
			Context context) throws Exception {
		try {
			long time = System.currentTimeMillis();
			// Only apps used in the last 10 seconds count, so an idle device yields null.
			final List<UsageStats> stats = usm.queryUsageStats(
					UsageStatsManager.INTERVAL_DAILY, time - 10 * 1000, time);
			// We get usage stats for the last 10 seconds
			if (stats == null) {
				return null;
			}
			// Keyed by last-used time, so lastKey gives the most recently used package. Two
			// entries with the same timestamp keep only the later one in the list.
			SortedMap<Long, UsageStats> statsSortedMap = new TreeMap<Long, UsageStats>();
			for (UsageStats usageStats : stats) {
				statsSortedMap.put(usageStats.getLastTimeUsed(), usageStats);
			}
			if (statsSortedMap.isEmpty()) {
				return null;
			}
			String topPackageName = statsSortedMap
					.get(statsSortedMap.lastKey()).getPackageName();
			return topPackageName;
		} catch (Exception e) {
			Log.d("main", "Wxxxxexx " + e);
			return null;
		}
	}

	/**
	 * Pre-Lollipop path: the first entry of getRunningTasks(1) is the task in front, and its top
	 * activity's package is reported.
	 */
	public static String getProcessOld(Context context) throws Exception {
		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Activity.ACTIVITY_SERVICE);
		List<RunningTaskInfo> appList = activityManager.getRunningTasks(1);
		if (appList != null) {
			RunningTaskInfo curr = appList.get(0);
			return curr.topActivity.getPackageName();
		}
		return null;
	}

	/**
	 * Uses isInteractive from API 20 on and the older isScreenOn below it; exactly one side of the
	 * or can be true on a given device.
	 */
	@TargetApi(Build.VERSION_CODES.KITKAT_WATCH)
	public static boolean isScreenOn(PowerManager powerManager) {
		return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH && powerManager
				.isInteractive())
				|| (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT_WATCH && powerManager
						.isScreenOn());
	}

	/**
	 * Picks the usage-stats lookup from Lollipop on and the running-task lookup before it, so both
	 * paths yield a package name or null.
	 */
	public static String getProcess(UsageStatsManager usm,
			Context context) throws Exception {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			return getProcessNew(usm, context);
		}
		return getProcessOld(context);
	}

	/**
	 * Same version split as getProcess, but from Lollipop on it inspects running processes instead
	 * of usage stats and needs no UsageStatsManager.
	 */
	public static String getInActivityProcess(Context context) throws Exception {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			return getProcessMoreThanLol(context);
		}
		return getProcessOld(context);
	}

	/**
	 * Reads the processState field of RunningAppProcessInfo through reflection and picks the first
	 * foreground process with an unknown importance reason whose state equals PROCESS_STATE_TOP.
	 * It returns that process name. If no process matches, or reflection fails, the exception
	 * lands in the outer catch and an empty string is returned instead of null.
	 */
	public static String getProcessMoreThanLol(Context context) {
		RunningAppProcessInfo currentInfo = null;
		Field field = null;
		final int PROCESS_STATE_TOP = 2;
		try {
			field = RunningAppProcessInfo.class.getDeclaredField("processState");
		} catch (Exception ignored) {
		}
		try {
			ActivityManager am = (ActivityManager) context
					.getSystemService(Context.ACTIVITY_SERVICE);
			List<RunningAppProcessInfo> appList = am.getRunningAppProcesses();
			for (RunningAppProcessInfo app : appList) {
				if (app.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND  && app.importanceReasonCode == RunningAppProcessInfo.REASON_UNKNOWN) {
					Integer state = null;
					try {
						// When the field lookup failed, field is null; the exception is swallowed
						// and state stays null, so the process is skipped.
						state = field.getInt(app);
					} catch (Exception ignored) {
					}
					if (state != null && state == PROCESS_STATE_TOP) {
						currentInfo = app;
						break;
					}
				}
			}
			return currentInfo.processName;
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * Only CALL_STATE_RINGING gives true; idle and off-hook both give false.
	 */
	public static boolean isRinging(TelephonyManager manager) {
		int state = manager.getCallState();
		boolean retVal = false;
		switch (state) {
		case TelephonyManager.CALL_STATE_RINGING:
			retVal = true;
			break;
		}
		return retVal;
	}

	/**
	 * commit writes synchronously, so the value is on disk when this returns. The static
	 * isNightMode flag is left as it was until getStaticNightMode runs.
	 */
	public static void setNightMode(Context context, boolean isNight) {
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor ed = sp.edit();
		ed.putBoolean("isNightMode", isNight);
		ed.commit();
	}

	public static void getStaticNightMode(Context context) {
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(context);
		Utils.isNightMode = sp.getBoolean("isNightMode", false);
	}

	/**
	 * Shows the view in night mode and removes it from layout otherwise, based on the cached flag
	 * rather than on preferences.
	 */
	public static void setViewNightMode(View view) {
		if (isNightMode) {
			view.setVisibility(View.VISIBLE);
		} else {
			view.setVisibility(View.GONE);
		}
	}

	public static void scanMedia(Context context,
			File file, String media) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
			if(media.equals("video/*")){
			    ContentValues contentValues = new ContentValues();
			    contentValues.put(MediaStore.Video.Media.DATA, file.getAbsolutePath());
			    contentValues.put(MediaStore.Video.Media.MIME_TYPE, media);
			   context.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, contentValues);
			}
			else if(media.equals("image/*")){
				ContentValues contentValues = new ContentValues();
			    contentValues.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
			    contentValues.put(MediaStore.Images.Media.MIME_TYPE, media);
			   context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
				
			}
		} else {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				if (media.equals("image/*") || media.equals("video/*")) {
					Intent i = new Intent(
							Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
					i.setData(Uri.fromFile(file));
					context.sendBroadcast(i);
				}
			} else {
				if (media.equals("image/*") || media.equals("video/*")) {
					context.sendBroadcast(new Intent(
							Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
							Uri.fromFile(file)));
				}
			}
		}

	}
	/**
	 * Same two-pass subsampled decode as decodeSampledBitmapFromAsset, but from a file path;
	 * BitmapFactory returns null when the file cannot be decoded.
	 */
	public static Bitmap decodeBitmapFromFile(String pathName, int reqWidth, int reqHeight) {
		 
	    // First decode with inJustDecodeBounds=true to check dimensions
	    final BitmapFactory.Options options = new BitmapFactory.Options();
	    options.inJustDecodeBounds = true;
	    BitmapFactory.decodeFile(pathName, options);
	 
	    // Calculate inSampleSize
	    options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
	 
	    // Decode bitmap with inSampleSize set
	    options.inJustDecodeBounds = false;
	    return BitmapFactory.decodeFile(pathName, options);
	}
	/**
	 * Maps app package names to ARGB colours in insertion order, which LinkedHashMap keeps during
	 * iteration.
	 */
	class SocialAppColors extends LinkedHashMap<String, Integer> {
		private static final long serialVersionUID = 1L;
		/**
		 * List of some social applications available on Google Play
		 */
		SocialAppColors() {
			this.put("com.whatsapp", 0xff30b844);
			this.put("com.facebook.katana", 0xff3b5998);
			this.put("com.tencent.mm", 0xff00d20d);
			this.put("com.facebook.orca", 0xff0084ff);
			this.put("com.viber.voip", 0xff8f5db7);
			this.put("jp.naver.line.android", 0xff00c300);
			this.put("com.imo.android.imoim", 0xff1f59ae);
			this.put("com.google.android.apps.messaging", 0xff00abf7);
			this.put("com.instagram.android", 0xffe1306c);
			this.put("com.snapchat.android", 0xfffffc00);
			this.put("com.twitter.android", 0xff55acee);
			this.put("org.telegram.messenger", 0xff0088cc);
			this.put("com.skype.raider", 0xff00aded);
			this.put("com.bsb.hike", 0xff3db1fb);
			this.put("com.nimbuzz", 0xffff9c1c);
			this.put("com.tinder", 0xfff16464);
			this.put("com.bbm", 0xff414141);
		}
	}

	/**
	 * Returns true only when the package has a launch intent and startActivity does not throw. A
	 * package with no launcher entry returns false silently, while an ActivityNotFoundException
	 * also shows a toast.
	 */
	public static boolean launchApp(Context ctx, PackageManager packageManager, String packageName) {
	    Intent i = packageManager.getLaunchIntentForPackage(packageName);
	    if (i != null) {
	        try {
	        	ctx.startActivity(i);
	            return true;
	        } catch (ActivityNotFoundException e) {
	        	Toast.makeText(ctx, "Applications Not Found", Toast.LENGTH_LONG).show();
	        }
	    }
	    return false;
	}
	
	/**
	 * Builds the expected entry as "<package>/<canonical class name>" of
	 * WindowChangeDetectingService. If accessibility is globally enabled (value 1), it compares
	 * that entry case-insensitively against each colon-separated item in
	 * ENABLED_ACCESSIBILITY_SERVICES. A missing setting leaves the flag at 0 and gives false, as
	 * does a null service list.
	 */
	public static boolean isAccessibilitySettingsOn(Context mContext) {
		int accessibilityEnabled = 0;
		final String service = mContext.getPackageName() + "/" + WindowChangeDetectingService.class.getCanonicalName();
		try {
			accessibilityEnabled = Settings.Secure.getInt(
					mContext.getApplicationContext().getContentResolver(),
					Settings.Secure.ACCESSIBILITY_ENABLED);
		} catch (Settings.SettingNotFoundException e) {
		}
		TextUtils.SimpleStringSplitter mStringColonSplitter = new TextUtils.SimpleStringSplitter(
				':');

		if (accessibilityEnabled == 1) {
			String settingValue = Settings.Secure
					.getString(mContext.getApplicationContext()
							.getContentResolver(),
							Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
			if (settingValue != null) {
				mStringColonSplitter.setString(settingValue);
				while (mStringColonSplitter.hasNext()) {
					String accessibilityService = mStringColonSplitter.next();

					if (accessibilityService.equalsIgnoreCase(service)) {
						return true;
					}
				}
			}
		}

		return false;
	}
}
