package com.dalbeno.animalwallpapers2;

import android.os.Build;

public final class DeviceCapabilities {

	/** True on a device whose maker lets no app set the wallpaper: the first Kindle Fire. */
	public static boolean isWallpaperRestricted() {
		return "Amazon".equals(Build.MANUFACTURER) && "Kindle Fire".equals(Build.MODEL);
	}
}
