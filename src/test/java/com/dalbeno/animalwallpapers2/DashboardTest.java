/*
 * Starts whatever activity the manifest marks as the launcher and checks that it lists the six
 * gallery titles in order. It then taps each row to see that the matching gallery is started.
 */
package com.dalbeno.animalwallpapers2;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Starts the app as Android would: the manifest's launcher activity. */
@RunWith(RobolectricTestRunner.class)
public class DashboardTest {

	@Test
	public void launcherListsTheGalleriesAndOpensTheTappedOne() throws Exception {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.dalbeno.animalwallpapers2");
		// Loading the class by the manifest's name tests the manifest wiring as well, not only
		// Dashboard.
		Activity launcher = Robolectric.buildActivity(
				Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
		// The list was set as the content view, so it is the content frame's first child.
		ListView list = (ListView) ((android.view.ViewGroup) launcher.findViewById(android.R.id.content)).getChildAt(0);
		String[] ids = { "109024", "109025", "109026", "109027", "109035", "109036" };
		assertEquals(ids.length, list.getCount());
		for (int i = 0; i < ids.length; i++) {
			assertEquals(launcher.getString(launcher.getResources().getIdentifier("Gallery" + ids[i] + "_activity_title",
					"string", launcher.getPackageName())), list.getItemAtPosition(i));
			list.performItemClick(list.getChildAt(i), i, i);
			// getNextStartedActivity pops the queue, so each tap is checked against its own
			// intent.
			assertEquals("com.dalbeno.animalwallpapers2.Gallery" + ids[i],
					shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
		}
	}
}
