/*
 * Robolectric tests of the hidden-files vault, reached by typing the password and "=" on the
 * calculator. `setUp` writes a small tree under `locker1762` and stores preferences that skip the
 * first-run flow and the hint dialog. With that setup the vault root lists four entries: Trip,
 * c.jpg, d.mp4 and e.txt. AsyncTasks run inline, and tests advance the paused main looper either
 * by idling it or by moving its clock. Views, files and the static `MainActivity.list_dirs` are
 * then checked after each action.
 */
package calc.app.lock.photovideo.hidernew;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Comparator;

@RunWith(RobolectricTestRunner.class)
public class VaultTest {
	File root;
	SharedPreferences prefs;

	@Before
	public void setUp() throws Exception {
		// Runs AsyncTask work on the calling thread, so file loading and deleting finish inside
		// the click or `idle()` that starts them.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
		// `mpass` must match the four digits `unlock()` types. `needEqual` makes the "=" press
		// part of the unlock, and `showHinttNew` false keeps the hint dialog from covering the
		// vault.
		prefs.edit().putBoolean("isFirstTime", false).putString("mpass", "1234")
				.putBoolean("needEqual", true).putBoolean("showHinttNew", false).commit();
		root = new File(RuntimeEnvironment.getApplication().getFilesDir(), "locker1762");
		// Each file's content is its own relative name. "Trip" holds a nested folder to test
		// climbing back out.
		for (String n : new String[] {"Trip/Beach/a.jpg", "Trip/b.png", "c.jpg", "d.mp4"}) {
			write(f(n), n);
		}
		write(f("e.txt"), "hello");
	}

