/*
 * Shows the bundled gallery images as square thumbnails in a grid and lets the user open one,
 * share it, or set it as wallpaper from a long-press context menu. Tapping a thumbnail starts a
 * content activity with the tapped position. In the context menu, the item's group id picks the
 * action and its item id carries the photo index. Setting a wallpaper first checks the
 * storage-write permission, holding the index in pendingPhotoIndex until the permission callback
 * arrives. It then copies the asset into a public Pictures folder, resolves a media content URI
 * and offers it through an attach-data chooser, or writes the asset straight to WallpaperManager
 * on old releases or when no chooser can start. A receiver registered in onCreate and removed in
 * onDestroy shows a success toast for wallpaper changes made while wallpaperSetPending is set.
 */
package com.dalbeno.animalwallpapers2;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.WallpaperManager;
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

public class Gallery109026 extends AndromoActivity {

	// Helper that checks whether the parent activity is reachable
	private static AndromoActivity.ParentNavigator parentNavigator = new AndromoActivity.ParentNavigator();
	
	/**
	 * Context-menu group ids. onCreateContextMenu adds only the wallpaper and share groups.
	 * SAVE_MENU also serves as the storage permission request code, so the permission callback can
	 * recognise the wallpaper flow.
	 */
	private static final int WALLPAPER_MENU = 1;
	private static final int SAVE_MENU = 2;
	private static final int SHARE_MENU = 3;
	/**
	 * -1 means the theme has not been read yet; onCreate fills it from the app settings.
	 */
	int themeId = -1;
	private int selectedIndex = -1;
	
	/**
	 * Evaluated once per instance. When false, no wallpaper menu entry is offered and
	 * setAsWallpaper does nothing.
	 */
	private boolean wallpaperEnabled = ! DeviceCapabilities.isWallpaperRestricted();
	private boolean shareEnabled = true;
	
	/**
	 * Set just before a direct WallpaperManager write and cleared on failure or after the toast,
	 * so wallpaper changes made elsewhere show no success message.
	 */
	private boolean wallpaperSetPending = false;
	private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();
	
	/**
	 * Both values are computed in onCreate before the adapter is built, because every
	 * ThumbnailHolder sizes its image from thumbnailSize.
	 */
	private int thumbnailSize = 0;
	private int columnCount = 0;
	protected RecyclerView recyclerView;
	PhotoIndexAdapter indexAdapter;
	protected RecyclerView.LayoutManager layoutManager;
	private int layoutMode = 1;	// 0 for list, 1 for grid
	/**
	 * Request code the rationale dialog passes when it asks for the permission; the wallpaper menu
	 * sets it to SAVE_MENU.
	 */
	int permissionRequestCode;
	/**
	 * Photo index kept across the asynchronous permission request and read back in
	 * onRequestPermissionsResult.
	 */
	private int pendingPhotoIndex;
	
	private final class WallpaperChangeReceiver extends BroadcastReceiver {
		@Override
		public final void onReceive(final Context context, final Intent intent) {
			// Only a change this activity started leads to a toast; the flag is reset so a later
			// change by another app stays silent.
			if (wallpaperSetPending) {
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				wallpaperSetPending = false;
			}			
		}
	}

