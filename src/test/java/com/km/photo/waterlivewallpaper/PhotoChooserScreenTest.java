/*
 * Robolectric tests that drive PhotoChooserScreen as a user would: open it, click Browse or Done
 * by button text, feed the pick result back, and check the stored address and the preview bitmap.
 * Background work is forced inline before each test, and the main looper is idled afterwards so
 * results posted to it land before the assertions. photo() and save() write a real PNG and store
 * its address under the chooser's preference key, and LiveWallpaperTest reuses both.
 */
package com.km.photo.waterlivewallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

@RunWith(RobolectricTestRunner.class)
public class PhotoChooserScreenTest {

	@Before
	public void runBackgroundWorkInline() {
		// AsyncTask background work runs on the calling thread, but results posted back to the
		// main looper still wait until that looper is idled.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	/** Writes a width x height PNG to a file and returns its address. */
	public static String photo(int width, int height) throws Exception {
		File file = File.createTempFile("photo", ".png");
		file.deleteOnExit();
		try (FileOutputStream out = new FileOutputStream(file)) {
			// An empty transparent bitmap is enough, because the tests only check sizes.
			Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
					.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return Uri.fromFile(file).toString();
	}

	/** Saves a photo's address as the chooser does. */
	public static void save(String photo) {
		RuntimeEnvironment.getApplication()
				.getSharedPreferences(AppConstants.PREF_NAME, Context.MODE_PRIVATE).edit()
				.putString(AppConstants.DIR_PATH, photo).commit();
	}

	private static PhotoChooserScreen open() {
		PhotoChooserScreen screen = Robolectric.setupActivity(PhotoChooserScreen.class);
		// Idling lets anything posted during start-up finish before the test inspects the screen.
		shadowOf(Looper.getMainLooper()).idle();
		return screen;
	}

	private static ImageView preview(Activity screen) {
		return screen.findViewById(R.id.imageview_preview_image);
	}

	private static Bitmap shown(Activity screen) {
		// Gives null when the preview was handed a null bitmap, since ImageView wraps even that in
		// a BitmapDrawable.
		return ((BitmapDrawable) preview(screen).getDrawable()).getBitmap();
	}

	private static View button(Activity screen, int text) {
		ArrayList<View> found = new ArrayList<View>();
		screen.getWindow().getDecorView().findViewsWithText(found, screen.getString(text),
				View.FIND_VIEWS_WITH_TEXT);
		// Takes the first view whose text matches the string resource, and throws
		// IndexOutOfBoundsException if none does.
		return found.get(0);
	}

	@Test
	public void openShowsDefaultOrSavedPhotoUprightAndFittedAndInitialisesAdsOncePer62s()
			throws Exception {
		// Nothing is saved yet, so the preview must come from the default drawable resource.
		PhotoChooserScreen first = open();
		assertEquals(R.drawable.defaultunder,
				shadowOf(preview(first).getDrawable()).getCreatedFromResId());

		// A landscape 200x100 photo comes back upright at 235x470, so it was turned to 100x200
		// before a 2.35 scale.
		save(photo(200, 100));
		Bitmap shown = shown(open());
		assertEquals(235, shown.getWidth());
		assertEquals(470, shown.getHeight());
		// Two opens produce a single ad-client log line, so the second open skips initialisation.
		assertEquals(1, ShadowLog.getLogsForTag("Rennero").size());
	}

	@Test
	public void browseAsksForAnImage() {
		PhotoChooserScreen screen = open();
		// Browse must start a gallery pick for a result with request code 1; the next test replays
		// that same intent.
		button(screen, R.string.browse).performClick();
		IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.intent.getData());
		assertEquals(1, pick.requestCode);
	}

	@Test
	public void pickedPhotoIsSavedAndShownCancelChangesNothingUnreadableClearsPreview()
			throws Exception {
		PhotoChooserScreen screen = open();
		button(screen, R.string.browse).performClick();
		Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
		String saved = photo(100, 200);

		// A cancelled pick must not write the preference key at all.
		shadowOf(screen).receiveResult(pick, Activity.RESULT_CANCELED, null);
		assertFalse(screen.getSharedPreferences(AppConstants.PREF_NAME, Context.MODE_PRIVATE)
				.contains(AppConstants.DIR_PATH));

		// The picked 100x200 photo is stored as its address string and, once the looper is idled,
		// shown at 235x470 (2.35x).
		shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse(saved)));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(saved, screen.getSharedPreferences(AppConstants.PREF_NAME, Context.MODE_PRIVATE)
				.getString(AppConstants.DIR_PATH, null));
		assertEquals(235, shown(screen).getWidth());
		assertEquals(470, shown(screen).getHeight());

		// An unreadable address keeps the old bitmap unrecycled until the posted result runs, then
		// the preview is cleared and the screen stays open.
		shadowOf(screen).receiveResult(pick, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("file:///nowhere/missing.png")));
		assertFalse(shown(screen).isRecycled());
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shown(screen));
		assertFalse(screen.isFinishing());
	}

	@Test
	public void doneClosesTheScreen() {
		PhotoChooserScreen screen = open();
		button(screen, R.string.done).performClick();
		assertTrue(screen.isFinishing());
	}
}
