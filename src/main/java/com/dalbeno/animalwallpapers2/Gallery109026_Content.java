/*
 * Detail screen for Gallery109026: its asset folder, photo_files array and title; Up returns to
 * Gallery109026.
 */
package com.dalbeno.animalwallpapers2;

public class Gallery109026_Content extends PhotoDetailActivity {

	public Gallery109026_Content() {
		super(Gallery109026.class, "Gallery109026/gallery_686870_497885_109026", R.array.Gallery109026_photo_files,
				R.string.Gallery109026_activity_title);
	}
}
