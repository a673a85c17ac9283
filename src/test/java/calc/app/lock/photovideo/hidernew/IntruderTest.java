/*
 * Robolectric tests of the intruder selfie feature. AppIntruderActivity.onWrongEntry counts wrong
 * entries for each lock screen. When the count reaches tryCount and isSelfie allows it, it takes a
 * front-camera JPEG named after the locked app and sets isNew. Unless isMute is false, no shutter
 * sound plays. The list screen shows the saved photos, clears isNew, and opens a photo in
 * ExpandIntruderActivity. The settings screen stores isSelfie, isMute and tryCount. setUp installs
 * a shadow camera that returns real JPEG bytes and adds a back camera (id 0) and a front camera
 * (id 1).
 */
package calc.app.lock.photovideo.hidernew;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Camera;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import calculator.applock.AppLockActivity;
import calculator.applock.ApplockSettingActivity;

import com.daltenia.Adapter.SelfieAdapter;
import com.daltenia.Adapter.SelfieModel;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = IntruderTest.JpegCamera.class)
public class IntruderTest {

	/** ShadowCamera hands the jpeg callback an empty array; this one hands it a real JPEG. */
	@Implements(Camera.class)
	public static class JpegCamera extends ShadowCamera {
		/**
		 * The bytes every picture callback receives. setUp fills them in, so saved photos can be
		 * compared byte for byte.
		 */
		static byte[] jpeg;

