/*
 * Detail screen shared by the per-gallery subclasses, which pass only a gallery class, an asset
 * folder, a photo_files array id and a title id. AndromoActivity's onCreate creates the ImageView
 * through setContentView(). onCreate here then picks the file by the index_position extra and asks
 * BitmapCache for it. The view's tag marks the path it still awaits, so a late ImageLoadTask
 * result is shown only while the tag matches.
 */
package com.dalbeno.animalwallpapers2;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.widget.ImageView;

/** Shows the photo at "index_position" of a gallery's photo_files; Up returns to the gallery. */
public abstract class PhotoDetailActivity extends AndromoActivity {
	private static final AndromoActivity.ParentNavigator parentNavigator = new AndromoActivity.ParentNavigator();
	private final Class<?> gallery;
	private final String assetFolder;
	private final int photoFilesId;
	private final int titleId;
	private ImageView photoView;

	protected PhotoDetailActivity(Class<?> gallery, String assetFolder, int photoFilesId, int titleId) {
		this.gallery = gallery;
		this.assetFolder = assetFolder;
		this.photoFilesId = photoFilesId;
		this.titleId = titleId;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setToolbarTitle(titleId);
		String[] photoFiles = getResources().getStringArray(photoFilesId);
		// A missing extra gives index 0, and an index outside photo_files throws
		// ArrayIndexOutOfBoundsException; folder A and file b.jpg give the path A/b.jpg.
		String photoPath = assetFolder + "/" + photoFiles[getIntent().getIntExtra("index_position", 0)];
		photoView.setTag(photoPath);
		BitmapDrawable drawable = BitmapCache.getInstance(this).getDrawable(photoPath, new ImageLoadTask(photoView, photoPath));
		if (drawable != null) {
			photoView.setImageDrawable(drawable);
			// With the tag cleared, a pending task's result no longer matches and cannot replace
			// this drawable.
			photoView.setTag(null);
		}
	}

	@Override
	protected void setContentView() {
		photoView = new ImageView(this);
		setContentView(photoView);
	}

	@Override
	protected String getActivityTitleForAnalytics() {
		return getString(titleId);
	}

	@Override
	protected String getActivityTypeForAnalytics() {
		return "Photo Detail";
	}

	@Override
	public String[] getParentClassNamesArray() {
		return new String[] { gallery.getName() };
	}

	@Override
	protected boolean isParentReachable() {
		return parentNavigator.isParentReachable(this, "material");
	}

	@Override
	protected boolean isToolbarEnabled() {
		return true;
	}

	@Override
	protected boolean isDetailActivity() {
		return true;
	}

	@Override
	protected boolean getHandleCustomWindowColor() {
		return false;
	}
}
