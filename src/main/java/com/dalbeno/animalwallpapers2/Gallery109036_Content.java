/*
 * Detail screen for Gallery109036: its asset folder, photo_files array and title; Up returns to
 * Gallery109036.
 */
package com.dalbeno.animalwallpapers2;

public class Gallery109036_Content extends PhotoDetailActivity {

	public Gallery109036_Content() {
		super(Gallery109036.class, "Gallery109036/gallery_686870_497885_109036", R.array.Gallery109036_photo_files,
				R.string.Gallery109036_activity_title);
	}
}
