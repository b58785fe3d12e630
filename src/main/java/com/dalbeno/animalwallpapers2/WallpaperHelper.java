package com.dalbeno.animalwallpapers2;

import android.app.Activity;
import android.content.Intent;

public final class WallpaperHelper {

	/** No device here needs the chooser forced on it. */
	public static boolean useChooser() {
		return false;
	}

	/** No device here has a wallpaper setter of its own. */
	public static boolean hasWallpaperFallback() {
		return false;
	}

	/** Opens the system's wallpaper picker. */
	public static void openWallpaperFallback(Activity activity) {
		activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
	}
}
