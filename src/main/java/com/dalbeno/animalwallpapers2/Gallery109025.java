/*
 * Shows a grid of photo thumbnails from the app's bundled assets: a tap opens a detail screen, and
 * a long-press menu offers set-as-wallpaper and share. onCreate sizes the grid and attaches
 * PhotoAdapter, whose holders build the context menu with the action as group id and the adapter
 * position as item id; onContextItemSelected dispatches on those two values. The wallpaper action
 * first checks write-storage permission, keeping the position in pendingItemId so
 * onRequestPermissionsResult can resume it. setWallpaper then copies the asset into the public
 * Pictures folder, registers it in MediaStore and offers it through a chooser, or hands the asset
 * stream to WallpaperManager directly. wallpaperPending is shared with the receiver that onCreate
 * registers and onDestroy unregisters, so the success toast follows only a direct setStream
 * attempt.
 */
package com.dalbeno.animalwallpapers2;

import android.Manifest;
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
import java.io.OutputStream;

public class Gallery109025 extends AndromoActivity {
    /**
     * Request code passed to requestPermissions and matched again in the
     * onRequestPermissionsResult switch.
     */
    private static final int WALLPAPER_FILE_STORAGE_REQUEST_CODE = 2;

    private static final AndromoActivity.ParentNavigator parentNavigator = new AndromoActivity.ParentNavigator();
    /**
     * pendingRequestCode and pendingItemId carry the request code and the chosen adapter position
     * across the asynchronous permission prompt, because the grant arrives later in
     * onRequestPermissionsResult.
     */
    int pendingRequestCode;
    private int pendingItemId;

    int themeId = -1;
    private int selectedPosition = -1;
    /**
     * Fixed when the activity is constructed; when false, no wallpaper menu entry is added and
     * setWallpaper does nothing.
     */
    private boolean wallpaperEnabled = !DeviceCapabilities.isWallpaperRestricted();
    private boolean shareEnabled = true;
    /**
     * Set true just before a direct WallpaperManager.setStream call and cleared on IOException or
     * once the receiver has shown its toast.
     */
    private boolean wallpaperPending = false;

    private final BroadcastReceiver wallpaperChangedReceiver = new WallpaperChangedReceiver();
    PhotoAdapter photoAdapter;
    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;
    /**
     * thumbnailSize and columnCount stay 0 until onCreate computes them; holders size their
     * thumbnail from thumbnailSize, so they must be created after that.
     */
    private int thumbnailSize = 0;
    private int columnCount = 0;
    /**
     * 1 selects a grid with spacing decoration; 0 or any other value gives a vertical list.
     */
    private int layoutType = 1;

