/*
 * Shows a grid of bundled asset photos and lets the user open one, set it as wallpaper or share
 * it. onCreate sizes a square-thumbnail grid from the screen and fills it through PhotoAdapter,
 * which loads each thumbnail through BitmapCache. Tapping a cell opens a detail activity found by
 * class name. Long-pressing builds a context menu whose group id picks the action and whose item
 * id carries the adapter position. For the wallpaper action, the storage permission is checked
 * first, and setAsWallpaper may copy the asset to public storage and hand a MediaStore URI to a
 * chooser. The wallpaperSetPending flag is shared with a receiver, registered in onCreate and
 * unregistered in onDestroy, that confirms a wallpaper change this activity started.
 */
package com.dalbeno.animalwallpapers2;

import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class Gallery109036 extends AndromoActivity {

	/** Navigator used to check whether the parent activity is reachable. */
	private static AndromoActivity.ParentNavigator parentNavigator = new AndromoActivity.ParentNavigator();

	/**
	 * Set to 2 before a permission request; the rationale dialog's listener passes it on, and
	 * onRequestPermissionsResult acts only on code 2.
	 */
	int permissionRequestCode;

	/** Pending item ID for permission request. */
	private int pendingItemId;
	protected RecyclerView recyclerView;
	protected RecyclerView.LayoutManager layoutManager;
	int themeId = -1;
	private int selectedPosition = -1;
	/**
	 * Evaluated once when the activity is constructed. When false, no wallpaper menu entry is
	 * added and both onContextItemSelected and setAsWallpaper do nothing for wallpapers.
	 */
	private boolean wallpaperAllowed = !DeviceCapabilities.isWallpaperRestricted();
	private boolean shareAllowed = true;
	/**
	 * Set true just before WallpaperManager.setStream and cleared on IOException or by
	 * WallpaperSetReceiver, so the success toast appears only for changes started here.
	 */
	private boolean wallpaperSetPending = false;
	private final BroadcastReceiver wallpaperChangeReceiver = new WallpaperSetReceiver();
	/**
	 * Both values are computed in onCreate, and PhotoViewHolder reads thumbnailSize when it sizes
	 * each cell.
	 */
	private int thumbnailSize = 0;
	private int columnCount = 0;
	/**
	 * 0 selects a vertical list, 1 a grid with spacing decoration; any other value falls back to
	 * the list.
	 */
	private int layoutMode = 1;
	PhotoAdapter adapter;

	private Uri exportPhotoUri(int position, boolean forWallpaper) {
		Uri uri = null;
		String assetPath = getPhotoAssetPath(position);
		File file = null;
		if (assetPath != "") {
			uri = Uri.parse(assetPath);
			if (uri != null) {

				// build output file path in external storage, to be scanned by the media scanner

				// build file name for the image - try to obtain a meaningful name from the URI, if possible
				String fileName = uri.getLastPathSegment();
				// The extension keeps its dot: "cat.jpg" gives ".jpg", and "cat" gives "".
				String extension = fileName == null || fileName.lastIndexOf(".") < 0 ? "" : fileName.substring(fileName.lastIndexOf("."));
				String baseFileName = null;
				// setAsWallpaper passes wallpaperAllowed, which is true on that path, so this
				// branch is the one it reaches: "cat.png" becomes "wallpaper.png", made unique
				// below.
				if (forWallpaper) {
					baseFileName = "wallpaper";
					if (fileName != null && !"".equals(fileName)) {
						extension = fileName.lastIndexOf(".") < 0 ? "" : fileName.substring(fileName.lastIndexOf("."));
					}
					else {
						extension = ".jpg";
					}
				}
				else {
					baseFileName = "image";
					if (fileName != null && !"".equals(fileName)) {
						baseFileName = fileName;
					}
					else {
						extension = ".jpg";
					}
				}

				// build path to the output file in external storage directory
				File dir;
				// getExternalStoragePublicDirectory exists from API 8; older builds compose the
				// same Pictures subfolder under the storage root by hand.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
					dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Animal Wallpapers");
				}
				else {
					dir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Animal Wallpapers");
				}

				// ensure that directory for exported files exists in external storage
				if (!dir.exists()) {
					dir.mkdirs();
				}

				// build final file path and URI
				String outputFilePath = dir.getAbsolutePath();
				if (outputFilePath != null) {
					outputFilePath = uniqueFilePath(outputFilePath, baseFileName, extension);
				}
				if (outputFilePath != null) {
					uri = Uri.parse(outputFilePath);
					if (uri != null) {
						file = new File(uri.getPath());
					}
				}
				else {
					uri = null;
				}

				// copy file contents from asset to output file in external storage
				if (file != null) {
					try {
						AssetManager assetManager = getResources().getAssets();
						AssetFileDescriptor fd = assetManager.openFd(assetPath);
						copyAssetToFile(fd, file);
						// The scan registers the new file with MediaStore, which setAsWallpaper
						// then queries by path.
						Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
						sendBroadcast(intent);
					}
					catch (IOException e) {
						e.printStackTrace();
						// remove a partial copy, so setAsWallpaper finds no file to offer
						file.delete();
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
				}
			}
		}
		return uri;
	}

	/**
	 * Maps a grid position into the photo_files array and prefixes the asset folder. An empty
	 * array entry yields "", which callers treat as no photo for that position.
	 */
	private String getPhotoAssetPath(int position) {
		String assetPath;
		String[] photoFiles = getResources().getStringArray(R.array.Gallery109036_photo_files);
		if (!"".equals(photoFiles[position])) {
			assetPath = "Gallery109036/gallery_686870_497885_109036/" + photoFiles[position];
		}
		else {
			assetPath = "";
		}
		return assetPath;
	}

    private static String uniqueFilePath(final String basePath, final String fileName, final String extension) {
        String mangledFileName = fileName + extension;
        File file = new File(basePath, mangledFileName);
        int count = 0;
        while (file.exists()) {
            count++;
            mangledFileName = fileName + count + extension;
            file = new File(basePath, mangledFileName);
        }
        return "file://" + basePath + File.separator + mangledFileName;
    }

	/**
	 * Streams the asset into the file in 8 KB chunks. Both streams are closed in the finally
	 * block, and any IOException is printed and then rethrown to the caller.
	 */
	private static void copyAssetToFile(AssetFileDescriptor fd, File file) throws IOException {
		BufferedInputStream in = null;
		BufferedOutputStream out = null;
		try {
			byte[] buffer = new byte[8192];
			in = new BufferedInputStream(fd.createInputStream());
			out = new BufferedOutputStream(new FileOutputStream(file));
			for (int count; (count = in.read(buffer)) != -1; ) {
				out.write(buffer, 0, count);
			}
		}
		catch (IOException e) {
			e.printStackTrace();
			throw e;
		}
		finally {
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
			}
			catch (IOException e) {
				e.printStackTrace();
				throw e;
			}
		}

	}

	/**
	 * Does nothing unless wallpapers are allowed. The first branch goes through a system chooser
	 * and the last applies the asset bytes directly.
	 */
	private void setAsWallpaper(int position) {
		if (wallpaperAllowed) {
			// The chooser path is used from Gingerbread on, or earlier when WallpaperHelper asks
			// for it.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperHelper.useChooser()) {
				if (wallpaperAllowed) {
					String assetPath = getPhotoAssetPath(position);
					if (assetPath != "") {
						Uri photoUri = exportPhotoUri(position, wallpaperAllowed);
						File file = new File(photoUri.getPath());
						String imagePath = file.getAbsolutePath();
						String[] projection = {MediaStore.Images.Media._ID};
						// Looks for an existing MediaStore row whose DATA column equals the
						// exported path, so that repeated exports can reuse a row instead of
						// inserting a new one.
						Cursor cur = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, MediaStore.Images.Media.DATA + "=? ", new String[] {imagePath}, null);
						Uri contentUri = null;
						if (cur != null && cur.moveToFirst()) {
							int id = cur.getInt(cur.getColumnIndex(MediaStore.Images.Media._ID));
							contentUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
						}
						else if (file.exists()) {
							// Inserts a row only when the copy actually exists on disk; otherwise
							// contentUri stays null and no chooser is shown.
							ContentValues values = new ContentValues();
							values.put(MediaStore.Images.Media.DATA, imagePath);
							contentUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
						}
						// The cursor is closed after either branch, because both branches read
						// from it or check it first.
						if (cur != null) {
							cur.close();
						}
						if (contentUri != null) {
							// ACTION_ATTACH_DATA with an image type lets the user pick any app
							// that accepts an image to set as wallpaper or contact photo. NEW_TASK
							// starts the chooser as a separate task.
							Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
							intent.setDataAndType(contentUri, "image/*");
							intent.putExtra("mimeType", "image/*");
							Intent chooserIntent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
							chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							getActivityTitleForAnalytics();
							try {
								startActivity(chooserIntent);
							}
							catch (ActivityNotFoundException e) {
								// With no chooser target, use WallpaperHelper's fallback screen if
								// it has one, and otherwise apply the asset stream directly.
								if (WallpaperHelper.hasWallpaperFallback()) {
									WallpaperHelper.openWallpaperFallback(this);
								}
								else {
									try {
										if (assetPath != "") {
											try {
												// open asset as stream
												InputStream inputStream = getResources().getAssets().open(assetPath);
												// apply wallpaper
												wallpaperSetPending = true;
												// The flag is already set before setStream, so the
												// WALLPAPER_CHANGED broadcast this causes finds it
												// true.
												try {
													WallpaperManager.getInstance(this).setStream(inputStream);
												}
												finally {
													inputStream.close();
												}

												getActivityTitleForAnalytics();
											}
											catch (IOException e1) {
												// Reset so that a later, unrelated wallpaper change
												// does not show the success toast.
												wallpaperSetPending = false;
												Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
											}
										}
									}
									catch (NullPointerException e2) {
										// ignore
									}
								}
							}
						}
					}
				}
			}
			else if (wallpaperAllowed) {
				// Older platforms without chooser support set the asset bytes directly through
				// WallpaperManager.
				String assetPath = getPhotoAssetPath(position);
				if (assetPath != "") {
					try {
						// open asset as stream
						wallpaperSetPending = true;
						InputStream inputStream = getResources().getAssets().open(assetPath);
						// apply wallpaper
						try {
							WallpaperManager.getInstance(this).setStream(inputStream);
						}
						finally {
							inputStream.close();
						}

						getActivityTitleForAnalytics();
					}
					catch (IOException e1) {
						wallpaperSetPending = false;
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
				}
			}
		}
	}

	@Override
	protected String getActivityTitleForAnalytics() {
		return getString(R.string.Gallery109036_activity_title);
	}

	@Override
	protected String getActivityTypeForAnalytics() {
		// A fixed label reported as this screen's type for analytics.
		return "Photo Index";
	}

	@Override
	protected boolean getHandleCustomWindowColor() {
		return false;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String[] getParentClassNamesArray() {
		// Candidate parent activities that the base class uses for up-navigation.
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	@Override
	protected boolean isDetailActivity() {
		return false;
	}

	@Override
	protected boolean isParentReachable() {
		// Asks the shared navigator whether a parent is reachable, using the "material" style.
		return parentNavigator.isParentReachable(this, "material");
	}

	@Override
	protected boolean isToolbarEnabled() {
		return true;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	/**
	 * The item id is the adapter position stored in onCreateContextMenu. Group 1 sets a wallpaper,
	 * 3 shares the photo, and 2 is consumed with no action. Any other group goes to the
	 * superclass.
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		boolean handled = false;
		int position = item.getItemId();
		// NO_POSITION is stored when the view holder had no adapter position while the menu was
		// being built.
		if (position != RecyclerView.NO_POSITION) {
			switch (item.getGroupId()) {
				case 1:
					if (wallpaperAllowed) {
						permissionRequestCode = 2;
						// Kept so onRequestPermissionsResult can resume with the same photo after
						// the asynchronous permission grant.
						pendingItemId = position;
						if (android.support.v4.content.ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
							// The rationale dialog requests the permission only on the positive
							// button; cancel leaves the wallpaper unset.
							if (ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
								// explain why the permission is needed before requesting it
								String message = getString(R.string.file_save_permission_request);
								DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
									@Override
									public final void onClick(DialogInterface dialog, int which) {
										switch (which) {
											case DialogInterface.BUTTON_POSITIVE:
												ActivityCompat.requestPermissions(Gallery109036.this, new String[] {android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
												break;
											default:
												break;
										}
									}
								};
								new android.support.v7.app.AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).create().show();
							}
							else {
								ActivityCompat.requestPermissions(this, new String[] {android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
							}
						}
						else {
							// The permission is already granted, so the wallpaper is set at once.
							setAsWallpaper(pendingItemId);
						}
					}
					handled = true;
					break;
				case 2:
					handled = true;
					break;
				case 3:
					if (shareAllowed) {
						if (shareAllowed) {
							Intent shareImageIntent = new Intent(Intent.ACTION_SEND);
							shareImageIntent.setType("image/jpeg");
							Intent shareIntent = null;
							String assetPath = getPhotoAssetPath(position);
							if (assetPath != "") {
								// Points the share at the app's FileAssetProvider with the asset
								// path appended, so no copy is written to storage for sharing.
								shareImageIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.dalbeno.animalwallpapers2.provider.FileAssetProvider/" + assetPath));
								shareIntent = Intent.createChooser(shareImageIntent, getString(R.string.share_using));
							}
							// shareIntent stays null when the asset path is empty, and nothing is
							// launched.
							if (shareIntent != null) {
								startActivity(shareIntent);
							}
						}
					}
					handled = true;
					break;
			}
		}
		if (!handled) {
			handled = super.onContextItemSelected(item);
		}
		return handled;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		IntentFilter intentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		// Kept registered from onCreate to onDestroy, so a wallpaper change confirmed while the
		// activity is paused still shows the toast.
		registerReceiver(wallpaperChangeReceiver, intentFilter);

		// -1 means no theme has been loaded yet.
		if (themeId == -1) {
			themeId = AppSettings.getThemeId(this);
		}

		setToolbarTitle(R.string.Gallery109036_activity_title);

		// prepare the RecyclerView that will show the photos

		recyclerView = findViewById(R.id.recycler);
		if (recyclerView != null) {
			// compute size and number of columns for thumbnail grid
			WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
			Display display = wm.getDefaultDisplay();
			// Example: on a 1000x1920 screen, the size is min(333, 640) = 333.
			thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);

			// compute how many thumbnails we can show on each row
			columnCount = (display.getWidth() / thumbnailSize);
			// Integer division undercounts when the width isn't a multiple of the size: 1000/333 =
			// 3 but 3.003 > 3, so 4 columns are used, and the refined size is 1000/4 = 250.
			if (columnCount < (display.getWidth() / (double) thumbnailSize)) {
				columnCount++;
			}

			// refine thumbnail size so we don't waste empty space, taking available width and number of columns into account
			thumbnailSize = display.getWidth() / columnCount;

			recyclerView.setHasFixedSize(true);
			// layoutMode starts at 1, so the grid manager with columnCount spans is the default.
			switch (layoutMode) {
				case 0:
					layoutManager = new LinearLayoutManager(this);
					break;
				case 1:
					layoutManager = new GridLayoutManager(this, columnCount);
					break;
				default:
					layoutManager = new LinearLayoutManager(this);
					break;
			}
			recyclerView.setLayoutManager(layoutManager);
			// gallery adapter with index_grid_entry entries displaying an image
			adapter = new PhotoAdapter(this);
			if (layoutMode == 1) {
				// Spacing decoration is added only for the grid layout.
				recyclerView.addItemDecoration(new GridSpacingDecoration(this));
			}
			recyclerView.setAdapter(adapter);
		}
		// The ad is requested even when the recycler view is absent.
		AdLoader.loadAd(this, findViewById(R.id.contentAdLayout));
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Matches the registration in onCreate; unregistering a receiver that was never registered
		// would throw.
		unregisterReceiver(wallpaperChangeReceiver);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		// Only code 2 is handled here. If permission is denied or the result is empty, the pending
		// wallpaper is dropped without a message.
		switch (requestCode) {
			case 2: {
				// storage write permission for setting the wallpaper
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					setAsWallpaper(pendingItemId);
				}
				return;
			}
		}
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	protected void onStart() {
		super.onStart();
	}
	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void setContentView() {
		// onCreate looks up recycler and contentAdLayout in this layout.
		setContentView(R.layout.photo_index_main);
	}
	/**
	 * Thumbnails come from photo_index_files, while exports and shares use photo_files. The two
	 * arrays are indexed by the same position, and the item count follows the thumbnail array.
	 */
	public final class PhotoAdapter extends RecyclerView.Adapter {
		private final LayoutInflater inflater;
		private BitmapCache bitmapCache = null;
		private Context context;
		private Resources resources;
		private String[] photoFiles;
		int photoArrayId;

		public PhotoAdapter(Context context) {
			this.photoArrayId = R.array.Gallery109036_photo_index_files;
			this.context = context;
			resources = getResources();
			photoFiles = resources.getStringArray(photoArrayId);
			inflater = LayoutInflater.from(context);

			bitmapCache = BitmapCache.getInstance(context);
		}

		@Override
		public final int getItemCount() {
			return photoFiles.length;
		}

		@Override
		public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			PhotoViewHolder photoViewHolder = (PhotoViewHolder) holder;
			if (photoViewHolder != null && photoViewHolder.thumbnail != null) {
				// The tag records which asset path this recycled view is waiting for. On a cache
				// hit, the drawable is applied at once and the tag is cleared.
				String filePath = "Gallery109036/gallery_686870_497885_109036/" + photoFiles[position];
				ImageLoadTask loadTask = new ImageLoadTask(photoViewHolder.thumbnail, filePath);
				photoViewHolder.thumbnail.setTag(filePath);
				BitmapDrawable bitmapDrawable = bitmapCache.getDrawable(filePath, loadTask);
				if (bitmapDrawable != null) {
					photoViewHolder.thumbnail.setImageDrawable(bitmapDrawable);
					photoViewHolder.thumbnail.setTag(null);
				}
			}
		}

		@Override
		public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
			return new PhotoViewHolder(view);
		}

		public final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
			ImageView thumbnail = null;
			public PhotoViewHolder(View itemView) {
				super(itemView);
				itemView.setOnClickListener(this);
				// With both actions disabled, no context menu listener is set, so a long press
				// shows nothing.
				if (wallpaperAllowed || shareAllowed) {
					itemView.setOnCreateContextMenuListener(this);
				}
				thumbnail = itemView.findViewById(R.id.thumbnail);
				if (thumbnail != null) {
					// Each cell gets a square of the size computed in onCreate, so the grid fills
					// the screen width.
					thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize));
				}
			}

			@Override
			public final void onClick(View view) {
				int index = getAdapterPosition();
				Class<?> detailClass = null;
				try {
					// The detail activity is resolved by name and receives the position as
					// "index_position". If the class can't be found, the exception is swallowed
					// and the tap does nothing.
					detailClass = Class.forName("com.dalbeno.animalwallpapers2.Gallery109036_Content");
					Intent i = new Intent(Gallery109036.this, detailClass);
					i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					i.putExtra("index_position", index);
					ActivityLauncher.launch(Gallery109036.this, i);
				} catch (ClassNotFoundException e) {}
			}

			@Override
			public final void onCreateContextMenu(ContextMenu contextMenu, View view, ContextMenu.ContextMenuInfo contextMenuInfo) {
				int index = getAdapterPosition();
				contextMenu.setHeaderTitle(R.string.photo_context_menu_title);
				if (wallpaperAllowed) {
					// Group ids 1 and 3 match the cases in onContextItemSelected, and the item id
					// carries the adapter position.
					contextMenu.add(1, index, 0, R.string.photo_context_menu_wallpaper);
				}
				if (shareAllowed) {
					contextMenu.add(3, index, 0, R.string.photo_context_menu_share);
				}
			}
		}
	}
	/**
	 * Any wallpaper change triggers onReceive, but the success toast shows only while a change
	 * started here is pending. The flag is then cleared, so the toast appears once.
	 */
	private final class WallpaperSetReceiver extends BroadcastReceiver {
		@Override
		public final void onReceive(Context context, Intent intent) {
			if (wallpaperSetPending) {
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				wallpaperSetPending = false;
			}
		}
	}
}
