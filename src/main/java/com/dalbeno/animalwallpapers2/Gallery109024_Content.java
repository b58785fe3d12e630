/*
 * Detail screen for Gallery109024: its asset folder, photo_files array and title; Up returns to
 * Gallery109024.
 */
package com.dalbeno.animalwallpapers2;

public class Gallery109024_Content extends PhotoDetailActivity {

	public Gallery109024_Content() {
		super(Gallery109024.class, "Gallery109024/gallery_686870_497885_109024", R.array.Gallery109024_photo_files,
				R.string.Gallery109024_activity_title);
	}
}