	@TargetApi(Build.VERSION_CODES.FROYO)
	private Uri saveImageToGallery(final int photoIndex, final boolean forWallpaper) {
		String assetPath = getPhotoAssetPath(photoIndex);
		if ("" == assetPath) {
			return null;
		}
		Uri originalFileUri = Uri.parse(assetPath);
		if (originalFileUri == null) {
			return null;
		}
		// The asset path is relative, so its last segment is the bare file name.
		String fileName = originalFileUri.getLastPathSegment();
		// The extension keeps its dot, so "cat.jpg" gives ".jpg"; "cat" gives none.
		String fileExtension = null == fileName || fileName.lastIndexOf(".") < 0 ? ""
				: fileName.substring(fileName.lastIndexOf("."));
		// Wallpaper copies keep the extension under the base name "wallpaper", e.g. "lion.png"
		// becomes "wallpaper.png", or "wallpaper1.png" if that already exists.
		if (forWallpaper) {
			// wallpaper copies keep the original extension under a fixed base name
			if (null != fileName && ! "".equals(fileName)) {
				fileExtension = fileName.lastIndexOf(".") < 0 ? "" : fileName.substring(fileName.lastIndexOf("."));
				fileName = "wallpaper";
			} else {
				fileName = "wallpaper";
				fileExtension = ".jpg";
			}
		} else if (null == fileName || "".equals(fileName)) {
			fileName = "image";
			fileExtension = ".jpg";
		}
		File directory;
		// API 8 and above use the platform's public Pictures folder; older builds assemble the
		// same path by hand.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
			directory = new File(android.os.Environment.getExternalStoragePublicDirectory(
	                android.os.Environment.DIRECTORY_PICTURES), File.separator + "Animal Wallpapers");

		} else {
			directory = new File(android.os.Environment.getExternalStorageDirectory() + File.separator + "Pictures"
														+ File.separator + "Animal Wallpapers");			
		}
		// The folder chain must exist before the output stream can create the file inside it.
		if (! directory.exists()) {
            directory.mkdirs();        	
        }
		String filePath = directory.getAbsolutePath();
		if (null != filePath) {
	        filePath = uniqueFilePath(filePath, fileName, fileExtension);
		}
		Uri fileUri = null;
		File outputFile = null;
		if (null != filePath) {
	        fileUri = Uri.parse(filePath);
			if (null != fileUri) {
		        // getPath drops the file scheme, leaving the filesystem path to write to.
		        outputFile = new File(fileUri.getPath());				
			}
		}
		if (null != outputFile) {			
			try {
				// do the copy
				AssetFileDescriptor assetFileDescriptor = getResources().getAssets().openFd(assetPath);
				Gallery109026.copyAssetToFile(assetFileDescriptor, outputFile);
				// inform the system of the new file
				sendBroadcast(
						new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, fileUri));
				
			} catch (IOException ioEx) {
				ioEx.printStackTrace();				
				// Removes the partial file before reporting the error.
				outputFile.delete();
				Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
			}
		}
		// A failed copy is removed and reported; the planned URI is still returned, and callers
		// find no file there.
		return fileUri;
	}

    /**
     * Maps a list position to an asset path through the photo_files array. An empty entry yields
     * "", which callers treat as "no image"; an index past the array end throws.
     */
    private String getPhotoAssetPath(int photoIndex) {
		String[] photoFileArray = getResources().getStringArray(R.array.Gallery109026_photo_files);
		String assetPath = "";
		if (!"".equals(photoFileArray[photoIndex])) {
			assetPath = "Gallery109026/gallery_686870_497885_109026/" + photoFileArray[photoIndex];
		}
		return assetPath;
	}

	@TargetApi(Build.VERSION_CODES.FROYO)
    private static String uniqueFilePath(final String directory, final String baseFileName, final String extension) {
        File f;
        String numbering = "";
        String fileName = baseFileName + extension;
        int suffix = 0;
        f = new File(directory, fileName);
        while (f.exists()) {
            suffix++;
            numbering = Integer.toString(suffix);
            fileName = baseFileName + numbering + extension;
            f = new File(directory, fileName);
        }
        return "file://" + directory + File.separator + fileName;
    }
    
    /**
     * Streams the asset into outputFile in 8 KB chunks. Read or write errors are logged and
     * rethrown so the caller can delete the partial file.
     */
    private static void copyAssetToFile(AssetFileDescriptor assetFileDescriptor, File outputFile) throws IOException {
    	BufferedInputStream in = null;
    	BufferedOutputStream out = null;
    	try {
    		byte[] buffer = new byte[8192];
    		int length;
    		in = new BufferedInputStream(assetFileDescriptor.createInputStream());
    		out = new BufferedOutputStream(new FileOutputStream(outputFile));
    		// read returns -1 at end of stream; writing only length bytes keeps the last, partly
    		// filled chunk from being padded.
    		while ((length = in.read(buffer)) != -1) {
    			out.write(buffer, 0, length);
    		}
    	} catch (IOException ioEx) {
    		ioEx.printStackTrace();
    		throw ioEx;
    	} finally {
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (IOException ioEx) {
				ioEx.printStackTrace();
				throw ioEx;
			}
    	}
    }

    @SuppressLint("InlinedApi")
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
    private void setAsWallpaper(int photoIndex) {
    	if (wallpaperEnabled) {
		    // Before Gingerbread, unless WallpaperHelper asks for a chooser, the image is set
		    // directly.
		    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && ! WallpaperHelper.useChooser()) {
				// Use WallpaperManager directly on lower API versions when no chooser is available.
				String assetPath = getPhotoAssetPath(photoIndex);
				if ("" != assetPath) {
					try {
						wallpaperSetPending = true;
						InputStream inputStream = getResources().getAssets().open(assetPath);
						try {
							// setStream consumes the asset stream, which the finally block closes
							// whether or not the call succeeds.
							WallpaperManager.getInstance(this).setStream(inputStream);
						} finally {
							inputStream.close();
						}
						getActivityTitleForAnalytics();
					} catch (IOException ioEx) {
						// clear so the receiver doesn't show the success message
						wallpaperSetPending = false;
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();						
					}
				}
			} else if (wallpaperEnabled) {
				String assetPath = getPhotoAssetPath(photoIndex);
				if (assetPath != "") {
		            // wallpaperEnabled is true on this path, so the copy gets the "wallpaper" base
		            // name.
		            Uri fileUri = saveImageToGallery(photoIndex, wallpaperEnabled);
		            File file = new File(fileUri.getPath());
		            String filePath = file.getAbsolutePath();
		
		            Intent intent = null;
		            Uri contentUri = null;
		            ContentResolver contentResolver = this.getContentResolver();
		            String[] projection = { MediaStore.Images.Media._ID };
		            // Looks up the copy's MediaStore row by its absolute file path.
		            String selection = MediaStore.Images.Media.DATA + "=? ";
		            String[] selectionArgs = new String[] { filePath };
		            Cursor cursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, selection, selectionArgs, null);
		            if (cursor != null && cursor.moveToFirst()) {
		                int idColumnIndex = cursor.getColumnIndex(MediaStore.Images.Media._ID);
		                int id = cursor.getInt(idColumnIndex);
		                // Appending the row id to the external images URI gives the item's content
		                // URI.
		                contentUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
		            } else if (file.exists()) {
		                ContentValues values = new ContentValues();
		                values.put(MediaStore.Images.Media.DATA, filePath);
		                contentUri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);		            	
		            }
		            // The cursor is closed whether or not a row matched.
		            if (cursor != null) {
		                cursor.close();
		            }
		            if (contentUri != null) {
	                    // ATTACH_DATA with an image type lets apps that can use an image as
	                    // wallpaper or contact photo offer themselves; the "mimeType" extra
	                    // repeats the type for receivers that read it from extras.
	                    intent = new Intent(Intent.ACTION_ATTACH_DATA);
	                    intent.setDataAndType(contentUri, "image/*");
		                intent.putExtra("mimeType", "image/*");	            		            
		                Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
		                // NEW_TASK lets the chooser start even when this activity is finishing.
		                chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						getActivityTitleForAnalytics();
		                try {
		                	startActivity(chooser);
		                } catch (android.content.ActivityNotFoundException exception) {
	        		    	// If nothing can handle the chooser, WallpaperHelper's fallback is
	        		    	// used when available; otherwise the asset is written to
	        		    	// WallpaperManager directly.
	        		    	if (WallpaperHelper.hasWallpaperFallback()) {
	        		    		WallpaperHelper.openWallpaperFallback(this);
	        		    	} else {    		    	
	        		    		try {
	        		    			if (assetPath != "") {
	        		    				try {
	        			    				// No chooser could be started, so fall back to setting the wallpaper directly.
	        						    	wallpaperSetPending = true;
	        								InputStream inputStream = getResources().getAssets().open(assetPath);
	        								try {
	        									WallpaperManager.getInstance(this).setStream(inputStream);
	        								} finally {
	        									inputStream.close();
	        								}
	        								getActivityTitleForAnalytics();
	        							} catch (IOException ioEx) {
	        								// clear so the receiver doesn't show the success message
	        								wallpaperSetPending = false;
	        								Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();						
	        							}
	        						}
	        					} catch (NullPointerException npEx) {	        		    			
	        					}
	        		    	} 
		                }
		            }
				}
			}
		}
    }
    
	@Override
	protected String getActivityTitleForAnalytics() {
		return getString(R.string.Gallery109026_activity_title);
	}

	@Override
	protected String getActivityTypeForAnalytics() {
		return "Photo Index";
	}

	@Override
	public String[] getParentClassNamesArray() {
		// Class names of possible parent screens, read from a resource array.
		return getResources().getStringArray(R.array.activity_000_classes);
	}
	
	@Override
	protected boolean getHandleCustomWindowColor() {
		return false;
	}
	
	@Override
	protected boolean isParentReachable() {
		// Delegates the check to the shared navigator with the "material" style key.
		return parentNavigator.isParentReachable(this,
								"material");
	}
	
	@Override
	protected boolean isDetailActivity() {
		return false;
	}

	@Override
	protected boolean isToolbarEnabled() {
		return true;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		int id = item.getItemId();
		boolean result = false;
		if (RecyclerView.NO_POSITION != id) {
			result = true;
			int groupId = item.getGroupId();
			switch (groupId) {
			case (Gallery109026.WALLPAPER_MENU):
				if (wallpaperEnabled) {
					// Using SAVE_MENU as the request code makes onRequestPermissionsResult resume
					// the wallpaper flow with pendingPhotoIndex.
					permissionRequestCode = Gallery109026.SAVE_MENU;
					pendingPhotoIndex = id;
					if (ContextCompat.checkSelfPermission(this,
							Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
			
						// True after the user has denied the permission without choosing not to be
						// asked again, so an explanation is shown first.
						if (ActivityCompat.shouldShowRequestPermissionRationale(this,
								Manifest.permission.WRITE_EXTERNAL_STORAGE)		) {
		
							// Show an explanation to the user, then request the permission from the dialog
							String requestMessage = getString(R.string.file_save_permission_request);
							DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
								@Override
								public final void onClick(final DialogInterface dialog, final int which) {
									switch (which) {
										case DialogInterface.BUTTON_POSITIVE:
											// Reads the field when the button is pressed, which
											// here is SAVE_MENU.
											ActivityCompat.requestPermissions(Gallery109026.this,
													new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
													permissionRequestCode);
											break;
										case DialogInterface.BUTTON_NEGATIVE:
											// Cancel and return without doing anything
											break;
									}
								}
							};					
							android.support.v7.app.AlertDialog.Builder builder = 
									new android.support.v7.app.AlertDialog.Builder(this).setMessage(requestMessage)
									.setPositiveButton(android.R.string.ok, onClickListener).setNegativeButton(android.R.string.cancel, onClickListener);
							builder.create().show();
						} else {
							// No explanation required, so just request permission
							ActivityCompat.requestPermissions(this,
									new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
									SAVE_MENU);
							// wait for callback's response.  If callback receives grant permission, re-call the method.
						}
					} else {
						// permission has been granted
						setAsWallpaper(pendingPhotoIndex);
					}
				}
				break;
			// No menu entry is added in this group, so nothing happens here.
			case (Gallery109026.SAVE_MENU):
				break;
			case (Gallery109026.SHARE_MENU):
				if (shareEnabled) {
		    		Intent intent = null;
		    		if (shareEnabled) {
		    			// Sharing writes no copy to storage. The stream is a content URI under the
		    			// app's asset provider authority, with the asset path as its path.
		    			intent = new Intent(Intent.ACTION_SEND);
		    			intent.setType("image/jpeg");
		        		String assetPath = getPhotoAssetPath(id);
		        		if (assetPath != "") {
			    			intent.putExtra(Intent.EXTRA_STREAM,
			    					Uri.parse("content://com.dalbeno.animalwallpapers2.provider.FileAssetProvider/" + assetPath));
			    			intent = Intent.createChooser(intent, getString(R.string.share_using));
		        		} else {
		        			intent = null;
		        		}
		    		}
		    		if (null != intent) {
			    		startActivity(intent);
		    		}
				}
				break;
			// Groups not defined here, e.g. ones added by the superclass, are handled there.
			default:
				result = super.onContextItemSelected(item);
				break;
			}
		} else {
			result = super.onContextItemSelected(item);
		}
		return result;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// register a receiver to respond to announcements of wallpaper change completion
		IntentFilter intentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		// Paired with unregisterReceiver in onDestroy, so the receiver lives exactly as long as
		// this activity.
		registerReceiver(wallpaperReceiver, intentFilter);

		if (themeId == -1) {
			themeId = AppSettings.getThemeId(this);
		}		
		setToolbarTitle(R.string.Gallery109026_activity_title);
		
		recyclerView = this.findViewById(R.id.recycler);		
		if (null != recyclerView) {
			// Chooses square thumbnails that tile the width. Example: 1080x1920 gives
			// min(360,640)=360, 1080/360=3 columns and size 360. In landscape 1920x1080 the size
			// starts at 360, 1920/360=5 with 5.33 needed, so 6 columns and size 1920/6=320.
			Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
			int screenHeight = display.getHeight();
			int screenWidth  = display.getWidth();
			thumbnailSize = Math.min(screenWidth / 3, screenHeight / 3);
			columnCount = screenWidth / thumbnailSize;
			double requiredColumns = (double) screenWidth / thumbnailSize;
			if (columnCount < requiredColumns) {
				columnCount += 1;
			}
			// Recomputing from the final column count makes the columns span the width, leaving
			// under columnCount pixels of rounding.
			thumbnailSize = screenWidth / columnCount;
			
		    // use this setting to improve performance if you know that changes
		    // in content do not change the layout size of the RecyclerView
			recyclerView.setHasFixedSize(true);		
		    
		    // use a list or grid layout manager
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
		    // The adapter is created after thumbnailSize is final, since its holders read it.
		    indexAdapter = new PhotoIndexAdapter(this);
		    if (layoutMode == 1) {
		    	// Spacing decoration applies only to the grid layout.
		    	recyclerView.addItemDecoration(new GridSpacingDecoration(this));		    	
		    }
		    recyclerView.setAdapter(indexAdapter);
		}
	    
		// Fills the ad container found in the content layout.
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
    public void onRequestPermissionsResult(
            final int requestCode,
            final String permissions[],
            final int[] grantResults)
	{
		// SAVE_MENU resumes setting the wallpaper for pendingPhotoIndex when granted. A cancelled
		// request arrives with empty grantResults and is ignored.
		switch (requestCode) {
			case SAVE_MENU: {
				// If request is cancelled, the result arrays are empty.
				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					// permission was granted
					setAsWallpaper(pendingPhotoIndex);
				} else {
					// permission denied, do nothing
				}
				break;
            }
            default: {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            	break;
            }

        }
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
		// This layout must contain R.id.recycler and R.id.contentAdLayout, which onCreate looks
		// up.
		setContentView(R.layout.photo_index_main);		
	}

	// ------- RecyclerView adapter ------- //
	
    public final class PhotoIndexAdapter extends RecyclerView.Adapter {
		
		private Context context;
		private final LayoutInflater inflater;
		/**
		 * Shared bitmap cache that returns thumbnails already loaded and takes a load task for
		 * ones that are not.
		 */
		private BitmapCache imageCache = null;
		
        /**
         * Item count comes from the thumbnail array, while the positions are used as indices into
         * photo_files by getPhotoAssetPath. The two arrays are indexed in parallel.
         */
        int photoIndexArrayId = R.array.Gallery109026_photo_index_files;
        Resources resources = getResources();
		String[] photoFiles = resources.getStringArray(photoIndexArrayId);
		
		// ----------- Internal class ThumbnailHolder ----------- //

        public final class ThumbnailHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener  {
        	
            ImageView thumbnail = null;

            /**
             * Taps are always handled; the context menu is attached only if at least one of its
             * actions is enabled. The image is forced to a thumbnailSize square.
             */
            public ThumbnailHolder(View itemView) {
                super(itemView);
                
            	itemView.setOnClickListener(this);
                if (wallpaperEnabled || shareEnabled) {
                	itemView.setOnCreateContextMenuListener(this);
                }
                
    			thumbnail = itemView.findViewById(R.id.thumbnail);
    			if (null != thumbnail) {
    				thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize));
    			}
            }

			@Override
			public final void onClick(View view) {
				// The content activity receives the tapped position as "index_position"; CLEAR_TOP
				// reuses an existing instance in the back stack.
				int position = getAdapterPosition();
				try {
					// The class is looked up by name; if it cannot be found, the tap does nothing.
					Class<?> nextActivity = Class.forName("com.dalbeno.animalwallpapers2.Gallery109026_Content");
					Intent intent = new Intent(Gallery109026.this, nextActivity);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("index_position", position);
					ActivityLauncher.launch(Gallery109026.this, intent);
				} catch (ClassNotFoundException cnfEx) {
				}
			}

			@Override
			public final void onCreateContextMenu(ContextMenu contextMenu,
					View view,
					ContextMenu.ContextMenuInfo contextMenuInfo) {
				// The adapter position becomes each menu item's id, which onContextItemSelected
				// reads back as the photo index.
				int arrayPosition = getAdapterPosition();
				contextMenu.setHeaderTitle(R.string.photo_context_menu_title);
				if (wallpaperEnabled) {
					contextMenu.add(Gallery109026.WALLPAPER_MENU,
									arrayPosition,
									0,
									R.string.photo_context_menu_wallpaper);
				}
				if (shareEnabled) {
					contextMenu.add(Gallery109026.SHARE_MENU,
									arrayPosition,
									0,
									R.string.photo_context_menu_share);
				}
			}
		}
        
        // ----------- PhotoIndexAdapter class body ----------- //

		public PhotoIndexAdapter(Context context) {
		    this.context = context;
		    inflater = LayoutInflater.from(context);
	        imageCache  = BitmapCache.getInstance(context);
		}
		
        @Override
        public final int getItemCount() {
            return photoFiles.length;
        }
    
        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        	// The tag is set to the asset path before the cache lookup. On a hit the drawable is
        	// shown at once and the tag cleared. On a miss the tag keeps the path, and the task
        	// handed to the cache does the load.
        	ThumbnailHolder thumbHolder = (ThumbnailHolder) viewHolder;
		    if (thumbHolder != null && thumbHolder.thumbnail != null) {
			    String assetPath = "Gallery109026/gallery_686870_497885_109026" + "/" + photoFiles[i];	    
			    ImageLoadTask task = new ImageLoadTask(thumbHolder.thumbnail, assetPath);
	            thumbHolder.thumbnail.setTag(assetPath);
	            BitmapDrawable value = imageCache.getDrawable(assetPath, task);
	            if (null != value) {
		            thumbHolder.thumbnail.setImageDrawable(value);
	                thumbHolder.thumbnail.setTag(null);			            		
	            }
		    }        
        }
    
        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            // The entry is inflated against the parent for its layout params but not attached,
            // because RecyclerView attaches item views itself.
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.index_grid_entry, viewGroup, false);
            return new ThumbnailHolder(view);
        }

    }
}
