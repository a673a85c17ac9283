package calc.app.lock.photovideo.hidernew;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.View.OnClickListener;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.daltenia.Adapter.SelfieAdapter;
import com.daltenia.Adapter.SelfieModel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

public class AppIntruderActivity extends Activity {
	public static Activity act;

	// Wrong entries are counted per lock-screen visit: each visit is a new lock screen
	// instance, so the count starts again when onWrongEntry sees another instance.
	static Activity lastLockScreen;
	static int wrongCount;

	RecyclerView rvIntruder;

	/** Folder of the intruder photos, each named "<time in ms>_<app name>.jpg". */
	public static File getSelfieDir(Context context) {
		return new File(context.getFilesDir() + "/IntruderSelfie");
	}

	/** Called by the app-lock screens on each wrong passcode or pattern over appName. */
	public static void onWrongEntry(Activity lockScreen, String appName) {
		if (lockScreen != lastLockScreen) {
			lastLockScreen = lockScreen;
			wrongCount = 0;
		}
		wrongCount++;
		final Context context = lockScreen.getApplicationContext();
		final SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		if (!prefs.getBoolean("isSelfie", true)
				|| wrongCount != prefs.getInt("tryCount", 1))
			return;

		int front = -1;
		Camera.CameraInfo info = new Camera.CameraInfo();
		for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
			Camera.getCameraInfo(i, info);
			if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT)
				front = i;
		}
		if (front < 0)
			return;

		final File photo = new File(getSelfieDir(context),
				System.currentTimeMillis() + "_" + appName + ".jpg");
		Camera camera = null;
		try {
			camera = Camera.open(front);
			// The app plays its own shutter sound, or none when "isMute" is set.
			camera.enableShutterSound(false);
			camera.setPreviewTexture(new SurfaceTexture(0));
			camera.startPreview();
			camera.takePicture(new Camera.ShutterCallback() {

				@Override
				public void onShutter() {
					if (!prefs.getBoolean("isMute", true)) {
						MediaPlayer player = MediaPlayer.create(context,
								R.raw.shuttersound);
						player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

							@Override
							public void onCompletion(MediaPlayer mp) {
								mp.release();
							}
						});
						player.start();
					}
				}
			}, null, new Camera.PictureCallback() {

				@Override
				public void onPictureTaken(byte[] data, Camera cam) {
					cam.release();
					photo.getParentFile().mkdirs();
					try {
						FileOutputStream out = new FileOutputStream(photo);
						out.write(data);
						out.close();
						prefs.edit().putBoolean("isNew", true).commit();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			if (camera != null)
				camera.release();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_app_intruder);
		act = this;
		PreferenceManager.getDefaultSharedPreferences(getApplicationContext())
				.edit().putBoolean("isNew", false).commit();

		findViewById(R.id.imag).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		findViewById(R.id.ivIntruderSetting).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						startActivity(new Intent(getApplicationContext(),
								IntruderSettingActivity.class));
					}
				});
		rvIntruder = (RecyclerView) findViewById(R.id.rvIntruder);
		rvIntruder.setLayoutManager(new LinearLayoutManager(this));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Names start with the capture time in ms, so sorting them backwards puts the newest first.
		ArrayList<String> names = new ArrayList<String>();
		String[] files = getSelfieDir(this).list();
		if (files != null)
			names.addAll(Arrays.asList(files));
		Collections.sort(names, Collections.reverseOrder(new Comparator<String>() {

			@Override
			public int compare(String a, String b) {
				return Long.valueOf(a.substring(0, a.indexOf('_'))).compareTo(
						Long.valueOf(b.substring(0, b.indexOf('_'))));
			}
		}));
		SimpleDateFormat format = new SimpleDateFormat("dd MMM yyyy, hh:mm:ss a");
		ArrayList<SelfieModel> list = new ArrayList<SelfieModel>();
		for (String name : names) {
			int sep = name.indexOf('_');
			list.add(new SelfieModel(getSelfieDir(this) + "/" + name, format
					.format(new Date(Long.parseLong(name.substring(0, sep)))),
					name.substring(sep + 1, name.length() - 4)));
		}
		findViewById(R.id.tvNoIntruder).setVisibility(
				list.isEmpty() ? View.VISIBLE : View.GONE);
		rvIntruder.setAdapter(new SelfieAdapter(this, list, false));
	}
}
