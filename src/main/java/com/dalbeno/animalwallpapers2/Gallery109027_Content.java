/*
 * Detail screen for Gallery109027: its asset folder, photo_files array and title; Up returns to
 * Gallery109027.
 */
package com.dalbeno.animalwallpapers2;

public class Gallery109027_Content extends PhotoDetailActivity {

	public Gallery109027_Content() {
		super(Gallery109027.class, "Gallery109027/gallery_686870_497885_109027", R.array.Gallery109027_photo_files,
				R.string.Gallery109027_activity_title);
	}
}
