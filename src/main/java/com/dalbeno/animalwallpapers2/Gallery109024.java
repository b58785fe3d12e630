/*
 * Shows the gallery's bundled image assets as a grid of square thumbnails and acts on a chosen
 * picture. A tap opens a detail screen for that position, and a long press offers "set as
 * wallpaper" and "share". Setting a wallpaper first needs storage write permission. It then copies
 * the asset into a public Pictures folder, finds or creates its MediaStore row, and hands the
 * content URI to an ATTACH_DATA chooser. On old platforms, or when nothing handles the chooser, it
 * streams the asset straight into WallpaperManager. A flag shared with a broadcast receiver turns
 * the next wallpaper-changed broadcast into a success toast.
 */
package com.dalbeno.animalwallpapers2;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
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

public class Gallery109024 extends AndromoActivity {
	/**
	 * Static, so one navigator serves every instance; only isParentReachable uses it.
	 */
	private static final AndromoActivity.ParentNavigator parentNavigator = new AndromoActivity.ParentNavigator();
	PhotoAdapter photoAdapter;
	protected RecyclerView recyclerView;
	protected RecyclerView.LayoutManager layoutManager;

	/**
	 * Set just before a permission request; the rationale dialog's positive button reads it later
	 * to pass the same request code.
	 */
	int permissionRequestCode;

	/**
	 * Adapter position saved before asking for permission, so onRequestPermissionsResult can
	 * resume with the same picture.
	 */
	private int pendingItemId;

	int themeId = -1;
	private int selectedIndex = -1;

	/**
	 * Evaluated once per instance; it gates both the context-menu entry and setAsWallpaper.
	 */
	private boolean canSetWallpaper = !DeviceCapabilities.isWallpaperRestricted();
	private boolean canShare = true;
	/**
	 * True only while a direct WallpaperManager write is in flight; the receiver clears it after
	 * toasting, so wallpaper changes made elsewhere show no toast.
	 */
	private boolean wallpaperSetPending = false;

	private Uri prepareImageUri(int photoIndex, boolean forWallpaper) {
		Uri imageUri = null;
		String photoPath = getPhotoPath(photoIndex);

		if (photoPath == "") {
			return imageUri;
		}

		Uri assetUri = Uri.parse(photoPath);
		if (assetUri == null) {
			return imageUri;
		}

		// For an asset path ending in "lion.jpg" this is "lion.jpg", and the extension below
		// becomes ".jpg".
		String assetPathSegment = assetUri.getLastPathSegment();
		// The extension keeps the dot, e.g. ".jpg"; a name without a dot has none.
		String fileExtension = assetPathSegment == null || assetPathSegment.lastIndexOf(".") < 0 ? ""
				: assetPathSegment.substring(assetPathSegment.lastIndexOf("."));
		String assetFileBaseName = assetPathSegment;
		// Wallpaper copies always use the base "wallpaper" and keep the source extension, so
		// "lion.png" becomes "wallpaper.png", then "wallpaper1.png" if that exists. Shared copies
		// keep the asset's own name.
		if (forWallpaper) {
			if (assetPathSegment == null || "".equals(assetPathSegment)) {
				assetFileBaseName = "wallpaper";
				fileExtension = ".jpg";
			} else {
				assetFileBaseName = "wallpaper";
				fileExtension = assetPathSegment.lastIndexOf(".") < 0 ? "" : assetPathSegment.substring(assetPathSegment.lastIndexOf("."));
			}
		} else {// Share
			if (assetPathSegment == null || "".equals(assetPathSegment)) {
				assetFileBaseName = "image";
				fileExtension = ".jpg";
			}
		}

		File destFileParentDir = null;
		
		// getExternalStoragePublicDirectory exists only from API 8; older devices get the same
		// Pictures subfolder by building the path by hand.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
			destFileParentDir = new File(
					Environment
							.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
					File.separator + "Animal Wallpapers");
		} else {
			destFileParentDir = new File(
					Environment.getExternalStorageDirectory() + File.separator
							+ "Pictures" + File.separator + "Animal Wallpapers");
		}
		// mkdirs creates every missing parent. If it fails, the FileOutputStream in
		// copyAssetToFile throws and the catch below handles it.
		if (!destFileParentDir.exists()) {
			destFileParentDir.mkdirs();
		}