    private Uri copyAssetToPictures(int photoIndex, boolean forWallpaper) {
        File file = null;
        Uri asset = null;
        String filePath;
        String fileName;
        String fileExtension;
        String imagePath;
        Uri imageUri = null;

        filePath = getPhotoPath(photoIndex);
        // getPhotoPath returns the literal empty string for a blank array entry, and this test
        // skips that case.
        if (filePath != "") {
            asset = Uri.parse(filePath);

            if (asset != null) {
                fileName = asset.getLastPathSegment();
                // The extension keeps its dot, e.g. "cat.png" gives ".png"; "cat" gives none.
                fileExtension = (fileName == null) || (fileName.lastIndexOf(".") < 0) ? ""
                        : fileName.substring(fileName.lastIndexOf("."));

                // Wallpaper copies share one base name, so repeated copies differ only by the
                // counter that uniqueFilePath appends.
                if (forWallpaper) {
                    if ((fileName == null) || ("".equals(fileName))) {
                        fileName = "wallpaper";
                        fileExtension = ".jpg";
                    } else {
                        fileExtension = fileName.lastIndexOf(".") < 0 ? "" : fileName.substring(fileName.lastIndexOf("."));
                        fileName = "wallpaper";
                    }
                } else {
                    if ((fileName == null) || ("".equals(fileName))) {
                        fileName = "image";
                        fileExtension = ".jpg";
                    }
                }

                // Use publicly available Pictures folder, if possible
                File picturesDirectory = null;
                // Older platforms lack getExternalStoragePublicDirectory, so the Pictures path is
                // built from the storage root instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    picturesDirectory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Animal Wallpapers");
                } else {
                    picturesDirectory = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Animal Wallpapers");
                }
                if (!picturesDirectory.exists()) {
                    picturesDirectory.mkdirs();
                }
                imagePath = picturesDirectory.getAbsolutePath();

                if (imagePath != null) {
                    imagePath = uniqueFilePath(imagePath, fileName, fileExtension);
                }

                if (imagePath != null) {
                    imageUri = Uri.parse(imagePath);

                    if (imageUri != null) {
                        file = new File(imageUri.getPath());
                    }
                }

                if (file != null) {
                    try {
                        // The asset is read by its assets-relative path; an IOException from
                        // opening or copying lands in the catch below.
                        AssetFileDescriptor afd = getResources().getAssets().openFd(filePath);
                        copyStream(afd, file);
                        // Asks the media scanner to index the new file; the scan runs
                        // asynchronously, so setWallpaper also handles the case where no
                        // MediaStore row exists yet.
                        Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, imageUri);
                        sendBroadcast(scanIntent);
                    } catch (IOException e) {
                        e.printStackTrace();
                        // A failed copy is removed, so setWallpaper finds no file to offer.
                        file.delete();
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }

        return imageUri;
    }

    /**
     * Maps a gallery position to an assets path through the Gallery109025_photo_files array, e.g.
     * entry "cat.jpg" gives "Gallery109025/gallery_686870_497885_109025/cat.jpg". A blank entry
     * gives "", and a position outside the array throws ArrayIndexOutOfBoundsException.
     */
    private String getPhotoPath(int photoIndex) {
        int arrayResourceId = R.array.Gallery109025_photo_files;
        Resources resources = getResources();
        String folderName = "Gallery109025/gallery_686870_497885_109025/";
        String[] photoFiles = resources.getStringArray(arrayResourceId);
        String photoPath = !"".equals(photoFiles[photoIndex]) ? (folderName + photoFiles[photoIndex]) : "";
        return photoPath;
    }

    static private String uniqueFilePath(String folder, String argFileName, String argFileExtension) {
        File file;
        int i = 0;
        String fileName = argFileName + argFileExtension;
        file = new File(folder, fileName);
        while (file.exists()) {
            i += 1;
            fileName = argFileName + Integer.toString(i) + argFileExtension;
            file = new File(folder, fileName);
        }
        return "file://" + folder + File.separator + fileName;
    }

    /**
     * Copies the whole asset into outFile through an 8 KB buffer, closes both streams in finally
     * and rethrows any IOException so copyAssetToPictures can delete the partial file.
     */
    static private void copyStream(AssetFileDescriptor asset, File outFile)
            throws IOException {
        InputStream input = null;
        OutputStream output = null;

        try {
            byte[] buffer = new byte[8192];
            int bytesRead;

            input = new BufferedInputStream(asset.createInputStream());
            output = new BufferedOutputStream(new FileOutputStream(outFile));

            // read returns -1 only at end of stream; each pass writes just the bytesRead bytes
            // that were filled.
            while ((bytesRead = input.read(buffer)) != -1) {
                output.write(buffer, 0, bytesRead);
            }

        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if(input != null) {
                    input.close();
                }
                if(output != null) {
                    output.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Sets photoIndex as wallpaper. From Gingerbread on, or when WallpaperHelper asks for a
     * chooser, the asset is copied out and offered through an ACTION_ATTACH_DATA chooser.
     * Otherwise the asset stream goes straight to WallpaperManager. Either path needs a non-blank
     * photo entry.
     */
    private void setWallpaper(int photoIndex) {
        Uri imageUri = null;

        if (wallpaperEnabled) {
            if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) || (WallpaperHelper.useChooser())) {
                if (wallpaperEnabled) {
                    Intent intent = null;
                    String photoPath = getPhotoPath(photoIndex);
                    if (photoPath != "") {
                        String filePath;

                        // wallpaperEnabled is true inside this branch, so the copy is named as a
                        // wallpaper file.
                        imageUri = copyAssetToPictures(photoIndex, wallpaperEnabled);

                        File photoFile = new File(imageUri.getPath());
                        filePath = photoFile.getAbsolutePath();

                        String[] projection = new String[] { MediaStore.Images.Media._ID };
                        // Match on the file path
                        String selection = MediaStore.Images.Media.DATA + "=? ";
                        String[] selectionArgs = new String[] { filePath };
                        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                projection, selection, selectionArgs, null);
                        if( cursor != null && cursor.moveToFirst() ) {

                            // We found the ID in the media store
                            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID));
                            // The row id is appended to the external images Uri to form the
                            // content Uri of this file.
                            imageUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id) );
                        } else if (photoFile.exists()) {
                            // File not found in media store DB, but the file exists in the file system
                            ContentValues values = new ContentValues();
                            values.put(MediaStore.Images.Media.DATA, filePath);
                            // The scan may not have run yet, so a row holding only the file path
                            // is inserted, and the Uri it returns is used.
                            imageUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        } else {
                            // The copy failed, so there is nothing to offer
                            imageUri = null;
                        }
                        if (cursor != null) {
                            cursor.close();
                        }

                        // Let the user pick the app that sets the image as wallpaper
                        if (imageUri != null) {
                            intent = new Intent(Intent.ACTION_ATTACH_DATA);
                            intent.setDataAndType(imageUri, "image/*");
                            // The type is set both on the data and as a "mimeType" extra for
                            // receivers that read either one.
                            intent.putExtra("mimeType", "image/*");

                            Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                            // NEW_TASK lets the chosen app run in its own task.
                            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            getActivityTitleForAnalytics();
                            try {
                                startActivity(chooser);
                            } catch (ActivityNotFoundException e) {
                                // No app handles the chooser; fall back to setting the wallpaper directly
                                if (WallpaperHelper.hasWallpaperFallback()) {
                                    // When no app can take the chooser, WallpaperHelper's fallback
                                    // is used if it has one; otherwise the asset is set directly
                                    // as below.
                                    WallpaperHelper.openWallpaperFallback(this);
                                } else {
                                    try {
                                        if (photoPath != "") {
                                            try {
                                                // Raised before setStream so the WALLPAPER_CHANGED
                                                // broadcast that follows triggers the success toast.
                                                wallpaperPending = true;
                                                InputStream input = getResources().getAssets().open(photoPath);

                                                WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                                                try {
                                                    wallpaperManager.setStream(input);
                                                } finally {
                                                    input.close();
                                                }
                                                getActivityTitleForAnalytics();
                                            } catch (IOException e1) {
                                                wallpaperPending = false;
                                                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                            }
                                        }
                                    } catch (NullPointerException e1) {
                                    }
                                }
                            }
                        }
                    }
                }
            } else {
                // Platforms below Gingerbread without a chooser always take this direct route.
                if (wallpaperEnabled) {
                    String photoPath = getPhotoPath(photoIndex);
                    if (photoPath != "") {
                        // WallpaperManager.setStream is used for the set wallpaper option.
                        try {
                            // Same rule as the fallback above: the flag is raised first and
                            // cleared again if opening or setting the stream fails.
                            wallpaperPending = true;
                            @SuppressWarnings("deprecation")
                            InputStream input = getResources().getAssets().open(photoPath);

                            WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                            try {
                                wallpaperManager.setStream(input);
                            } finally {
                                input.close();
                            }
                            getActivityTitleForAnalytics();
                        } catch (IOException e) {
                            wallpaperPending = false;
                            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                        }
                    }
                }
            }
        }
    }

    /**
     * Receives ACTION_WALLPAPER_CHANGED while registered between onCreate and onDestroy. It toasts
     * once per pending direct attempt and clears the flag, so changes made through the chooser, or
     * by other apps, produce no toast.
     */
    private final class WallpaperChangedReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    // Gallery thumbnail RecyclerView.Adapter
    public final class PhotoAdapter extends RecyclerView.Adapter {
        /**
         * Shared bitmap cache taken from BitmapCache.getInstance; onBindViewHolder asks it for
         * each thumbnail.
         */
        private BitmapCache bitmapCache = null;
        private Context context;
        private final LayoutInflater inflater;

        /**
         * A tap opens the detail screen for the position. The long-press menu is registered only
         * when at least one of wallpaper or share is enabled, and each thumbnail is sized as a
         * square of thumbnailSize.
         */
        public final class ThumbnailHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
            ImageView thumbnail = null;

            public ThumbnailHolder(View itemView) {
                super(itemView);

                itemView.setOnClickListener(this);

                if (wallpaperEnabled || shareEnabled) {
                    itemView.setOnCreateContextMenuListener(this);
                }

                thumbnail = itemView.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize));
                }
            }

            @Override
            public final void onClick(View view) {
                // Can be RecyclerView.NO_POSITION (-1) while the item is being removed; it is
                // passed on as-is.
                int position = getAdapterPosition();

                Class<?> activityClass = null;
                try {
                    // The detail activity is looked up by name; if the class isn't present, the
                    // tap does nothing.
                    activityClass = Class.forName("com.dalbeno.animalwallpapers2.Gallery109025_Content");
                } catch (ClassNotFoundException e) {
                    // No detail activity; the click is ignored
                }
                if (activityClass != null) {
                    Intent activityIntent = new Intent(Gallery109025.this, activityClass);
                    // CLEAR_TOP reuses an existing instance of the detail activity in the task
                    // instead of stacking another.
                    activityIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // The tapped adapter position travels under the key "index_position".
                    activityIntent.putExtra("index_position", position);
                    ActivityLauncher.launch(Gallery109025.this, activityIntent);
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo info) {
                // The item id carries the adapter position and the group id the action (1
                // wallpaper, 3 share); onContextItemSelected reads both.
                int index = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);

                if (wallpaperEnabled) {
                    menu.add(1, index, 0, R.string.photo_context_menu_wallpaper);
                }
                if (shareEnabled) {
                    menu.add(3, index, 0, R.string.photo_context_menu_share);
                }
            }
        }

        /**
         * Both inflater and bitmapCache are bound to the context passed in, here the activity.
         */
        public PhotoAdapter(Context context) {
            this.context = context;

            inflater = LayoutInflater.from(context);
            bitmapCache = BitmapCache.getInstance(context);
        }

        @Override
        public final int getItemCount() {
            // Counts entries of the index-files array, while wallpaper and share resolve the same
            // positions through Gallery109025_photo_files, so the two arrays must line up entry
            // for entry.
            return photoFiles.length;
        }

        // Photo file names shown in the gallery index
        int photoIndexArrayId = R.array.Gallery109025_photo_index_files;
        /**
         * These field initializers run when the adapter is constructed in onCreate, when the
         * activity's resources are available.
         */
        Resources resources = getResources();
        String photoFiles[] = resources.getStringArray(photoIndexArrayId);

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final ThumbnailHolder thumbnailHolder = (ThumbnailHolder) holder;
            if ((thumbnailHolder != null) && (thumbnailHolder.thumbnail != null)) {
                // Thumbnails are loaded from the index-files array under the same assets folder
                // that getPhotoPath uses.
                String photo = photoFiles[position];
                final String resourcePath = "Gallery109025/gallery_686870_497885_109025/" + photo;
                ImageLoadTask imageLoadTask = new ImageLoadTask(thumbnailHolder.thumbnail, resourcePath);
                // The view is tagged with its path before the cache lookup. When the cache returns
                // a drawable at once, it is shown and the tag cleared; otherwise the tag stays set
                // to this path.
                thumbnailHolder.thumbnail.setTag(resourcePath);
                final BitmapDrawable cached = bitmapCache.getDrawable(resourcePath, imageLoadTask);
                if (cached != null) {
                    thumbnailHolder.thumbnail.setImageDrawable(cached);
                    thumbnailHolder.thumbnail.setTag(null);
                }
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false because RecyclerView attaches item views itself.
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.index_grid_entry, parent, false);
            return new ThumbnailHolder(itemView);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // The position was stored as the item id in ThumbnailHolder.onCreateContextMenu.
        final int position = item.getItemId();    // Adapter position of the selected photo

        // A NO_POSITION item has no photo behind it, so it goes to the base class.
        if (position == RecyclerView.NO_POSITION) {
            return super.onContextItemSelected(item);
        }

        switch (item.getGroupId()) {
            case 1: // wallpaper
                if (wallpaperEnabled) {
                    // The request code and position are saved first, since both the rationale
                    // dialog and the permission prompt finish later.
                    pendingRequestCode = WALLPAPER_FILE_STORAGE_REQUEST_CODE;
                    pendingItemId = position;
                    if (android.support.v4.content.ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED) {
                        // Should we show an explanation?
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            // Show an explanation to the user; the permission is requested
                            // again once the user confirms it.
                            String msg = getString(R.string.file_save_permission_request);
                            // Only the OK button requests the permission; Cancel dismisses the
                            // dialog and nothing further happens.
                            DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    switch (which){
                                        case DialogInterface.BUTTON_POSITIVE:
                                            // Prompt the user once explanation has been shown
                                            ActivityCompat.requestPermissions(Gallery109025.this,
                                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                    pendingRequestCode);
                                            break;

                                        default:
                                            break;
                                    }
                                }};
                            new android.support.v7.app.AlertDialog.Builder(this)
                                    .setMessage(msg)
                                    .setPositiveButton(android.R.string.ok, listener)
                                    .setNegativeButton(android.R.string.cancel, listener)
                                    .create()
                                    .show();
                        } else {
                            // No explanation needed, we can request the permission.
                            ActivityCompat.requestPermissions(this,
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    pendingRequestCode);
                        }
                    } else {
                        // Permission is already held, so the wallpaper is set straight away.
                        setWallpaper(pendingItemId);
                    }
                }
                break;
            case 2: // unused
                break;
            case 3: // share
                // Sharing needs no storage permission: the asset is exposed through the app's
                // FileAssetProvider authority with the assets path appended.
                if (shareEnabled)
                {
                    Intent intent = null;
                    // Share options
                    if (shareEnabled) {
                        Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                        // The type is image/jpeg whatever the file's extension.
                        shareIntent.setType("image/jpeg");

                        String photoPath = getPhotoPath(position);
                        // A blank photo entry leaves intent null, so no chooser is started.
                        if (photoPath != "")
                        {
                            Uri assetUri = Uri.parse("content://com.dalbeno.animalwallpapers2.provider.FileAssetProvider" + "/" + photoPath);
                            shareIntent.putExtra(android.content.Intent.EXTRA_STREAM, assetUri);
                            intent = Intent.createChooser(shareIntent, getString(R.string.share_using));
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
        // Groups 1 to 3 are reported as handled even when the action was disabled or did nothing.
        return true;
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery109025_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean isParentReachable() {
        // parentNavigator is static and shared by all instances of this activity.
        return parentNavigator.isParentReachable(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    /**
     * Registers the wallpaper receiver, resolves the theme if still unset, titles the toolbar,
     * then sizes and fills the grid and loads the ad.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final IntentFilter intentFilter = new IntentFilter( Intent.ACTION_WALLPAPER_CHANGED );
        registerReceiver(wallpaperChangedReceiver, intentFilter);

        if (themeId == -1) {
            themeId = AppSettings.getThemeId(this);
        }

        setToolbarTitle(R.string.Gallery109025_activity_title);

        // Gallery "thumbnail" grid using RecyclerView
        recyclerView = findViewById(R.id.recycler);
        if (recyclerView != null) {
            // The thumbnail is a third of the smaller screen side, then widened so whole columns
            // fill the width, e.g. 1080x1920 gives min(360, 640) = 360, 1080/360 = 3 columns, no
            // remainder, and thumbnails of 360.
            Display disp = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

            // Start with a thumbnail size of a third of the smaller screen dimension,
            // so there are at least three columns whether the screen is wide or tall.
            thumbnailSize = Math.min(disp.getWidth() / 3, disp.getHeight() / 3);
            // Fit as many columns as possible of this thumbnail size
            columnCount = disp.getWidth() / thumbnailSize;
            // If there's some space left, add one more column to fill the remaining space
            if (columnCount < ((double) disp.getWidth()) / thumbnailSize) {
                // Landscape example: 1920x1080 gives min(640, 360) = 360, 1920/360 = 5 and 5 <
                // 5.33, so 6 columns, then thumbnailSize becomes 1920/6 = 320.
                columnCount++;
            }
            // The final column size is the known screen width, divided by the number of columns.
            thumbnailSize = disp.getWidth() / columnCount;
            // Fixed size holds because items change in content only, never in count while shown.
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
            }

            recyclerView.setLayoutManager(layoutManager);
            photoAdapter = new PhotoAdapter(this);
            // The spacing decoration applies only to the grid layout.
            if (layoutType == 1) {
                recyclerView.addItemDecoration(new GridSpacingDecoration(this));
            }
            recyclerView.setAdapter(photoAdapter);
        }

        // Load ads

        AdLoader.loadAd(this, findViewById(R.id.contentAdLayout));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate.
        unregisterReceiver(wallpaperChangedReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                                 String permissions[], int[] grantResults) {
        // Only the wallpaper request is handled here. A denial or cancel (empty results) leaves
        // the wallpaper unset, and other codes go to the base class.
        switch (requestCode) {
            case WALLPAPER_FILE_STORAGE_REQUEST_CODE: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setWallpaper(pendingItemId);
                }
            }
            break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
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
        // Inflates photo_index_main, the layout whose recycler and ad container views onCreate
        // looks up by id.
        setContentView(R.layout.photo_index_main);
    }
}
