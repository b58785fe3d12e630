/*
 * Detail screen for Gallery109035: its asset folder, photo_files array and title; Up returns to
 * Gallery109035.
 */
package com.dalbeno.animalwallpapers2;

public class Gallery109035_Content extends PhotoDetailActivity {

	public Gallery109035_Content() {
		super(Gallery109035.class, "Gallery109035/gallery_686870_497885_109035", R.array.Gallery109035_photo_files,
				R.string.Gallery109035_activity_title);
	}
}
