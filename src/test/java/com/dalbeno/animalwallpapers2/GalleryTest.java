/*
 * Runs every test once per gallery id, loading the gallery and detail activities by class name and
 * their string arrays by resource name. AsyncTasks wait in a paused executor, so images load only
 * when runTasksAndLooper runs the background work and then the main looper. Images are compared by
 * the centre pixel of the decoded bitmap. Wallpaper tests register MediaStoreProvider under the
 * media authority.
 */
package com.dalbeno.animalwallpapers2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.internal.view.menu.ContextMenuBuilder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Collection;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** What each gallery does, run over the six galleries (each has its own code for it). */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class GalleryTest {
	private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
	private final String id;
	private PausedExecutorService executor;

	@ParameterizedRobolectricTestRunner.Parameters(name = "Gallery{0}")
	public static Collection<Object[]> galleries() {
		return Arrays.asList(new Object[][] { { "109024" }, { "109025" }, { "109026" }, { "109027" }, { "109035" }, { "109036" } });
	}

	public GalleryTest(String id) {
		this.id = id;
	}

	@Before
	public void pauseBackgroundTasks() {
		executor = new PausedExecutorService();
		// From here on, AsyncTask.execute only queues work on this executor until runAll.
		ShadowPausedAsyncTask.overrideExecutor(executor);
	}

	private Class<? extends AndromoActivity> activityClass(String suffix) throws ClassNotFoundException {
		// suffix is empty for the gallery and _Content for its detail screen; asSubclass throws if
		// the class is not an AndromoActivity.
		return Class.forName("com.dalbeno.animalwallpapers2.Gallery" + id + suffix).asSubclass(AndromoActivity.class);
	}

	private AndromoActivity startGallery() throws ClassNotFoundException {
		return Robolectric.buildActivity(activityClass("")).setup().get();
	}

	private String[] array(Activity activity, String name) {
		// getIdentifier returns 0 for an unknown name, and getStringArray then throws
		// Resources.NotFoundException.
		return activity.getResources().getStringArray(
				activity.getResources().getIdentifier("Gallery" + id + "_" + name, "array", activity.getPackageName()));
	}

	private String assetPath(Activity activity, int position) {
		// Builds the same path PhotoDetailActivity does: the asset folder, a slash, then the file
		// at position.
		return "Gallery" + id + "/gallery_686870_497885_" + id + "/" + array(activity, "photo_files")[position];
	}

	private void runTasksAndLooper() {
		// Background work must finish first, because onPostExecute is posted to the main looper,
		// which idle() then drains.
		executor.runAll();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static int centreColour(Bitmap bitmap) {
		// The centre pixel serves as a fingerprint; a 640x480 bitmap is sampled at (320, 240).
		return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
	}

	private static int centreColour(ImageView view) {
		return centreColour(((BitmapDrawable) view.getDrawable()).getBitmap());
	}

	private int assetColour(Activity activity, String file) throws IOException {
		// Decodes the asset directly, so the expected colour does not depend on the app's own
		// loading path.
		try (InputStream in = activity.getAssets().open("Gallery" + id + "/gallery_686870_497885_" + id + "/" + file)) {
			return centreColour(BitmapFactory.decodeStream(in));
		}
	}

	private static byte[] read(InputStream in) throws IOException {
		try (InputStream input = in) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = input.read(buffer)) != -1;) {
				out.write(buffer, 0, n);
			}
			return out.toByteArray();
		}
	}

	private static RecyclerView grid(Activity gallery) {
		return gallery.findViewById(R.id.recycler);
	}

	/** The long-press menu of the cell at position, as the framework builds it. */
	private static ContextMenuBuilder longPress(Activity gallery, int position) {
		ContextMenuBuilder menu = new ContextMenuBuilder(gallery);
		// createContextMenu runs the cell's context-menu callbacks without a touch. The child
		// index equals the adapter position because the grid is unscrolled after setup.
		grid(gallery).getChildAt(position).createContextMenu(menu);
		return menu;
	}

	private static MenuItem item(ContextMenuBuilder menu, int group) {
		// Returns the first item in the group, or null; the tests use group 1 for wallpaper and
		// group 3 for share.
		for (int i = 0; i < menu.size(); i++) {
			if (menu.getItem(i).getGroupId() == group) {
				return menu.getItem(i);
			}
		}
		return null;
	}

	private static MediaStoreProvider mediaStore() {
		// Registers the test provider under the media authority, so the app's inserts and queries
		// reach it.
		return Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
	}

	private static File picturesFolder() {
		return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Animal Wallpapers");
	}

	@Test
	public void gridShowsEachThumbnailInItsOwnCell() throws Exception {
		Activity gallery = startGallery();
		runTasksAndLooper();
		assertEquals(gallery.getString(gallery.getResources().getIdentifier("Gallery" + id + "_activity_title", "string",
				gallery.getPackageName())), gallery.getTitle().toString());
		String[] files = array(gallery, "photo_index_files");
		// Expects one laid-out cell per photo_index_files entry.
		assertEquals(files.length, grid(gallery).getChildCount());
		// The first two thumbnails must differ in colour, or the per-cell check below could not
		// tell cells apart.
		assertNotEquals(assetColour(gallery, files[0]), assetColour(gallery, files[1]));
		for (int i = 0; i < files.length; i++) {
			ImageView thumbnail = grid(gallery).getChildAt(i).findViewById(R.id.thumbnail);
			assertEquals(assetColour(gallery, files[i]), centreColour(thumbnail));
		}
	}

	@Test
	public void tapOpensThatPhotoInTheDetailScreen() throws Exception {
		Activity gallery = startGallery();
		// Taps the second cell, so index_position must be 1.
		grid(gallery).getChildAt(1).performClick();
		Intent started = shadowOf(gallery).getNextStartedActivity();
		assertEquals(activityClass("_Content").getName(), started.getComponent().getClassName());
		assertEquals(1, started.getIntExtra("index_position", -1));

		// Passing the started intent lets the detail screen read the same extra.
		Activity detail = Robolectric.buildActivity(activityClass("_Content"), started).setup().get();
		// On a cache miss, this runs the queued ImageLoadTask and its onPostExecute. On a hit, the
		// photo is already set and nothing was queued.
		runTasksAndLooper();
		assertEquals(gallery.getTitle(), detail.getTitle());
		// The ImageView that PhotoDetailActivity set is the content frame's child.
		ImageView photo = (ImageView) ((ViewGroup) detail.findViewById(android.R.id.content)).getChildAt(0);
		// The detail screen shows the photo_files entry, not the thumbnail from photo_index_files.
		assertEquals(assetColour(detail, array(detail, "photo_files")[1]), centreColour(photo));
	}

	@Test
	public void longPressMenuOffersWallpaperOnlyWhereTheDeviceAllowsIt() throws Exception {
		ContextMenuBuilder menu = longPress(startGallery(), 1);
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.photo_context_menu_title),
				menu.getHeaderTitle().toString());
		// Two entries: wallpaper in group 1 and share in group 3. Both have item id 1, so only
		// their groups tell them apart.
		assertEquals(2, menu.size());
		assertEquals(1, item(menu, 1).getItemId());
		assertEquals(1, item(menu, 3).getItemId());

		// These values match the device check in DeviceCapabilities.isWallpaperRestricted.
		ShadowBuild.setManufacturer("Amazon");
		ShadowBuild.setModel("Kindle Fire");
		menu = longPress(startGallery(), 1);
		// Only the share entry remains; the wallpaper group is absent.
		assertEquals(1, menu.size());
		assertNull(item(menu, 1));
	}

	@Test
	public void shareSendsTheAssetThroughTheProvider() throws Exception {
		Activity gallery = startGallery();
		gallery.onContextItemSelected(item(longPress(gallery, 1), 3));
		Intent chooser = shadowOf(gallery).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/jpeg", send.getType());
		Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
		// Reading the stream URI through the resolver must return the asset's exact bytes, so the
		// URI resolves to the same file.
		assertArrayEquals(read(gallery.getAssets().open(assetPath(gallery, 1))),
				read(gallery.getContentResolver().openInputStream(stream)));
	}

	@Test
	public void grantedWallpaperCopiesThePhotoAndOffersItsMediaRow() throws Exception {
		// Granted up front, so no permission dialog or request gets in the way.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
		MediaStoreProvider media = mediaStore();
		Activity gallery = startGallery();
		byte[] photo = read(gallery.getAssets().open(assetPath(gallery, 1)));
		// Repeating the action must not overwrite: the first copy is wallpaper.jpg, then
		// wallpaper1.jpg, then wallpaper2.jpg.
		String[] names = { "wallpaper.jpg", "wallpaper1.jpg", "wallpaper2.jpg" };
		for (int i = 0; i < names.length; i++) {
			gallery.onContextItemSelected(item(longPress(gallery, 1), 1));
			File copy = new File(picturesFolder(), names[i]);
			assertArrayEquals(photo, read(new FileInputStream(copy)));
			// The i-th insert must record this copy's absolute path in the _data column.
			assertEquals(copy.getAbsolutePath(), media.paths.get(i));

			Intent chooser = shadowOf(gallery).getNextStartedActivity();
			assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
			Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
			assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
			assertEquals("image/*", attach.getType());
			// MediaStoreProvider answers a _data query with the insert order plus one, so the
			// attach URI ends in 1, 2 and 3 in turn.
			assertEquals(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(i + 1)),
					attach.getData());
		}
	}

	@Test
	public void wallpaperAsksForStoragePermissionFirst() throws Exception {
		// Registered while the permission is not granted, so the wallpaper action must ask first.
		mediaStore();
		Activity gallery = startGallery();
		ShadowActivity shadow = shadowOf(gallery);

		// Rationale due: the dialog explains; only its positive button requests.
		shadowOf(gallery.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, true);
		gallery.onContextItemSelected(item(longPress(gallery, 1), 1));
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(gallery.getString(R.string.file_save_permission_request),
				((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// The dialog delivers button clicks through a handler, so the main looper is drained
		// before checking.
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadow.getLastRequestedPermission());
		gallery.onContextItemSelected(item(longPress(gallery, 1), 1));
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Request code 2 is the code that onRequestPermissionsResult is later called with.
		assertEquals(2, shadow.getLastRequestedPermission().requestCode);
		assertArrayEquals(new String[] { STORAGE }, shadow.getLastRequestedPermission().requestedPermissions);

		// No rationale: the request goes out at once.
		shadowOf(gallery.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, false);
		Dialog shown = ShadowDialog.getLatestDialog();
		gallery = startGallery();
		shadow = shadowOf(gallery);
		// Cell 0 this time; the grant below must act on this pending request.
		gallery.onContextItemSelected(item(longPress(gallery, 0), 1));
		assertEquals(shown, ShadowDialog.getLatestDialog());
		assertEquals(2, shadow.getLastRequestedPermission().requestCode);
		// Clears earlier starts, so only an intent caused by the results below is seen.
		shadow.clearNextStartedActivities();

		// The answer: a denial or an empty result does nothing; a grant sets the wallpaper.
		gallery.onRequestPermissionsResult(2, new String[] { STORAGE }, new int[] { PackageManager.PERMISSION_DENIED });
		// An empty result, as when a request is interrupted, must be ignored as well.
		gallery.onRequestPermissionsResult(2, new String[0], new int[0]);
		assertNull(shadow.getNextStartedActivity());
		// The grant is also applied to the application, so later checks of the permission succeed.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
		gallery.onRequestPermissionsResult(2, new String[] { STORAGE }, new int[] { PackageManager.PERMISSION_GRANTED });
		Intent attach = shadow.getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
		// Exactly one copy is in the pictures folder, made by the granted request alone.
		assertEquals(1, picturesFolder().list().length);
	}

	@Test
	public void withoutAChooserTheWallpaperIsSetDirectlyAndConfirmedOnce() throws Exception {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
		mediaStore();
		Activity gallery = startGallery();
		// A wallpaper change the app did not cause must show no confirmation.
		gallery.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, ShadowToast.shownToastCount());

		// Starting an intent that no activity resolves now throws ActivityNotFoundException. The
		// chooser therefore cannot open, and the test expects the wallpaper to be set directly.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		gallery.onContextItemSelected(item(longPress(gallery, 1), 1));
		// The shadow keeps the bitmap last set as the system wallpaper.
		Bitmap wallpaper = shadowOf(WallpaperManager.getInstance(gallery)).getBitmap(WallpaperManager.FLAG_SYSTEM);
		assertEquals(assetColour(gallery, array(gallery, "photo_files")[1]), centreColour(wallpaper));

		gallery.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
		shadowOf(Looper.getMainLooper()).idle();
		gallery.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
		shadowOf(Looper.getMainLooper()).idle();
		// Two change broadcasts after one set must yield a single toast.
		assertEquals(1, ShadowToast.shownToastCount());
		assertEquals(gallery.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
	}
}
