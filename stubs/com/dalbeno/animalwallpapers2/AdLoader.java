/*
 * Stand-in for the ad loader: no ad network is rebuilt here, so the ad container stays empty.
 */
package com.dalbeno.animalwallpapers2;

import android.app.Activity;
import android.widget.LinearLayout;

public final class AdLoader {

	public static void loadAd(Activity activity, LinearLayout adLayout) {
	}
}