	static void write(File f, String s) throws Exception {
		f.getParentFile().mkdirs();
		try (FileOutputStream o = new FileOutputStream(f)) {
			o.write(s.getBytes());
		}
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void later(int seconds) {
		// Moves the main looper's clock forward, running tasks posted with delays of up to that
		// many seconds.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	static String next(Activity a) {
		// Consumes the next started intent and returns its class name; this throws if nothing was
		// started.
		return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
	}

	File f(String name) {
		return new File(root, name);
	}

	String read(String name) throws Exception {
		return new String(Files.readAllBytes(f(name).toPath()));
	}

	/** Types the password on the calculator and "=", and opens the vault it starts. */
	MainActivity unlock() {
		// Each call builds a new calculator, so calling `unlock()` twice in one test opens the
		// vault twice with the preferences saved in between.
		Calculator_Activity c = Robolectric.buildActivity(Calculator_Activity.class).setup().get();
		c.onClickListener1(null);
		c.onClickListener2(null);
		c.onClickListener3(null);
		c.onClickListener4(null);
		c.onClickListenerEqual(null);
		Intent i = shadowOf(c).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), i.getComponent().getClassName());
		MainActivity m = Robolectric.buildActivity(MainActivity.class, i).setup().get();
		// Idled so the folder contents posted after creation are loaded into `list_dirs` and the
		// adapter.
		idle();
		return m;
	}

	AbsListView shown(MainActivity m) {
		// Clicks and long presses must go to whichever of the list or grid is visible, chosen by
		// the activity's `isGrid` flag.
		return m.isGrid ? m.gv : m.lv;
	}

	int pos(String name) {
		// `list_dirs` is static, so it always reflects the most recently loaded folder, whichever
		// activity loaded it.
		for (int i = 0; i < MainActivity.list_dirs.size(); i++) {
			if (MainActivity.list_dirs.get(i).fileName.equals(name)) return i;
		}
		// A missing name fails the test with that name as the message.
		throw new AssertionError(name);
	}

	void click(MainActivity m, String name) {
		AbsListView v = shown(m);
		int p = pos(name);
		// A row view is built from the adapter so the click handler receives a real view, even
		// when that row has not been laid out.
		v.performItemClick(v.getAdapter().getView(p, null, v), p, p);
		idle();
	}

	void longPress(MainActivity m, String name) {
		AbsListView v = shown(m);
		int p = pos(name);
		v.getOnItemLongClickListener().onItemLongClick(v, v.getChildAt(p), p, p);
		idle();
	}

	static PopupWindow popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	String names() {
		StringBuilder b = new StringBuilder();
		// Names are comma-terminated in list order, for example "Beach,b.png," for the Trip
		// folder.
		for (ImageModel model : MainActivity.list_dirs) b.append(model.fileName).append(',');
		return b.toString();
	}

	/**
	 * The vault starts in list mode with four entries. The grid button saves `isGrid`, so the next
	 * unlock opens directly in the grid. Switching back to the list clears the flag, and a long
	 * press there still starts selection.
	 */
	@Test
	public void listAndGridSwitchIsSaved() {
		MainActivity m = unlock();
		assertEquals(View.VISIBLE, m.lv.getVisibility());
		assertEquals(4, m.lv.getAdapter().getCount());
		m.findViewById(R.id.grid_style).performClick();
		idle();
		assertTrue(prefs.getBoolean("isGrid", false));
		assertEquals(View.VISIBLE, m.gv.getVisibility());
		assertEquals(View.VISIBLE, m.findViewById(R.id.list_style).getVisibility());
		MainActivity again = unlock();
		assertEquals(View.VISIBLE, again.gv.getVisibility());
		assertEquals(4, again.gv.getAdapter().getCount());
		again.findViewById(R.id.list_style).performClick();
		idle();
		assertFalse(prefs.getBoolean("isGrid", true));
		longPress(again, "c.jpg");
		assertTrue(again.selecting);
	}

	/**
	 * Back first climbs from Beach to Trip and then to the vault root. At the root, one press only
	 * shows a toast; a second press finishes the activity and returns to the calculator.
	 */
	@Test
	public void foldersOpenBackClimbsAndDoubleBackLeaves() {
		MainActivity m = unlock();
		click(m, "Trip");
		assertEquals("Beach,b.png,", names());
		click(m, "Beach");
		assertEquals("a.jpg,", names());
		m.onBackPressed();
		// Advances two seconds so the delayed work posted by the back press has run before the
		// next press or check.
		later(2);
		assertEquals("Beach,b.png,", names());
		m.onBackPressed();
		later(2);
		assertEquals(root.getAbsolutePath(), Utils.TMP_DIRECTORY);
		m.onBackPressed();
		assertEquals("back twice to exit", ShadowToast.getTextOfLatestToast());
		assertFalse(m.isFinishing());
		m.onBackPressed();
		assertTrue(m.isFinishing());
		assertEquals(Calculator_Activity.class.getName(), next(m));
	}

	/**
	 * With `interval` set to 4, the slideshow keeps a.jpg through 3 s and shows c.png at 4 s,
	 * skipping the b.txt note. At 8 s it reaches d.jpg.
	 */
	@Test
	public void slideshowGoesOnToTheFolderImagesAtTheSetInterval() throws Exception {
		for (String n : new String[] {"Show/a.jpg", "Show/b.txt", "Show/c.png", "Show/d.jpg"}) {
			write(f(n), n);
		}
		prefs.edit().putInt("interval", 4).commit();
		MainActivity m = unlock();
		click(m, "Show");
		// The folder lists in the file system's order; by name, the note lies between images.
		MainActivity.list_dirs.sort(Comparator.comparing(model -> model.fileName));
		click(m, "a.jpg");
		ViewImageActivity v = Robolectric.buildActivity(ViewImageActivity.class,
				shadowOf(m).getNextStartedActivity()).setup().get();
		TextView name = v.findViewById(R.id.tvName);
		v.findViewById(R.id.btnSlideshow).performClick();
		later(3);
		assertEquals("a.jpg", name.getText().toString());
		later(1);
		assertEquals("c.png", name.getText().toString());
		later(4);
		assertEquals("d.jpg", name.getText().toString());
	}

	@Test
	public void imageVideoAndNoteOpen() throws Exception {
		MainActivity m = unlock();
		click(m, "c.jpg");
		Intent i = shadowOf(m).getNextStartedActivity();
		// Opening an image records its position in the static `MainActivity.index`, which the
		// viewer uses to pick the image.
		assertEquals(pos("c.jpg"), MainActivity.index);
		ViewImageActivity v = Robolectric.buildActivity(ViewImageActivity.class, i).setup().get();
		BitmapDrawable d = (BitmapDrawable) ((ImageView) v.findViewById(R.id.ivImage)).getDrawable();
		assertEquals(f("c.jpg").getPath(), shadowOf(d.getBitmap()).getCreatedFromPath());
		click(m, "d.mp4");
		i = shadowOf(m).getNextStartedActivity();
		assertEquals(VideoViewNEWActivity.class.getName(), i.getComponent().getClassName());
		assertEquals(f("d.mp4").getPath(), i.getStringExtra("videoPath"));
		click(m, "e.txt");
		// Notes are opened for a result, unlike images and videos, so the vault can reload after
		// an edit.
		i = shadowOf(m).getNextStartedActivityForResult().intent;
		ViewNoteActivity n = Robolectric.buildActivity(ViewNoteActivity.class, i).setup().get();
		EditText et = n.findViewById(R.id.etNote);
		assertEquals("hello", et.getText().toString());
		et.setText("changed");
		n.findViewById(R.id.btnSave).performClick();
		assertTrue(n.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(n).getResultCode());
		assertEquals("changed", read("e.txt"));
		// Delivering the saved result reloads the folder. The edited note is still one entry, so
		// the count stays at four.
		shadowOf(m).receiveResult(i, Activity.RESULT_OK, null);
		idle();
		assertEquals(4, MainActivity.list_dirs.size());
	}

	@Test
	public void newNoteIsCreatedOnSave() throws Exception {
		// The path does not exist yet; saving creates the file inside the existing Trip folder.
		Intent i = new Intent().putExtra("filePath", f("Trip/new.txt").getPath());
		ViewNoteActivity n = Robolectric.buildActivity(ViewNoteActivity.class, i).setup().get();
		((EditText) n.findViewById(R.id.etNote)).setText("fresh");
		n.findViewById(R.id.btnSave).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(n).getResultCode());
		assertEquals("fresh", read("Trip/new.txt"));
	}

	@Test
	public void longPressSelectsAndDeleteRemovesSelection() {
		MainActivity m = unlock();
		longPress(m, "c.jpg");
		assertTrue(m.selecting);
		assertEquals(View.VISIBLE, m.findViewById(R.id.header_edit).getVisibility());
		View cb = m.lv.getChildAt(pos("d.mp4")).findViewById(R.id.cbSelect);
		assertEquals(View.VISIBLE, cb.getVisibility());
		cb.performClick();
		m.findViewById(R.id.rlDelete).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.rlConfirm).performClick();
		m.lv.layout(0, 0, 480, 800); // the list is laid out again while the files are deleted
		idle();
		assertFalse(f("c.jpg").exists());
		assertFalse(f("d.mp4").exists());
		assertEquals("Trip,e.txt,", names());
		assertFalse(m.selecting);
	}

	@Test
	public void deleteWithNothingSelectedKeepsFiles() {
		MainActivity m = unlock();
		longPress(m, "c.jpg");
		// The long press selected c.jpg, so clicking its checkbox unselects it and leaves nothing
		// selected.
		m.lv.getChildAt(pos("c.jpg")).findViewById(R.id.cbSelect).performClick();
		m.findViewById(R.id.rlDelete).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.rlConfirm).performClick();
		idle();
		assertEquals("No items selected to delete", ShadowToast.getTextOfLatestToast());
		assertTrue(f("c.jpg").exists());
	}

	/**
	 * Restoring the Trip folder to the first listed target recreates it with its nested Beach
	 * folder under `Calculator` in external storage. It also removes the folder from the vault,
	 * dropping the root from four entries to three.
	 */
	@Test
	public void restoreKeepsSubfolders() {
		MainActivity m = unlock();
		longPress(m, "Trip");
		m.findViewById(R.id.rlRestore).performClick();
		ListView dirs = ShadowDialog.getLatestDialog().findViewById(R.id.lvDirs);
		dirs.performItemClick(null, 0, 0);
		idle();
		File out = new File(Environment.getExternalStorageDirectory(), "Calculator/Trip");
		assertTrue(new File(out, "Beach/a.jpg").exists());
		assertFalse(f("Trip").exists());
		assertEquals(3, MainActivity.list_dirs.size());
		assertEquals("Files are restored", ShadowToast.getTextOfLatestToast());
		assertFalse(m.selecting);
	}

	@Test
	public void moveSelectionIntoAnotherFolder() {
		MainActivity m = unlock();
		longPress(m, "c.jpg");
		m.findViewById(R.id.rlMove).performClick();
		Intent i = shadowOf(m).getNextStartedActivityForResult().intent;
		MoveFileActivity mv = Robolectric.buildActivity(MoveFileActivity.class, i).setup().get();
		idle();
		// Trip is the only folder at the root, so it is the first and only target listed.
		assertEquals("Trip", MoveFileActivity.list_dirs.get(0).fileName);
		mv.lv.performItemClick(null, 0, 0);
		idle();
		mv.findViewById(R.id.rlMove).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(mv).getResultCode());
		assertTrue(f("Trip/c.jpg").exists());
		// The main screen reloads only when the move screen's result is delivered, which also ends
		// selection.
		shadowOf(m).receiveResult(i, Activity.RESULT_OK, null);
		idle();
		assertFalse(names().contains("c.jpg"));
		assertFalse(m.selecting);
	}

	@Test
	public void sortPopupOrdersAndSaves() {
		MainActivity m = unlock();
		// The default order lists folders first, so dropping the "Trip," prefix leaves the three
		// file names in their current order.
		String files = names().substring("Trip,".length());
		m.findViewById(R.id.rlSort).performClick();
		PopupWindow w = popup();
		w.getContentView().findViewById(R.id.radioFiles).performClick();
		// "Files first" moves Trip to the end and stores `foldersFirst` false.
		assertEquals(files + "Trip,", names());
		assertFalse(prefs.getBoolean("foldersFirst", true));
		assertFalse(w.isShowing());
		m.findViewById(R.id.rlSort).performClick();
		popup().getContentView().findViewById(R.id.radioNew).performClick();
		assertTrue(prefs.getBoolean("isNewFirst", false));
		String[] f = files.split(",");
		// Newest-first is expected to reverse the three file names; with folders still last, for
		// example "c,d,e," becomes "e,d,c," followed by "Trip,".
		String reversed = f[2] + "," + f[1] + "," + f[0] + ",";
		assertEquals(reversed + "Trip,", names());
		// A new unlock reloads from preferences and keeps the same order, so both sort choices
		// were saved.
		unlock();
		assertEquals(reversed + "Trip,", names());
	}

	@Test
	public void firstRunHintShowsAndCanBeForgotten() {
		// Removing the key lets the hint's default apply, so the dialog appears about a second
		// after the vault opens.
		prefs.edit().remove("showHinttNew").commit();
		unlock();
		later(1);
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		d.findViewById(R.id.toggleButton1).performClick();
		d.findViewById(R.id.button1).performClick();
		assertFalse(d.isShowing());
		assertFalse(prefs.getBoolean("showHinttNew", true));
		assertTrue(prefs.getBoolean("forgetHintNew", false));
	}

	/**
	 * An OK result from the import screen reloads the folder, so the newly written f.jpg appears.
	 * It also raises `rateCount` from 5 to 6, which brings up the rating dialog, where the neutral
	 * button sets `neverRate`. Two seconds later the "File Added" toast shows, `addCount` becomes
	 * 1, and accepting the protection dialog opens the uninstall-protection screen.
	 */
	@Test
	public void addResultReloadsAndAsksForRatingAndProtection() throws Exception {
		MainActivity m = unlock();
		m.findViewById(R.id.add_btn).performClick();
		Intent i = shadowOf(m).getNextStartedActivityForResult().intent;
		assertEquals(ImportActivity.class.getName(), i.getComponent().getClassName());
		write(f("f.jpg"), "F");
		prefs.edit().putInt("rateCount", 5).commit();
		shadowOf(m).receiveResult(i, Activity.RESULT_OK, null);
		idle();
		assertTrue(names().contains("f.jpg"));
		assertEquals(6, prefs.getInt("rateCount", 0));
		AlertDialog rate = (AlertDialog) ShadowDialog.getLatestDialog();
		rate.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		idle();
		assertTrue(prefs.getBoolean("neverRate", false));
		later(2);
		assertEquals("File Added", ShadowToast.getTextOfLatestToast());
		assertEquals(1, prefs.getInt("addCount", 0));
		AlertDialog protect = (AlertDialog) ShadowDialog.getLatestDialog();
		protect.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(UninstallProtectionActivity.class.getName(), next(m));
	}

	/**
	 * Count trace: adding the selfie folder at position 0 makes five entries. Deleting c.jpg,
	 * restoring d.mp4 and removing e.txt from the adapter leave Trip and the selfie folder. The
	 * final `updateAdapter` call on entry 0 leaves only "Trip," in the list and the adapter.
	 */
	@Test
	public void publicCallsUpdateTheFolder() {
		MainActivity m = unlock();
		m.addSelfieDir(f("IntruderSelfie").getPath());
		assertEquals("IntruderSelfie", MainActivity.list_dirs.get(0).fileName);
		m.deleteSingleFileMethod(pos("c.jpg"));
		idle();
		assertFalse(f("c.jpg").exists());
		m.RestoreSingleFileMethod(pos("d.mp4"));
		idle();
		assertTrue(new File(Environment.getExternalStorageDirectory(), "Calculator/d.mp4").exists());
		m.updateAdapterDelete(MainActivity.list_dirs.get(pos("e.txt")));
		m.updateAdapter(MainActivity.list_dirs.get(0));
		assertEquals("Trip,", names());
		assertEquals(1, m.lv.getAdapter().getCount());
	}
}
