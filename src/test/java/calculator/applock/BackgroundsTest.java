/*
 * Robolectric tests for the background picker, which lists one bundled asset picture, pictures
 * already downloaded to files/BackGround, and pictures offered by a wallpaper HTTP service, then
 * downloads or applies the one tapped. setUp copies bundled bg7.jpg twice into a served applock
 * folder and points the wallpapers.url system property at a WallpaperServer started on its parent,
 * so listing and downloads really go over loopback; clearUrl removes the property after each test.
 * Listing and downloads finish on other threads, so await keeps idling the main looper until a
 * condition holds. The failure tests point the property at a closed port or an empty folder, or
 * report a network that is not connected.
 */
package calculator.applock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import calc.app.lock.photovideo.hidernew.R;

import com.daltenia.AppLock.BgImageModel;
import com.daltenia.AppLock.Utils;
import com.daltenia.AppLock.onListLoaded;
import com.standin.wallpapers.WallpaperServer;

import java.io.File;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.SocketTimeoutException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BackgroundsTest {
	private final Context app = RuntimeEnvironment.getApplication();
	private File served;

	@Before
	public void startService() throws Exception {
		// The folder name applock matches the category passed to LoadWallpapers and the
		// /applock/w2.jpg ending of the remote URLs.
		served = new File(app.getCacheDir(), "served/applock");
		served.mkdirs();
		copyBundled(new File(served, "w1.jpg"));
		copyBundled(new File(served, "w2.jpg"));
		// start returns the base URL of the server, which the loader reads from this property.
		System.setProperty("wallpapers.url", WallpaperServer.start(served.getParentFile()));
	}

	@After
	public void clearUrl() {
		System.clearProperty("wallpapers.url");
	}

	private void copyBundled(File to) throws Exception {
		// One bundled picture is copied under several names, so every served or local file has the
		// same known content.
		try (InputStream in = app.getAssets().open("bg/bg7.jpg")) {
			Files.copy(in, to.toPath());
		}
	}

	private static boolean await(BooleanSupplier done) throws InterruptedException {
		// At most 1000 rounds of idle plus a 10 ms sleep, about ten seconds; each idle runs
		// callbacks that background threads posted to the main looper.
		for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		// The condition is checked once more, so the caller can assert on a result that arrived in
		// the last round.
		return done.getAsBoolean();
	}

	private static GridView grid(Activity a) {
		return a.findViewById(R.id.gridView1);
	}

	private static BgImageModel item(Activity a, int position) {
		return (BgImageModel) grid(a).getAdapter().getItem(position);
	}

	private static BackGroundsActivity open(int items) throws InterruptedException {
		BackGroundsActivity a = Robolectric.buildActivity(BackGroundsActivity.class).setup().get();
		// The grid count only changes after the background listing finishes, so the activity is
		// returned once it shows the expected number of items.
		assertTrue(await(() -> grid(a).getAdapter().getCount() == items));
		return a;
	}

	private static void tap(Activity a, int position) {
		GridView g = grid(a);
		// Builds the cell view and clicks it with the position as id, the same path as a real tap
		// on the grid.
		g.performItemClick(g.getAdapter().getView(position, null, g), position, position);
	}

	@Test
	public void gridShowsBundledDownloadedAndRemoteWallpapers() throws Exception {
		// Putting w1 in files/BackGround first makes it a downloaded picture, so the grid is
		// bundled, local w1 and remote w2.
		File local = new File(app.getFilesDir(), "BackGround/w1.jpg");
		local.getParentFile().mkdirs();
		copyBundled(local);
		BackGroundsActivity a = open(3);
		assertEquals("file:///android_asset/bg/bg7.jpg", item(a, 0).imageUrl);
		assertEquals(local.getAbsolutePath(), item(a, 1).imageUrl);
		// w1 is already downloaded, so only w2 comes from the service
		assertTrue(item(a, 2).imageUrl.endsWith("/applock/w2.jpg"));
		assertFalse(item(a, 2).isAvailable);
		ListAdapter ad = grid(a).getAdapter();
		View bundled = ad.getView(0, null, grid(a));
		assertEquals(View.GONE, bundled.findViewById(R.id.flDownload).getVisibility());
		// Cell height is screenHeight * 320 / 800; for a screen 1600 pixels high this is 640.
		assertEquals(Utils.screenHeight * 320 / 800, bundled.findViewById(R.id.iv1).getLayoutParams().height);
		// A zero screen height would make the check above pass as 0 == 0, so it is ruled out here.
		assertTrue(Utils.screenHeight > 0);
		// The download mark shows only on remote pictures that are not stored yet.
		assertEquals(View.VISIBLE, ad.getView(2, null, grid(a)).findViewById(R.id.flDownload).getVisibility());
	}

	@Test
	public void remoteTapDownloadsItAndSecondTapSetsIt() throws Exception {
		BackGroundsActivity a = open(3);
		// With no local files, position 1 is the remote w1.
		tap(a, 1);
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress.isShowing());
		assertTrue(await(() -> !progress.isShowing()));
		// The progress dialog still reads 100% after it closes, showing the download ran to its
		// end.
		assertEquals("100%", ((TextView) progress.findViewById(R.id.tvDownloading)).getText().toString());
		File got = new File(a.getFilesDir(), "BackGround/w1.jpg");
		assertEquals(new File(served, "w1.jpg").length(), got.length());
		assertEquals("Select again to apply background", ShadowToast.getTextOfLatestToast());
		// The grid item is updated in place to the local file, so the second tap finds it
		// available.
		assertTrue(item(a, 1).isAvailable);
		assertEquals(got.getAbsolutePath(), item(a, 1).imageUrl);

		tap(a, 1);
		// The second tap applies the picture: lock_bg.jpg is written and the screen finishes.
		assertTrue(await(a::isFinishing));
		assertTrue(new File(a.getFilesDir(), "lock_bg.jpg").length() > 0);
		assertEquals("Applock background changed", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void bundledTapSetsItAtOnce() throws Exception {
		// A lock colour picked before gives way to the picture.
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
		prefs.edit().putBoolean("clr1", true).commit();
		BackGroundsActivity a = open(3);
		tap(a, 0);
		assertTrue(await(a::isFinishing));
		// A bundled picture needs no download, so no progress dialog is ever shown.
		assertNull(ShadowDialog.getLatestDialog());
		assertTrue(new File(a.getFilesDir(), "lock_bg.jpg").length() > 0);
		// clr1 is cleared, so the picture is used instead of the colour picked earlier.
		assertFalse(prefs.getBoolean("clr1", true));
	}

	@Test
	public void bundledPictureIsDecodedNearTheAskedSize() {
		// bg7.jpg is 90x160: a 20x20 request halves it twice.
		assertEquals(40, Utils.decodeSampledBitmapFromAsset(app, "bg/bg7.jpg", 20, 20).getHeight());
	}

	@Test
	public void failedDownloadLeavesGridAsItWas() throws Exception {
		BackGroundsActivity a = open(3);
		// Removing w1 from the server after the listing makes only its download fail.
		assertTrue(new File(served, "w1.jpg").delete());
		tap(a, 1);
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(await(() -> !progress.isShowing()));
		assertFalse(new File(a.getFilesDir(), "BackGround/w1.jpg").exists());
		assertEquals(3, grid(a).getAdapter().getCount());
		assertFalse(item(a, 1).isAvailable);
		// Nothing about the grid changes: no file, same count, item still not available, and the
		// screen stays open.
		assertFalse(a.isFinishing());
	}

	@Test
	public void unreachableServiceLeavesGridAsItWas() throws Exception {
		int port;
		// Binding to port 0 takes a free port, and closing the socket leaves a port where no
		// server is listening.
		try (ServerSocket closed = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
			port = closed.getLocalPort();
		}
		System.setProperty("wallpapers.url", "http://127.0.0.1:" + port + "/");
		BackGroundsActivity a = Robolectric.buildActivity(BackGroundsActivity.class).setup().get();
		assertTrue(loadFails(a));
		// Only the bundled picture remains when the listing can't be fetched.
		assertEquals(1, grid(a).getAdapter().getCount());
	}

	private boolean loadFails(BackGroundsActivity a) throws Exception {
		// A one-element array lets the anonymous callback set a flag that the await condition then
		// reads.
		boolean[] failed = { false };
		// Constructing LoadWallpapers is enough to start the request; gotList is ignored since
		// only failure matters here.
		new LoadWallpapers(a, "applock", new onListLoaded() {
			public void gotList(ArrayList<?> list) {
			}

			public void loadFailed() {
				failed[0] = true;
			}
		});
		return await(() -> failed[0]);
	}

	@Test
	public void emptyAnswerReportsFailure() throws Exception {
		// With no wallpapers to list the service answers success 0.
		assertTrue(new File(served, "w1.jpg").delete() && new File(served, "w2.jpg").delete());
		BackGroundsActivity a = Robolectric.buildActivity(BackGroundsActivity.class).setup().get();
		assertTrue(loadFails(a));
	}

	@Test
	public void noConnectedNetworkSendsNoRequest() throws Exception {
		// A socket with backlog 1 that is never accepted stands ready, so any request would reach
		// it.
		try (ServerSocket service = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
			System.setProperty("wallpapers.url", "http://127.0.0.1:" + service.getLocalPort() + "/");
			// The active network is reported as connecting, not connected.
			shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE))
					.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTING,
							ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTING));
			BackGroundsActivity a = Robolectric.buildActivity(BackGroundsActivity.class).setup().get();
			service.setSoTimeout(500);
			// accept times out after 500 ms, showing that no request reached the server.
			assertThrows(SocketTimeoutException.class, service::accept);
			assertEquals(1, grid(a).getAdapter().getCount());
		}
	}

	@Test
	public void galleryButtonAsksForAPicture() {
		BackGroundsActivity a = Robolectric.buildActivity(BackGroundsActivity.class).setup().get();
		a.findViewById(R.id.rlBtnGallery).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
		// The gallery button asks for a picture from external images with request code 1001.
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.intent.getData());
		assertEquals(1001, pick.requestCode);
		// the picked picture is not applied here: the screen stays and no background is written
		shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		assertFalse(a.isFinishing());
		assertFalse(new File(a.getFilesDir(), "lock_bg.jpg").exists());

		Activity fromLock = Robolectric.buildActivity(BackGroundsActivity.class,
				new Intent(app, BackGroundsActivity.class).putExtra("fromLock", true)).setup().get();
		// Opened from the lock screen with fromLock, the picker hides the gallery button.
		assertEquals(View.GONE, fromLock.findViewById(R.id.rlBtnGallery).getVisibility());
	}
}
