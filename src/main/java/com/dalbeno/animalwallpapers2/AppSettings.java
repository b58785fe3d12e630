package com.dalbeno.animalwallpapers2;

import android.content.Context;

public final class AppSettings {

	/** The app's theme resource id. */
	public static int getThemeId(Context context) {
		return context.getApplicationInfo().theme;
	}
}