		@Implementation
		protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw,
				final Camera.PictureCallback cb) {
			// The parent shadow still drives the callback order, but the jpeg callback is wrapped
			// so that it gets these bytes instead of an empty array.
			super.takePicture(shutter, raw, new Camera.PictureCallback() {
				public void onPictureTaken(byte[] empty, Camera camera) {
					cb.onPictureTaken(jpeg, camera);
				}
			});
		}
	}

	SharedPreferences prefs;
	Activity lock;

	@Before
	public void setUp() throws Exception {
		// Encodes an 8 x 8 image as JPEG in memory.
		BufferedImage img = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "jpg", out);
		JpegCamera.jpeg = out.toByteArray();
		// Every sound the app opens is known to the media player shadow as 1 s long.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK);
		addCamera(1, Camera.CameraInfo.CAMERA_FACING_FRONT);
		// A plain activity that serves as the lock-screen context for onWrongEntry and as the
		// preferences source.
		lock = Robolectric.buildActivity(Activity.class).setup().get();
		prefs = PreferenceManager.getDefaultSharedPreferences(lock);
	}

	static void addCamera(int id, int facing) {
		Camera.CameraInfo info = new Camera.CameraInfo();
		info.facing = facing;
		ShadowCamera.addCameraInfo(id, info);
	}

	File[] photos() {
		// listFiles() is null while the selfie folder does not exist, so the result becomes an
		// empty array.
		File[] files = AppIntruderActivity.getSelfieDir(lock).listFiles();
		return files == null ? new File[0] : files;
	}

	static void enterWrongPasscode(Activity screen) {
		// Four presses of key 9 give 9999, which never matches the password 1234 set below.
		for (int i = 0; i < 4; i++)
			screen.findViewById(R.id.key_9).performClick();
	}

	@Test
	public void secondWrongEntryTakesOnePhotoListedAndOpened() throws Exception {
		prefs.edit().putInt("tryCount", 2).putString("password", "1234").commit();
		Activity screen = Robolectric.buildActivity(AppLockActivity.class,
				new Intent().putExtra("wifiLock", true)).setup().get();
		enterWrongPasscode(screen);
		// With tryCount 2, the first wrong entry takes no photo. After the second and third there
		// is exactly one, so the third entry adds none.
		assertEquals(0, photos().length);
		enterWrongPasscode(screen);
		enterWrongPasscode(screen);
		assertEquals(1, photos().length);
		File shot = photos()[0];
		// The file name ends with the locked item's title, here Wi-Fi because of the wifiLock
		// extra. Its bytes are exactly the camera's JPEG.
		assertTrue(shot.getName().endsWith("_Wi-Fi.jpg"));
		assertArrayEquals(JpegCamera.jpeg, Files.readAllBytes(shot.toPath()));
		// The photo comes from camera id 1, the front camera.
		assertEquals(1, ShadowCamera.getLastOpenedCameraId());
		assertTrue(prefs.getBoolean("isNew", false));
		// An extra photo is added under the name 1000_Old.jpg, so the list has two entries with
		// the Wi-Fi photo first.
		Files.write(new File(shot.getParentFile(), "1000_Old.jpg").toPath(), JpegCamera.jpeg);

		AppIntruderActivity list = Robolectric.buildActivity(AppIntruderActivity.class).setup().get();
		// Opening the list clears isNew.
		assertFalse(prefs.getBoolean("isNew", true));
		RecyclerView rv = (RecyclerView) list.findViewById(R.id.rvIntruder);
		// The RecyclerView is measured and laid out by hand so that it creates its child rows.
		rv.measure(0, 0);
		rv.layout(0, 0, 480, 800);
		assertEquals(2, rv.getAdapter().getItemCount());
		View row = rv.getChildAt(0);
		assertTrue(((TextView) row.findViewById(R.id.tvTitle)).getText().toString().contains("Wi-Fi"));
		row.performClick();
		Intent open = shadowOf(list).getNextStartedActivity();
		assertEquals(ExpandIntruderActivity.class.getName(), open.getComponent().getClassName());
		// Tapping the row opens the full view with the file path, and that view shows the same app
		// name and time as the row.
		assertEquals(shot.getPath(), open.getStringExtra("path"));
		Activity expand = Robolectric.buildActivity(ExpandIntruderActivity.class, open).setup().get();
		assertEquals("Wi-Fi", ((TextView) expand.findViewById(R.id.tvAppName)).getText().toString());
		assertEquals(((TextView) row.findViewById(R.id.tvTime)).getText().toString(),
				((TextView) expand.findViewById(R.id.tvTime)).getText().toString());

		list.findViewById(R.id.ivIntruderSetting).performClick();
		assertEquals(IntruderSettingActivity.class.getName(),
				shadowOf(list).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void headerRowComesBeforeThePhotos() {
		AppIntruderActivity list = Robolectric.buildActivity(AppIntruderActivity.class).setup().get();
		RecyclerView rv = (RecyclerView) list.findViewById(R.id.rvIntruder);
		ArrayList<SelfieModel> photos = new ArrayList<SelfieModel>();
		photos.add(new SelfieModel("/selfies/1000_Chrome.jpg", "time", "Chrome"));
		// With the third argument true, a header row with an empty title comes before the photos.
		// Tapping it starts nothing; tapping the photo row opens its path.
		rv.setAdapter(new SelfieAdapter(list, photos, true));
		rv.measure(0, 0);
		rv.layout(0, 0, 480, 800);
		assertEquals("", ((TextView) rv.getChildAt(0).findViewById(R.id.tvTitle)).getText().toString());
		assertTrue(((TextView) rv.getChildAt(1).findViewById(R.id.tvTitle)).getText().toString().contains("Chrome"));
		rv.getChildAt(0).performClick();
		assertNull(shadowOf(list).getNextStartedActivity());
		rv.getChildAt(1).performClick();
		assertEquals("/selfies/1000_Chrome.jpg", shadowOf(list).getNextStartedActivity().getStringExtra("path"));
	}

	@Test
	public void listOpensFromAppLockSettingsAndFromVaultWhileNew() {
		Activity settings = Robolectric.buildActivity(ApplockSettingActivity.class).setup().get();
		settings.findViewById(R.id.rl_intruder).performClick();
		assertEquals(AppIntruderActivity.class.getName(),
				shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
		prefs.edit().putBoolean("isNew", true).commit();
		// While isNew is set, the vault starts the intruder list as soon as it is created.
		Activity vault = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals(AppIntruderActivity.class.getName(),
				shadowOf(vault).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void selfieOffTakesNoPhoto() {
		prefs.edit().putBoolean("isSelfie", false).commit();
		// With isSelfie off, a wrong entry neither saves a photo nor sets isNew, and the list
		// shows its empty-state text.
		AppIntruderActivity.onWrongEntry(lock, "Chrome");
		assertEquals(0, photos().length);
		assertFalse(prefs.getBoolean("isNew", false));
		AppIntruderActivity list = Robolectric.buildActivity(AppIntruderActivity.class).setup().get();
		assertEquals(View.VISIBLE, list.findViewById(R.id.tvNoIntruder).getVisibility());
	}

	@Test
	public void settingRowsStoreTheirValues() {
		IntruderSettingActivity set = Robolectric.buildActivity(IntruderSettingActivity.class).setup().get();
		// Each row flips a stored flag. These two read false afterwards.
		set.findViewById(R.id.rlEnable).performClick();
		assertFalse(prefs.getBoolean("isSelfie", true));
		set.findViewById(R.id.rlSound).performClick();
		assertFalse(prefs.getBoolean("isMute", true));

		set.findViewById(R.id.rl_tryCount).performClick();
		Dialog count = ShadowDialog.getLatestDialog();
		// Choosing lv333 stores 3, shows "3 times" and closes the dialog.
		count.findViewById(R.id.lv333).performClick();
		assertEquals(3, prefs.getInt("tryCount", 1));
		assertEquals("3 times", ((TextView) set.findViewById(R.id.tvCount)).getText().toString());
		assertFalse(count.isShowing());

		set.findViewById(R.id.rl_help).performClick();
		Dialog help = ShadowDialog.getLatestDialog();
		assertTrue(help.isShowing());
		// The help dialog closes through button1.
		help.findViewById(R.id.button1).performClick();
		assertFalse(help.isShowing());
	}

	@Test
	public void countStartsAgainOnANewLockScreen() {
		prefs.edit().putInt("tryCount", 2).commit();
		// The count belongs to each lock screen. One wrong entry on lock and one on a new activity
		// still take no photo, even with tryCount 2.
		AppIntruderActivity.onWrongEntry(lock, "Chrome");
		Activity again = Robolectric.buildActivity(Activity.class).setup().get();
		AppIntruderActivity.onWrongEntry(again, "Chrome");
		assertEquals(0, photos().length);
		// The second wrong entry on the same activity reaches tryCount 2 and takes the photo.
		AppIntruderActivity.onWrongEntry(again, "Chrome");
		assertEquals(1, photos().length);
	}

	@Test
	public void shutterSoundPlaysOnlyWhenNotMuted() {
		final ShadowMediaPlayer[] played = new ShadowMediaPlayer[1];
		// Captures the shadow of any media player the app creates.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> played[0] = shadow);
		// With isMute not set, no player is created. The photo is still taken, as the count of 2
		// at the end shows.
		AppIntruderActivity.onWrongEntry(lock, "Chrome");
		assertNull(played[0]);
		prefs.edit().putBoolean("isMute", false).commit();
		// Once isMute is false, a new lock screen's wrong entry plays the shutter sound and takes
		// the second photo.
		AppIntruderActivity.onWrongEntry(Robolectric.buildActivity(Activity.class).setup().get(), "Gmail");
		assertTrue(played[0].isReallyPlaying());
		assertEquals(2, photos().length);
	}

	@Test
	public void noFrontCameraNoPhoto() {
		// Removes both cameras and then adds back only the back camera.
		ShadowCamera.clearCameraInfo();
		// Every sound the app opens is known to the media player shadow as 1 s long.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK);
		AppIntruderActivity.onWrongEntry(lock, "Chrome");
		assertEquals(0, photos().length);
		// Without a front camera no photo is taken, and the selfie folder is not even created.
		assertNull(AppIntruderActivity.getSelfieDir(lock).list());
	}
}
