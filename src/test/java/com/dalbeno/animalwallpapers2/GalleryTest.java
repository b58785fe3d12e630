package com.dalbeno.animalwallpapers2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import java.io.InputStream;
import java.util.Arrays;
import java.util.Collection;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(ParameterizedRobolectricTestRunner.class)
public class GalleryTest {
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
		ShadowPausedAsyncTask.overrideExecutor(executor);
	}

	private Class<? extends Activity> activityClass(String suffix) throws ClassNotFoundException {
		return Class.forName("com.dalbeno.animalwallpapers2.Gallery" + id + suffix).asSubclass(Activity.class);
	}

	private String[] array(Activity activity, String name) {
		return activity.getResources().getStringArray(
				activity.getResources().getIdentifier("Gallery" + id + "_" + name, "array", activity.getPackageName()));
	}

	private void finishLoads() {
		executor.runAll();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static int centreColour(ImageView view) {
		Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
		return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
	}

	private int assetColour(Activity activity, String file) throws Exception {
		try (InputStream in = activity.getAssets().open("Gallery" + id + "/gallery_686870_497885_" + id + "/" + file)) {
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
		}
	}

	@Test
	public void gridShowsEachThumbnailInItsOwnCell() throws Exception {
		Activity gallery = Robolectric.buildActivity(activityClass("")).setup().get();
		finishLoads();
		assertEquals(gallery.getString(gallery.getResources().getIdentifier("Gallery" + id + "_activity_title", "string",
				gallery.getPackageName())), gallery.getTitle().toString());
		String[] files = array(gallery, "photo_index_files");
		RecyclerView grid = gallery.findViewById(R.id.recycler);
		assertEquals(files.length, grid.getChildCount());
		assertNotEquals(assetColour(gallery, files[0]), assetColour(gallery, files[1]));
		for (int i = 0; i < files.length; i++) {
			ImageView thumbnail = grid.getChildAt(i).findViewById(R.id.thumbnail);
			assertEquals(assetColour(gallery, files[i]), centreColour(thumbnail));
		}
	}
}