		String destDirPath = destFileParentDir.getAbsolutePath();

		if (destDirPath != null) {
			 final String fileUri = buildUniqueFileUri(destDirPath, assetFileBaseName, fileExtension);
			 if(fileUri!=null){
				 imageUri = Uri.parse(fileUri);
			 }
		}
		
		if(imageUri==null) return imageUri;
		
		File imageFile = new File(imageUri.getPath());
		if (imageFile!=null) {
			try {
				// AssetManager.openFd only works for assets stored uncompressed in the package;
				// otherwise it throws and the catch below runs.
				AssetFileDescriptor assetFileDescriptor = getResources()
						.getAssets().openFd(photoPath);
				copyAssetToFile(assetFileDescriptor, imageFile);

				// Update the image in the gallery
				sendBroadcast(new Intent(
						Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, imageUri));
			} catch (IOException e) {
				// A failed copy is removed and reported. Callers check that the file exists before
				// using it.
				e.printStackTrace();
				imageFile.delete();
				Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
			}
		}
		return imageUri;
	}

	/**
	 * Maps a position to an entry of the full-size photo array prefixed with the asset folder,
	 * e.g. "lion.jpg" becomes ASSET_PATH + "/lion.jpg". An empty entry yields "". An index outside
	 * the array throws ArrayIndexOutOfBoundsException. The adapter's thumbnail array is indexed by
	 * the same position.
	 */
	private String getPhotoPath(int photoIndex) {
		int photoFilesArray = R.array.Gallery109024_photo_files;
		Resources resources = getResources();
		final String[] photoFiles = resources.getStringArray(photoFilesArray);
		String photoPath = photoFiles[photoIndex];

		return (!"".equals(photoPath) ? ImageConstants.ASSET_PATH + ImageConstants.PATH_SEP + photoFiles[photoIndex] : "");
	}

    private static String buildUniqueFileUri(final String destDir, final String fileNameBase, final String fileNameExt){

        String currentFileNameBase = fileNameBase;
        File newFile = new File(destDir, currentFileNameBase + fileNameExt);
        int initialNumericSuffix = 0;
        while (newFile.exists()) {
            // Pre-increment makes the first suffix 1. The counter is appended to the original base
            // each time, so names never pile up suffixes like "wallpaper12".
            currentFileNameBase = fileNameBase + ++initialNumericSuffix;
            newFile = new File(destDir, currentFileNameBase + fileNameExt);
        }

        return "file://" + destDir + File.separator + currentFileNameBase + fileNameExt;
    }
	
	/**
	 * Streams the whole asset into destFile in 8 KB chunks. Any IOException, during copy or close,
	 * is logged and rethrown, so the caller can delete the partial file.
	 */
	private static void copyAssetToFile(AssetFileDescriptor sourceAssetDescriptor,
			File destFile) throws IOException {
		
		BufferedInputStream bis = null;
		BufferedOutputStream bos = null;

		try {
			byte[] byteBuffer = new byte[8192];
			bis = new BufferedInputStream(sourceAssetDescriptor.createInputStream());
			bos = new BufferedOutputStream(new FileOutputStream(destFile));

			int bytesRead;
			// read returns -1 at end of stream and may fill only part of the buffer, so exactly
			// bytesRead bytes are written each time.
			while ((bytesRead = bis.read(byteBuffer)) != -1){
				bos.write(byteBuffer, 0, bytesRead);
			}
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		} finally {
			// Closing the buffered output stream flushes its last bytes to disk, so a failure here
			// is still a failed copy and is rethrown.
			try {
				if (bis != null) {
					bis.close();
				}
				if (bos != null) {
					bos.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
				throw e;
			}
		}
	}

	/**
	 * Tries one of two routes. Below API 9, unless WallpaperHelper asks for a chooser, the asset
	 * is written straight through WallpaperManager. Otherwise the asset is copied to public
	 * storage, resolved to a MediaStore content URI, and offered to other apps with ATTACH_DATA.
	 */
	private void setAsWallpaper(final int clickedItem) {
		Uri imageUri;
		Intent intent;

		if (!canSetWallpaper) return;

		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperHelper.useChooser()) {
			// Older systems: set the asset directly as wallpaper
			final String photoPath = getPhotoPath(clickedItem);
			if (photoPath != "") {
				try {
					// Raised before setStream so the wallpaper-changed broadcast that follows
					// finds it; lowered again on failure so no success toast appears.
					wallpaperSetPending = true;
					InputStream is = getResources().getAssets().open(photoPath);
					try {
						WallpaperManager.getInstance(this).setStream(is);
					} finally {
						// The asset stream is closed whether or not setStream throws.
						is.close();
					}
					getActivityTitleForAnalytics();
				} catch (IOException e) {
					wallpaperSetPending = false;
					Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
				}
			}
		} else {
			if (canSetWallpaper) {
				final String photoPath = getPhotoPath(clickedItem);
				if (photoPath == "") return;
				
				// canSetWallpaper is true on this branch, so the copy gets the "wallpaper" file
				// name.
				imageUri = prepareImageUri(clickedItem, canSetWallpaper);

				File imageFile = new File(imageUri.getPath());
				String imagePath = imageFile.getAbsolutePath();

				ContentResolver resolver = getContentResolver();
				// Asks for an existing MediaStore row whose DATA column equals the copy's absolute
				// path.
				Cursor cursor = resolver.query(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						new String[] { MediaStore.Images.ImageColumns._ID },
						MediaStore.Images.ImageColumns.DATA + "=? ",
						// Overenie, ci uz obrazok bol spracovany
						new String[] { imagePath }, null);

				if (cursor != null && cursor.moveToFirst()) {
					final int imageId = cursor.getInt(cursor
							.getColumnIndex(MediaStore.MediaColumns._ID));
					imageUri = Uri.withAppendedPath(
							MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
							String.valueOf(imageId));
				} else if (imageFile.exists()) {
					final ContentValues values = new ContentValues();
					values.put(MediaStore.MediaColumns.DATA, imagePath);
					imageUri = resolver
							.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
									values);
				} else {
					// The copy failed and its file was deleted, so no chooser is shown.
					imageUri = null;
				}
				if (cursor != null) {
					cursor.close();
				}

				if (imageUri != null) {
					// ATTACH_DATA with an image MIME type lists apps that can use the picture,
					// such as a wallpaper setter, under the chooser's title.
					intent = new Intent(Intent.ACTION_ATTACH_DATA);
					intent.setDataAndType(imageUri, ImageConstants.IMAGE_MIME_TYPE);
					intent.putExtra(ImageConstants.MIME_TYPE_KEY, ImageConstants.IMAGE_MIME_TYPE);
					intent = Intent.createChooser(intent,
							getString(R.string.set_as_chooser_title));

					// Needed when the chooser is started from a context without an activity task;
					// it is harmless from an activity.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

					try {
						getActivityTitleForAnalytics();
						startActivity(intent);
						
					} catch (ActivityNotFoundException e) {
						// With no app to take the image, the asset is either written directly
						// through WallpaperManager or WallpaperHelper's fallback screen opens.
						if (!WallpaperHelper.hasWallpaperFallback()) {
							try {
								if (photoPath != "") {
									try {
										wallpaperSetPending = true;
										InputStream is = getResources().getAssets().open(photoPath);
										try {
											WallpaperManager.getInstance(this).setStream(is);
										} finally {
											is.close();
										}
										getActivityTitleForAnalytics();
									} catch (IOException ee) {
										wallpaperSetPending = false;
										Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
									}
								}
							} catch (NullPointerException ne){};
						} else {
							WallpaperHelper.openWallpaperFallback(this);
						}
					}
				}
			}
		}
	}



	/**
	 * Runs on the main thread for each ACTION_WALLPAPER_CHANGED broadcast and reads the outer
	 * activity's pending flag, so only changes this screen started produce the toast.
	 */
	private final class WallpaperChangedReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (wallpaperSetPending) {
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				wallpaperSetPending = false;
			}
		}
	}

	/**
	 * The same instance must be passed to registerReceiver in onCreate and unregisterReceiver in
	 * onDestroy.
	 */
	private final BroadcastReceiver wallpaperReceiver = new WallpaperChangedReceiver();

	/**
	 * Set in onCreate and read by each PhotoViewHolder constructor, so they must be computed
	 * before the adapter creates views.
	 */
	private int thumbnailSize = 0;
	private int columnCount = 0;
	/**
	 * 0 selects a vertical list and 1 a grid; it is fixed at 1 here.
	 */
	private int layoutType = 1;
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		final IntentFilter intentFilter = new IntentFilter(
				Intent.ACTION_WALLPAPER_CHANGED);
		// Registered for the whole activity lifetime, not just while visible, so a result that
		// arrives while another app is in front is still toasted.
		registerReceiver(wallpaperReceiver, intentFilter);

		// -1 means no theme was given, so the stored setting is used.
		if (themeId == -1) {
			themeId = AppSettings.getThemeId(this);
		}

		setToolbarTitle(R.string.Gallery109024_activity_title);

        recyclerView = findViewById(R.id.recycler);
        if (recyclerView != null) {
            final Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

            // Start from a third of the shorter edge, then fill the width with whole columns
			thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
			// Rounding the column count up makes whole columns fill the width. Example: for
			// 1000x1800, the size starts at min(333, 600) = 333; 1000/333 = 3 is below 3.003, so
			// there are 4 columns of 1000/4 = 250. For 1080x1920 it stays at 3 columns of 360.
			columnCount = display.getWidth() / thumbnailSize;
			if (columnCount < ((double) display.getWidth()) / thumbnailSize)
				columnCount++;
			thumbnailSize = display.getWidth() / columnCount; 
			
            /*
             * Improve performance if you know that changes in content do not change the child layout size in the
             * RecyclerView
             */
            recyclerView.setHasFixedSize(true);

			switch (layoutType) {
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

            photoAdapter = new PhotoAdapter(this);

			if (layoutType == 1) {
				// Spacing decoration is added only for the grid layout.
				RecyclerView.ItemDecoration itemDecoration = new GridSpacingDecoration(this);
			    recyclerView.addItemDecoration(itemDecoration);
			}
            recyclerView.setAdapter(photoAdapter);
        }
        AdLoader.loadAd(this, findViewById(R.id.contentAdLayout));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		unregisterReceiver(wallpaperReceiver);
	}

	@Override
	protected void setContentView() {
		// The layout must provide R.id.recycler for the grid; when that view is missing, onCreate
		// skips all grid setup.
		setContentView(R.layout.photo_index_main);
	}

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

	@Override
	protected String getActivityTitleForAnalytics() {
		return getString(R.string.Gallery109024_activity_title);
	}

	@Override
	protected String getActivityTypeForAnalytics() {
		return "Photo Index";
	}

	@Override
	public String[] getParentClassNamesArray() {
		// Class names of activities that can act as this screen's parent, read from a string-array
		// resource.
		return getResources().getStringArray(R.array.activity_000_classes);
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
	protected void onStart() {
		super.onStart();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected boolean isDetailActivity() {
		return false;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	private static class ImageConstants {
		public static final String ASSET_PATH = "Gallery109024/gallery_686870_497885_109024";
		public static final String MIME_TYPE_KEY = "mimeType";
		public static final String IMAGE_MIME_TYPE = "image/*";
		public static final String PATH_SEP = "/";
	}

	@Override
	protected boolean getHandleCustomWindowColor() {
		return false;
	}

	/**
	 * Used when requesting storage permission and matched again in onRequestPermissionsResult.
	 */
	private static final int PERMISSION_REQUEST_SET_AS_WALLPAPER = 2;

	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		switch (requestCode) {
		case PERMISSION_REQUEST_SET_AS_WALLPAPER:
			// An empty results array (cancelled request) or a denial leaves the action silently
			// dropped.
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				setAsWallpaper(pendingItemId);
			}
			break;

		default:
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

    /**
     * Lists one item per entry of the thumbnail array and loads each thumbnail through the shared
     * BitmapCache.
     */
    public final class PhotoAdapter extends RecyclerView.Adapter {
        private Context context;
        private final LayoutInflater inflater;
        private BitmapCache imageLoader = null;
        String[] photoFiles = null;
        
        int photoIndexResId = R.array.Gallery109024_photo_index_files;

        /**
         * Field initializers run before the constructor body, so resources is ready when the
         * constructor reads the thumbnail array.
         */
        Resources resources = getResources();
        
        public PhotoAdapter(Context context) {
            super();
            this.context = context;
            this.inflater = LayoutInflater.from(context);
            this.imageLoader = BitmapCache.getInstance(context);
            this.photoFiles = resources.getStringArray(photoIndexResId);
        }

        @Override
        public int getItemCount() {
            return photoFiles.length;
        }

        /**
         * Create a new view for each list item referenced by the RecyclerView.ViewHolder
         */
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            // Create a new view
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
            return new PhotoViewHolder(v);
        }

        /**
         * Replace the contents of a list item view. Called by the layout manager. In typical implementation, the view
         * is retrieved from layout template, and the its contents are updated to reflect the item at the given
         * position in the data set.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            PhotoViewHolder viewHolder = (PhotoViewHolder) holder;
            if (viewHolder != null && viewHolder.thumbnail != null) {
            	
    			// Unlike getPhotoPath, this builds the path without checking for an empty entry.
    			String photoPath = ImageConstants.ASSET_PATH + ImageConstants.PATH_SEP + photoFiles[position];
    			
                final ImageLoadTask imageLoadTask = new ImageLoadTask(viewHolder.thumbnail, photoPath);
                // The path is tagged on the view before the cache is asked, so a later load can be
                // tied to this view.
                viewHolder.thumbnail.setTag(photoPath);

                BitmapDrawable bitmap = imageLoader.getDrawable(photoPath, imageLoadTask);
                // The cache had the bitmap already, so it is shown at once and the tag cleared.
                // Otherwise the ImageLoadTask handed over is left to fill the view.
                if (bitmap != null) {
                    viewHolder.thumbnail.setImageDrawable(bitmap);
                    viewHolder.thumbnail.setTag(null);
                }
                
            }
        }

        /*
         * ViewHolder class to hold the thumbnail view of one entry in the RecyclerView.
         */
        public final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
            ImageView thumbnail = null;

            public PhotoViewHolder(View view) {
                super(view);
                view.setOnClickListener(this);
                
                // The context menu is attached only when at least one of its actions is available.
                if (canSetWallpaper || canShare) {
                	view.setOnCreateContextMenuListener(this);
                }
                
                this.thumbnail = view.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                	// LinearLayout parameters give a square cell of the size computed in onCreate.
                	LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize);
                	thumbnail.setLayoutParams(params);
                }
            }

            /*
             * Callback for user click event; switch to a detailed activity
             */
            @Override
            public void onClick(View view) {
                int clickedItem = getAdapterPosition();
                
                try {
                	// The detail activity is found by name at runtime; if that class cannot be
                	// loaded, the tap does nothing. It receives the position as "index_position",
                	// and CLEAR_TOP reuses an instance already in the back stack.
                	Class<?> clazz = Class.forName("com.dalbeno.animalwallpapers2.Gallery109024_Content");                
                	Intent photoIntent = new Intent(Gallery109024.this, clazz);
                	photoIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                	photoIntent.putExtra("index_position", clickedItem);
                
                	ActivityLauncher.launch(Gallery109024.this, photoIntent);
                }catch( ClassNotFoundException e ){}
            }

			@Override
			public void onCreateContextMenu(ContextMenu menu, View view,
					ContextMenu.ContextMenuInfo menuInfo) {
                // The item id carries the adapter position and the group id picks the action (1
                // wallpaper, 3 share); onContextItemSelected decodes both.
                int clickedItem = getAdapterPosition();
				menu.setHeaderTitle(R.string.photo_context_menu_title);

				if (canSetWallpaper) {
					menu.add(1, clickedItem, 0,
							R.string.photo_context_menu_wallpaper);
				}
				if (canShare) {
					menu.add(3, clickedItem, 0,
							R.string.photo_context_menu_share);
				}
			}

        }

    }

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		Intent intent = null;
		final int clickedItem = item.getItemId();
		// A holder no longer bound to the adapter reports NO_POSITION, and such items are passed
		// to the superclass untouched.
		if (clickedItem == RecyclerView.NO_POSITION) { // item is not pertinent
			return super.onContextItemSelected(item);
		} else {
			switch (item.getGroupId()) {
			case 1: // set as wallpaper
				if (canSetWallpaper) {
					final String permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
					// Both are stored before any request so the dialog listener and
					// onRequestPermissionsResult can use them later.
					permissionRequestCode = PERMISSION_REQUEST_SET_AS_WALLPAPER;
					pendingItemId = clickedItem;
					if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
						setAsWallpaper(pendingItemId);
					} else {
				        // True after an earlier denial. A dialog explains the need first, OK
				        // triggers the request, and Cancel drops the action.
				        if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
							final String rationale = getString(R.string.file_save_permission_request);
							final DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
											@Override
											public final void onClick(DialogInterface di, int i) {
												switch (i) {
												case DialogInterface.BUTTON_POSITIVE:
													ActivityCompat.requestPermissions(Gallery109024.this, new String[] { permission }, permissionRequestCode);
													break;
												default:
													break;
												}
											}
										};
							new android.support.v7.app.AlertDialog.Builder(this).setMessage(rationale).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).create().show();
							// The menu click is consumed while the dialog is up.
							return true;
				        } else {
							ActivityCompat.requestPermissions(this, new String[] { permission }, PERMISSION_REQUEST_SET_AS_WALLPAPER);
				        }
					}
				}
				break;
			// No menu entry uses group 2; it is consumed without action.
			case 2:
				break;
			case 3: // share
				if (canShare) {
					if (canShare) {
						intent = new Intent(
								Intent.ACTION_SEND);
						intent.setType("image/jpeg");
						
						final String photoPath = getPhotoPath(clickedItem);
						if (photoPath != "") {
	                        // The share URI names the asset through the app's file-asset content
	                        // provider, so sharing needs no copy and no storage permission.
	                        Uri photoUri = Uri.parse("content://com.dalbeno.animalwallpapers2.provider.FileAssetProvider/" + photoPath);
	                        intent.putExtra(Intent.EXTRA_STREAM, photoUri);
	                        intent = Intent.createChooser(intent, getString(R.string.share_using));						
						} else {
	                        intent = null;							
						}
					}
					if (intent != null) {
						startActivity(intent);
					}
				}
				break;
			default:
				return super.onContextItemSelected(item);
			}
		}
		// Every group handled above reports the menu click as consumed.
		return true;
	}
}
