/*
 * Starts the app inside Robolectric and prints a text outline of each screen it reaches. The
 * media-store and keystore providers are registered first. A bundled background image is then
 * copied into the cache and served, with the server's address put in the `wallpapers.url` system
 * property. Only after that is the calculator activity built. If the calculator starts another
 * activity at launch, that activity is built from the same intent and printed as well.
 */
package calc.app.lock.photovideo.hidernew;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.standin.keystore.AndroidKeyStoreProvider;
import com.standin.media.MediaStoreProvider;
import com.standin.wallpapers.WallpaperServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start in Robolectric, its host here: does the host's part (registers what stubs/
 * provides), launches Calculator_Activity, the launcher, and prints what the screen shows.
 * Run by the README's start command; not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	/**
	 * Providers and the wallpaper property are set up before any activity is built, so that
	 * whatever the activity reads at creation is already present.
	 */
	@Test
	public void start() throws IOException {
		MediaStoreProvider.register();
		AndroidKeyStoreProvider.install();
		// The image goes to `wallpapers/applock/remote1.jpg` under the cache dir, while the server
		// is given the parent `wallpapers` directory, so the file is served under the `applock/`
		// path.
		File wallpapers = new File(RuntimeEnvironment.getApplication().getCacheDir(), "wallpapers/applock");
		wallpapers.mkdirs();
		try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open("bg/bg7.jpg")) {
			// REPLACE_EXISTING lets repeated runs overwrite the copy left in the cache by an
			// earlier run.
			Files.copy(in, new File(wallpapers, "remote1.jpg").toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		System.setProperty("wallpapers.url", WallpaperServer.start(wallpapers.getParentFile()));
		Activity calc = Robolectric.buildActivity(Calculator_Activity.class).setup().get();
		System.out.println("== " + calc.getClass().getSimpleName());
		print(calc.getWindow().getDecorView(), "  ");
		// Null when the calculator started nothing during setup; only a single follow-on screen is
		// printed.
		Intent next = shadowOf(calc).getNextStartedActivity();
		if (next != null) {
			Activity shown = Robolectric.buildActivity(classOf(next), next).setup().get();
			System.out.println("== " + shown.getClass().getSimpleName() + " (started by the calculator)");
			print(shown.getWindow().getDecorView(), "  ");
		}
	}

	/**
	 * Resolves the activity class from the intent's explicit component name. A class that cannot
	 * be loaded is rethrown unchecked, so `start` fails rather than printing a partial outline.
	 */
	@SuppressWarnings("unchecked")
	private static Class<? extends Activity> classOf(Intent intent) {
		try {
			return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Walks the view tree depth-first with the same indent at every level. A view that is not
	 * VISIBLE is skipped together with all its children. A TextView with text prints as `name:
	 * "text"`; one with empty text but a hint prints as `name: (hint) hint`. The `name: ` prefix
	 * is left out when the id is not positive, for example View.NO_ID (-1).
	 */
	private static void print(View view, String indent) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			CharSequence hint = ((TextView) view).getHint();
			if (text.length() > 0 || hint != null) {
				String id = view.getId() <= 0 ? "" : view.getResources().getResourceEntryName(view.getId()) + ": ";
				System.out.println(indent + id + (text.length() > 0 ? "\"" + text + "\"" : "(hint) " + hint));
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				print(group.getChildAt(i), indent);
			}
		}
	}
}
