/*
 * Detail screen for Gallery109025: its asset folder, photo_files array and title; Up returns to
 * Gallery109025.
 */
package com.dalbeno.animalwallpapers2;

public class Gallery109025_Content extends PhotoDetailActivity {

	public Gallery109025_Content() {
		super(Gallery109025.class, "Gallery109025/gallery_686870_497885_109025", R.array.Gallery109025_photo_files,
				R.string.Gallery109025_activity_title);
	}
}
