/*
 * Checks both Up hops: from a gallery back to the launcher, and from a detail screen back to its
 * gallery.
 */
package com.dalbeno.animalwallpapers2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class UpNavigationTest {

	private static void assertUpStarts(AppCompatActivity activity, Class<?> parent) {
		// The Up arrow must be shown, which AndromoActivity ties to isParentReachable.
		assertTrue((activity.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
		// A menu item with android.R.id.home acts as the arrow press, and true means it was
		// handled.
		assertTrue(activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
		Intent up = shadowOf(activity).getNextStartedActivity();
		assertEquals(parent.getName(), up.getComponent().getClassName());
		assertTrue((up.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		// isFinishing confirms that finish() ran after the parent was started.
		assertTrue(activity.isFinishing());
	}

	@Test
	public void upGoesFromAGalleryToTheLauncherAndFromADetailScreenToItsGallery() {
		assertUpStarts(Robolectric.setupActivity(Gallery109027.class), Dashboard.class);
		// The detail screen needs index_position to pick a photo; 0 selects the first file.
		assertUpStarts(Robolectric.buildActivity(Gallery109027_Content.class,
				new Intent().putExtra("index_position", 0)).setup().get(), Gallery109027.class);
	}
}
