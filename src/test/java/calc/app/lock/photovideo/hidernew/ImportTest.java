/*
 * Robolectric tests walk the import flow. Files are written into a Camera folder, each with a
 * media store row. ImportActivity starts an image or video album picker, and the photo picker's
 * chosen paths are handed back up through the album picker. ImportActivity then moves the files
 * into Utils.TMP_DIRECTORY and deletes their gallery rows. setUp points TMP_DIRECTORY into the
 * app's files dir and runs AsyncTask background work at once, so each step only needs the main
 * looper idled. Further tests cover notes, the picker's selection toasts, a cancelled picker, grid
 * cell reuse and an empty video gallery.
 */
package calc.app.lock.photovideo.hidernew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.daltenia.Adapter.MyGridAdapter;
import com.daltenia.Adapter.MyGridVideoAdapter;
import com.standin.media.MediaStoreProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class ImportTest {

	static final Uri IMAGES = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
	static final Uri VIDEOS = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;

	Context context;
	File camera;
	Intent toPhotos;

	@Before
	public void setUp() {
		// Registers the media store provider before any insert or query on the gallery URIs below.
		MediaStoreProvider.register();
		// AsyncTasks run their background part at once; onPostExecute waits for the looper.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		context = RuntimeEnvironment.getApplication();
		// Every test hides into this folder of the app's own files dir. It is created up front so
		// that existing-name checks can write into it.
		Utils.TMP_DIRECTORY = context.getFilesDir() + "/locker1762";
		new File(Utils.TMP_DIRECTORY).mkdirs();
		// All media go into one "Camera" folder, which the album picker shows as a single album of
		// that name.
		camera = new File(context.getExternalFilesDir(null), "Camera");
		camera.mkdirs();
	}

	/** A small file in the Camera folder with its gallery row. */
	File media(String name, Uri gallery) throws Exception {
		// The content is "data of " plus the name, so a moved file can be told apart from one
		// hidden earlier under the same name.
		File file = new File(camera, name);
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(("data of " + name).getBytes());
		}
		ContentValues values = new ContentValues();
		values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
		// The row's DATA column holds the file path, which the pickers list and the import later
		// deletes by.
		values.put(MediaStore.MediaColumns.MIME_TYPE, gallery == IMAGES ? "image/*" : "video/*");
		context.getContentResolver().insert(gallery, values);
		return file;
	}

	int rows(Uri gallery) {
		try (Cursor c = context.getContentResolver().query(gallery, null, null, null, null)) {
			// The number of gallery rows left, used to check that hiding removes a file's row as
			// well as the file.
			return c.getCount();
		}
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static <T extends Activity> T open(Class<T> cls, Intent intent) {
		// setup() runs onCreate through onResume. The idle afterwards lets any AsyncTask's
		// onPostExecute fill the lists before the test reads them.
		T activity = Robolectric.buildActivity(cls, intent).setup().get();
		idle();
		return activity;
	}

	/** Taps the first album of the album picker and opens the photo picker it starts. */
	<T extends Activity> T openFirstAlbum(Activity albums, Class<T> photoCls) {
		ListView list = albums.findViewById(R.id.listView);
		// Position 0 is the only album here. The picker passes its name as albumName to the photo
		// screen.
		list.performItemClick(null, 0, 0);
		toPhotos = shadowOf(albums).getNextStartedActivity();
		assertEquals("Camera", toPhotos.getStringExtra("albumName"));
		return open(photoCls, toPhotos);
	}

	/** Hands the photo picker's result up through the album picker into ImportActivity. */
	void returnPicked(ImportActivity imp, Intent toAlbums, Activity albums, Activity photos) {
		assertEquals(Activity.RESULT_OK, shadowOf(photos).getResultCode());
		// The album picker must pass the photo result on and finish. ImportActivity then gets the
		// album picker's result, and the idle runs the hiding work it posts.
		shadowOf(albums).receiveResult(toPhotos, Activity.RESULT_OK, shadowOf(photos).getResultIntent());
		assertTrue(albums.isFinishing());
		shadowOf(imp).receiveResult(toAlbums, Activity.RESULT_OK, shadowOf(albums).getResultIntent());
		idle();
	}

	void assertHidden(ArrayList<String> paths) {
		for (String path : paths) {
			// A hidden file no longer exists at its old path and exists in TMP_DIRECTORY under the
			// same name.
			assertFalse(new File(path).exists());
			assertTrue(new File(Utils.TMP_DIRECTORY, new File(path).getName()).exists());
		}
	}

	@Test
	public void hidesTwoImagesPickedFromAnAlbum() throws Exception {
		media("a.png", IMAGES);
		media("b.png", IMAGES);
		media("c.png", IMAGES);
		ImportActivity imp = open(ImportActivity.class, null);
		imp.findViewById(R.id.btnImportImages).performClick();
		Intent toAlbums = shadowOf(imp).getNextStartedActivity();
		NewImageAlbumActivity albums = open(NewImageAlbumActivity.class, toAlbums);
		// Three images in one folder give a single album row.
		assertEquals(1, ((ListView) albums.findViewById(R.id.listView)).getAdapter().getCount());

		NewImagePhotoActivity photos = openFirstAlbum(albums, NewImagePhotoActivity.class);
		GridView grid = photos.findViewById(R.id.gridview);
		assertEquals(3, grid.getChildCount());
		// Cells 0 and 2 are toggled, so two of the three images are picked and the count label
		// shows 2.
		grid.getChildAt(0).findViewById(R.id.toggleButton1).performClick();
		grid.getChildAt(2).findViewById(R.id.toggleButton1).performClick();
		assertEquals("2 items(s) selected",
				((TextView) photos.findViewById(R.id.tv_selected_count)).getText().toString());
		photos.findViewById(R.id.rlGetSelected).performClick();
		ArrayList<String> paths = shadowOf(photos).getResultIntent().getStringArrayListExtra("paths");
		assertEquals(2, paths.size());

		returnPicked(imp, toAlbums, albums, photos);
		assertEquals(Activity.RESULT_OK, shadowOf(imp).getResultCode());
		assertTrue(imp.isFinishing());
		assertHidden(paths);
		// Only the unpicked image stays in the folder and in the gallery.
		assertEquals(1, camera.list().length);
		assertEquals(1, rows(IMAGES));
	}

	@Test
	public void hidesAVideo() throws Exception {
		File video = media("clip.mp4", VIDEOS);
		// A file of the same name hidden before stays beside it.
		Files.write(new File(Utils.TMP_DIRECTORY, "clip.mp4").toPath(), "hidden before".getBytes());
		ImportActivity imp = open(ImportActivity.class, null);
		imp.findViewById(R.id.btnImportVideos).performClick();
		Intent toAlbums = shadowOf(imp).getNextStartedActivity();
		NewVideoAlbumActivity albums = open(NewVideoAlbumActivity.class, toAlbums);

		NewVidePhotoActivity photos = openFirstAlbum(albums, NewVidePhotoActivity.class);
		photos.findViewById(R.id.rlSelectAll).performClick();
		photos.findViewById(R.id.rlGetSelected).performClick();

		returnPicked(imp, toAlbums, albums, photos);
		assertEquals(Activity.RESULT_OK, shadowOf(imp).getResultCode());
		ArrayList<String> paths = new ArrayList<>();
		paths.add(video.getAbsolutePath());
		assertHidden(paths);
		assertEquals("hidden before", new String(Files.readAllBytes(
				new File(Utils.TMP_DIRECTORY, "clip.mp4").toPath())));
		assertEquals("data of clip.mp4", new String(Files.readAllBytes(
				new File(Utils.TMP_DIRECTORY, "1_clip.mp4").toPath())));
		// The video's gallery row is deleted along with the file.
		assertEquals(0, rows(VIDEOS));
	}

	@Test
	public void writesANoteIntoTheCurrentFolder() throws Exception {
		ImportActivity imp = open(ImportActivity.class, null);
		imp.findViewById(R.id.btnImportNote).performClick();
		Intent toNote = shadowOf(imp).getNextStartedActivity();
		assertEquals(ViewNoteActivity.class.getName(), toNote.getComponent().getClassName());
		// The note path is a .txt in TMP_DIRECTORY that does not exist yet. The editor creates it
		// on save.
		File note = new File(toNote.getStringExtra("filePath"));
		assertEquals(new File(Utils.TMP_DIRECTORY), note.getParentFile());
		assertTrue(note.getName().endsWith(".txt"));
		assertFalse(note.exists());

		ViewNoteActivity editor = Robolectric.buildActivity(ViewNoteActivity.class, toNote).setup().get();
		((EditText) editor.findViewById(R.id.etNote)).setText("secret");
		editor.findViewById(R.id.btnSave).performClick();
		assertEquals("secret", new String(Files.readAllBytes(note.toPath())));
		// The editor's result code is passed back, and ImportActivity then finishes with RESULT_OK
		// too.
		shadowOf(imp).receiveResult(toNote, shadowOf(editor).getResultCode(), null);
		assertEquals(Activity.RESULT_OK, shadowOf(imp).getResultCode());
		assertTrue(imp.isFinishing());
	}

	NewImagePhotoActivity cameraPhotos() {
		// Opens the photo picker directly on the Camera album, skipping the album screen.
		return open(NewImagePhotoActivity.class,
				new Intent(context, NewImagePhotoActivity.class).putExtra("albumName", "Camera"));
	}

	@Test
	public void emptySelectionAsksForOneImage() throws Exception {
		media("a.png", IMAGES);
		NewImagePhotoActivity photos = cameraPhotos();
		photos.findViewById(R.id.rlGetSelected).performClick();
		// Pressing "get selected" with nothing chosen gives this toast and leaves the screen open.
		assertEquals("must select atleast One Image", ShadowToast.getTextOfLatestToast());
		assertFalse(photos.isFinishing());
	}

	@Test
	public void selectAllThenDeselectAll() throws Exception {
		media("a.png", IMAGES);
		media("b.png", IMAGES);
		NewImagePhotoActivity photos = cameraPhotos();
		TextView selected = photos.findViewById(R.id.tv_selected_count);
		photos.findViewById(R.id.rlSelectAll).performClick();
		assertEquals("2 items(s) selected", selected.getText().toString());
		// Deselect all brings the count back to 0, so the later press gets the same toast as an
		// empty selection.
		photos.findViewById(R.id.rlDeselectAll).performClick();
		assertEquals("0 items(s) selected", selected.getText().toString());
		photos.findViewById(R.id.rlGetSelected).performClick();
		assertEquals("must select atleast One Image", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void emptyAlbumButtonsKeepTheScreen() {
		// In an empty album, select all and deselect all must not fail. The video picker gives its
		// own toast for an empty selection.
		NewImagePhotoActivity photos = cameraPhotos();
		photos.findViewById(R.id.rlSelectAll).performClick();
		photos.findViewById(R.id.rlDeselectAll).performClick();
		NewVidePhotoActivity videos = open(NewVidePhotoActivity.class,
				new Intent(context, NewVidePhotoActivity.class).putExtra("albumName", "Camera"));
		videos.findViewById(R.id.rlGetSelected).performClick();
		assertEquals("must select atleast One Video", ShadowToast.getTextOfLatestToast());
		assertFalse(videos.isFinishing());
	}

	@Test
	public void cancelledPickerHidesNothing() throws Exception {
		File a = media("a.png", IMAGES);
		ImportActivity imp = open(ImportActivity.class, null);
		imp.findViewById(R.id.btnImportImages).performClick();
		// A cancelled picker result must leave the file, its gallery row and ImportActivity
		// untouched.
		shadowOf(imp).receiveResult(shadowOf(imp).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
		idle();
		assertFalse(imp.isFinishing());
		assertTrue(a.exists());
		assertEquals(1, rows(IMAGES));
	}

	@Test
	public void recycledGridCellsShowOnlyTheirOwnItem() throws Exception {
		File shot = new File(camera, "a.png");
		// A real 8 x 8 PNG, so that the video adapter's thumbnail load has an image to decode.
		ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", shot);
		ArrayList<ImagesImageModel> items = new ArrayList<>();
		// The last constructor argument is true only for item 0. The mask follows it: visible for
		// item 0, gone once the same cell is rebound to item 1.
		items.add(new ImagesImageModel(shot.getPath(), true, "a.png", true));
		items.add(new ImagesImageModel(shot.getPath(), true, "a.png", false));
		items.add(new ImagesImageModel(camera.getPath(), false, "Camera", false));
		// The album screen serves only as a context for the two adapters.
		Activity screen = open(NewVideoAlbumActivity.class, null);
		// the cell size, as the vault sets it on start
		Utils.displayWidth = screen.getResources().getDisplayMetrics().widthPixels;
		MyGridAdapter albums = new MyGridAdapter(screen, items);
		View cell = albums.getView(0, null, null);
		assertEquals(View.VISIBLE, cell.findViewById(R.id.iv_mask).getVisibility());
		assertEquals(View.GONE, albums.getView(1, cell, null).findViewById(R.id.iv_mask).getVisibility());

		MyGridVideoAdapter videos = new MyGridVideoAdapter(screen, items, null);
		View row = videos.getView(0, null, null);
		ImageView thumb = row.findViewById(R.id.imageButton1);
		Drawable placeholder = thumb.getDrawable();
		// Waits up to 500 rounds of 10 ms for the thumbnail to replace the placeholder, idling the
		// looper each round so that the load can post its result.
		for (int i = 0; i < 500 && thumb.getDrawable() == placeholder; i++) {
			idle();
			Thread.sleep(10);
		}
		Drawable shown = thumb.getDrawable();
		assertNotSame(placeholder, shown);
		// Rebinding the same row to item 2, the folder, must replace the shown thumbnail, so a
		// reused row does not keep another item's image.
		videos.getView(2, row, null);
		assertNotSame(shown, thumb.getDrawable());
	}

	@Test
	public void emptyVideoGallerySaysNoVideos() {
		NewVideoAlbumActivity albums = open(NewVideoAlbumActivity.class, null);
		// With no video rows, the album screen shows "No Videos" in textView2.
		assertEquals("No Videos", ((TextView) albums.findViewById(R.id.textView2)).getText().toString());
	}
}
