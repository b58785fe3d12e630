/*
 * Shows the bundled gallery images as a scrollable grid of thumbnails and lets the user open one
 * full screen, share it, or set it as wallpaper from a long-press menu. onCreate sizes the grid
 * from the display and attaches PhotoAdapter, whose view holders build the context menu and pass
 * the adapter position as the menu item id. onContextItemSelected routes the menu choice by group
 * id. The wallpaper choice passes through a storage permission check, and sometimes
 * onRequestPermissionsResult, before setWallpaper runs. The pendingItemId field carries the chosen
 * position across that permission round trip. The wallpaperPending flag is shared with
 * WallpaperSetReceiver, which is registered in onCreate and unregistered in onDestroy.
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

/**
 * The overrides near the top only supply fixed answers (analytics title and type, toolbar on, not
 * a detail screen) to the AndromoActivity base.
 */
public class Gallery109035 extends AndromoActivity {

    /**
     * Request code used both when asking for the storage permission and when matching the answer
     * in onRequestPermissionsResult, so the two must stay equal.
     */
    private static final int PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE_FOR_CONTEXT_MENU_SAVE_FILE = 2;
    /**
     * Static, so one navigator is shared by every instance of this screen.
     */
    private static ParentNavigator parentNavigator = new ParentNavigator();
    /**
     * -1 means unset; onCreate replaces it with the value from AppSettings.
     */
    int themeId = -1;
    /**
     * Kept in a field because the rationale dialog's click listener reads it later, after
     * onContextItemSelected has returned.
     */
    int permissionRequestCode;
    PhotoAdapter adapter;
    protected RecyclerView.LayoutManager layoutManager;
    private int lastIndex = -1;
    /**
     * Adapter position of the photo waiting for the permission answer; onRequestPermissionsResult
     * passes it to setWallpaper.
     */
    private int pendingItemId;
    /**
     * Computed once when the instance is built; it decides whether the wallpaper menu entry is
     * offered and whether setWallpaper does anything.
     */
    private boolean wallpaperEnabled = !DeviceCapabilities.isWallpaperRestricted();
    private boolean shareEnabled = true;
    /**
     * True only while a direct WallpaperManager.setStream write is awaiting its wallpaper-changed
     * broadcast, so that broadcast can show a success toast.
     */
    private boolean wallpaperPending = false;
    private final BroadcastReceiver wallpaperReceiver = new WallpaperSetReceiver();
    /**
     * thumbnailSize and columnCount stay 0 until onCreate measures the display; PhotoViewHolder
     * reads thumbnailSize, so holders must be created after that.
     */
    private int thumbnailSize = 0;
    private int columnCount = 0;
    /**
     * 1 picks a grid with spacing decoration; 0 or any other value picks a single-column list.
     */
    private int layoutType = 1;
    protected RecyclerView recyclerView;

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery109035_activity_title);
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
        // Asks the shared navigator, with the "material" style name, whether a parent screen can
        // be navigated to.
        return parentNavigator.isParentReachable(this,"material");
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    public void onBackPressed() { super.onBackPressed(); }

    @Override
    public boolean onContextItemSelected (MenuItem item) {
        // onCreateContextMenu puts the adapter position into the item id, so itemId here is a
        // photo position.
        final int itemId = item.getItemId();
        // NO_POSITION means the holder had no adapter position when the menu was built, so there
        // is no photo to act on.
        if (itemId == RecyclerView.NO_POSITION) {
            return super.onContextItemSelected(item);
        }

        // Group ids match those added in onCreateContextMenu: 1 is wallpaper and 3 is share; 2 is
        // consumed without any action.
        switch (item.getGroupId()) {
            case 1:
                if (wallpaperEnabled) {
                    // Both fields are set before any permission request so that either the dialog
                    // path or the direct request can resume with the same photo.
                    permissionRequestCode = PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE_FOR_CONTEXT_MENU_SAVE_FILE;
                    pendingItemId = itemId;
                    if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        // When the platform says a rationale should be shown, the request is made
                        // only if the user presses OK; Cancel leaves the wallpaper unset.
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            final String message = getString(R.string.file_save_permission_request);
                            final DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                                public final void onClick(DialogInterface dialog, int which) {
                                    switch (which) {
                                        case DialogInterface.BUTTON_POSITIVE:
                                            ActivityCompat.requestPermissions(Gallery109035.this,
                                                    new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                    permissionRequestCode);
                                            break;
                                    }
                                }
                            };
                            new android.support.v7.app.AlertDialog.Builder(this)
                                    .setMessage(message)
                                    .setPositiveButton(android.R.string.ok, listener)
                                    .setNegativeButton(android.R.string.cancel, listener)
                                    .create()
                                    .show();
                        } else {
                            ActivityCompat.requestPermissions(this,
                                    new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE_FOR_CONTEXT_MENU_SAVE_FILE);
                        }
                    } else { setWallpaper(pendingItemId); }
                }
                // The event is consumed even when wallpaper is disabled, so the base class never
                // sees group 1.
                return true;
            case 2:
                return true;
            case 3:
                if (shareEnabled) {
                    // Share the photo via action chooser
                    Intent shareIntent = null;
                    if (shareEnabled) {
                        shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                        shareIntent.setType("image/jpeg");
                        String assetPath = assetPath(itemId);
                        // An empty path means the photo list has no file for this position, so no
                        // chooser is started.
                        if (assetPath != "") {
                            shareIntent.putExtra(android.content.Intent.EXTRA_STREAM,
                                    Uri.parse("content://com.dalbeno.animalwallpapers2.provider.FileAssetProvider/" + assetPath));
                            // Wrapping in a chooser makes the system list every app that accepts a
                            // JPEG share.
                            shareIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
                        } else {
                            shareIntent = null;
                        }
                    }
                    if (shareIntent != null) {
                        startActivity(shareIntent);
                    }
                }
                return true;
            default:
                return super.onContextItemSelected(item);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
        // this activity instance.
        final IntentFilter wallpaperFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, wallpaperFilter);
        // The theme id is read from settings only while it is still unset. One that is already
        // set is kept.
        if (themeId == -1) { themeId = AppSettings.getThemeId(this); }
        setToolbarTitle(R.string.Gallery109035_activity_title);
        recyclerView = findViewById(R.id.recycler);
        if (recyclerView != null) {
            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            // Starts from a third of the shorter side, e.g. 1080×1920 gives min(360, 640) = 360
            // pixels.
            this.thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            this.columnCount = display.getWidth() / this.thumbnailSize;
            // Rounds the column count up when the width does not divide evenly; for example,
            // 1000×900 gives size 300 and 1000/300 = 3, and since 3 < 3.33 the count becomes 4.
            if (this.columnCount < (double)display.getWidth() / this.thumbnailSize) {
                this.columnCount += 1;
            }
            // Recomputes the size so the columns fill the width exactly: 1000/4 = 250 in the
            // example above, or 1080/3 = 360 for the first.
            this.thumbnailSize = display.getWidth() / this.columnCount;
            recyclerView.setHasFixedSize(true);
            switch (this.layoutType) {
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
            adapter = new PhotoAdapter(this);
            // The spacing decoration is added only for the grid layout.
            if (this.layoutType == 1) { recyclerView.addItemDecoration(new GridSpacingDecoration(this)); }
            recyclerView.setAdapter(adapter);
        }
        // Loads an ad into the contentAdLayout view, whether or not the recycler was found.
        AdLoader.loadAd(this, findViewById(R.id.contentAdLayout));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Must pair with the registerReceiver call in onCreate; the receiver is final, so the same
        // instance is removed.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) { return super.onOptionsItemSelected(item); }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE_FOR_CONTEXT_MENU_SAVE_FILE:
                // An empty grantResults array occurs when the request was interrupted; in that
                // case, as with a denial, nothing happens.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setWallpaper(pendingItemId);
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    @Override
    protected void onResume() { super.onResume(); }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() { super.onStop(); }

    @Override
    protected void setContentView() { setContentView(R.layout.photo_index_main); }

    // Copies the asset into the public pictures folder and asks the media scanner to index it.
    private Uri copyImageToGallery(int itemId, boolean forWallpaper) {
        File destinationFile = null;
        String filePath = assetPath(itemId);
        if (filePath != "") {
            Uri filePathUri = Uri.parse(filePath);
            if (filePathUri != null) {
                String lastPathSegment = filePathUri.getLastPathSegment();
                String basePart = lastPathSegment;
                // Extension is taken from the last dot inclusive, so a last segment of "lion.jpg"
                // gives ".jpg", and a name without a dot gives "".
                String extensionPart = (lastPathSegment == null) || (lastPathSegment.lastIndexOf(".") < 0) ? ""
                        : lastPathSegment.substring(lastPathSegment.lastIndexOf("."));
                // For wallpaper copies the file is always named "wallpaper" plus the asset's
                // extension, e.g. "wallpaper.jpg", or "wallpaper.jpg" when there is no last
                // segment.
                if (forWallpaper) {
                    if ((lastPathSegment == null) || "".equals(lastPathSegment)) {
                        basePart = "wallpaper";
                        extensionPart = ".jpg";
                    } else {
                        extensionPart = lastPathSegment.lastIndexOf(".") < 0 ? "" : lastPathSegment.substring(lastPathSegment.lastIndexOf("."));
                        basePart = "wallpaper";
                    }
                } else {
                    if ((lastPathSegment == null) || "".equals(lastPathSegment)) {
                        basePart = "image";
                        extensionPart = ".jpg";
                    }
                }
                File picturesDirectory;
                // From FROYO on, the platform's public Pictures directory is used; older builds
                // form the same "Pictures/Animal Wallpapers" path under external storage by hand.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    picturesDirectory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                            File.separator + "Animal Wallpapers");
                } else {
                    picturesDirectory = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" +
                            File.separator + "Animal Wallpapers");
                }
                if (!picturesDirectory.exists()) {
                    picturesDirectory.mkdirs();
                }
                String destinationFilePath = picturesDirectory.getAbsolutePath();
                if (destinationFilePath != null) {
                    destinationFilePath = uniqueFilePath(destinationFilePath,basePart,extensionPart);
                }
                Uri destinationFileUri = null;
                if (destinationFilePath != null) {
                    destinationFileUri = Uri.parse(destinationFilePath);
                    if (destinationFileUri != null) {
                        destinationFile = new File(destinationFileUri.getPath());
                    }
                }
                if (destinationFile != null) {
                    try {
                        copyStream(getResources().getAssets().openFd(filePath), destinationFile);
                        // The scan request is a broadcast and completes asynchronously, which is
                        // why setWallpaper also handles the case where MediaStore has no row yet.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, destinationFileUri));
                    } catch (IOException e) {
                        e.printStackTrace();
                        destinationFile.delete();
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
                // The URI is returned even when the copy threw, with the partial copy removed, so
                // callers must check that the file exists.
                return destinationFileUri;
            }
        }
        return null;
    }

    /**
     * Maps a grid position to its asset path through the photo_files array, which must line up by
     * position with the photo_index_files array that PhotoAdapter shows; an empty entry yields "".
     */
    private String assetPath(int itemId) {
        String assetFilename;
        final String[] photoFiles = getResources().getStringArray(R.array.Gallery109035_photo_files);
        // A position outside the array throws ArrayIndexOutOfBoundsException rather than returning
        // "".
        if (!"".equals(photoFiles[itemId])) {
            assetFilename = "Gallery109035/gallery_686870_497885_109035/" + photoFiles[itemId];
        } else {
            assetFilename = "";
        }
        return assetFilename;
    }

    private static String uniqueFilePath(String parentDir, String baseName, String suffix) {
        int fileIndex = 0;
        String shortFileName = baseName + suffix;
        File destinationFile = new File(parentDir,shortFileName);
        while (destinationFile.exists()) {
            fileIndex++;
            shortFileName = baseName + fileIndex + suffix;
            destinationFile = new File(parentDir,shortFileName);
        }
        return "file://" + parentDir + File.separator + shortFileName;
    }

    /**
     * Copies the asset's bytes to the destination in 8 KB chunks; failures are logged and rethrown
     * so that copyImageToGallery can delete the partial file and show a toast.
     */
    private static void copyStream(AssetFileDescriptor assetFileDescriptor, File destinationFile) throws IOException {
        BufferedInputStream in = null;
        BufferedOutputStream out = null;
        byte[] b = new byte[8192];
        int read;
        try {
            in = new BufferedInputStream(assetFileDescriptor.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(destinationFile));
            while ((read = in.read(b)) != -1) {
                out.write(b, 0, read);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            // Both streams are closed in the finally block, and an error while closing is also
            // rethrown to the caller.
            try {
                if (in != null) { in.close(); }
                if (out != null) { out.close(); }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Uses one of two routes: on builds before GINGERBREAD without a chooser it streams the asset
     * straight into WallpaperManager; otherwise it copies the image to the gallery and hands its
     * MediaStore URI to a "set as" chooser.
     */
    private void setWallpaper(int itemId) {
        Uri wallpaperImageUri = null;
        if (wallpaperEnabled) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperHelper.useChooser()) {
                String filePath = assetPath(itemId);
                if (filePath != "") {
                    try {
                        // Set before the write so that the wallpaper-changed broadcast, which can
                        // arrive once setStream succeeds, finds it true and shows the success
                        // toast.
                        wallpaperPending = true;
                        InputStream wallpaperAssetStream = getResources().getAssets().open(filePath);
                        try {
                            WallpaperManager.getInstance(this).setStream(wallpaperAssetStream);
                        } finally {
                            wallpaperAssetStream.close();
                        }
                        getActivityTitleForAnalytics();
                    } catch (IOException e1) {
                        // Cleared on failure so that a later wallpaper change from elsewhere does
                        // not show a false success toast.
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            } else if (wallpaperEnabled) {
                String filePath = assetPath(itemId);
                if (filePath != "") {
                    Uri destinationFileUri = copyImageToGallery(itemId, wallpaperEnabled);
                    File destinationFile = new File(destinationFileUri.getPath());
                    String filePathString = destinationFile.getAbsolutePath();
                    // Looks up the copied file's MediaStore row by its absolute path in the _data
                    // column to get a content URI that other apps can open.
                    final Cursor cursor = getContentResolver().query(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            new String[]{MediaStore.Images.Media._ID},
                            "_data=? ",
                            new String[]{filePathString}, null);
                    if ((cursor != null) && cursor.moveToFirst()) {
                        final int id = cursor
                                .getInt(cursor
                                        .getColumnIndex(MediaStore.MediaColumns._ID));
                        wallpaperImageUri = Uri.withAppendedPath(
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                    } else if (destinationFile.exists()) {
                        final ContentValues values = new ContentValues();
                        values.put(MediaStore.MediaColumns.DATA, filePathString);
                        wallpaperImageUri = getContentResolver().insert(
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    }
                    if (cursor != null) {
                        cursor.close();
                    }
                    if (wallpaperImageUri != null) {
                        // ACTION_ATTACH_DATA with an image type lists apps that can use the image,
                        // such as wallpaper setters; the extra "mimeType" repeats the type for
                        // receivers that read it there.
                        Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                        intent.setDataAndType(wallpaperImageUri, "image/*");
                        intent.putExtra("mimeType", "image/*");
                        final Intent chooserIntent = Intent.createChooser(intent,
                                getString(R.string.set_as_chooser_title));
                        // NEW_TASK starts the chooser in its own task.
                        chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getActivityTitleForAnalytics();
                        try {
                            startActivity(chooserIntent);
                        } catch (ActivityNotFoundException e) {
                            if (WallpaperHelper.hasWallpaperFallback()) {
                                WallpaperHelper.openWallpaperFallback(this);
                            } else {
                                try {
                                    if (filePath != "") {
                                        try {
                                            wallpaperPending = true;
                                            InputStream wallpaperAssetStream = getResources().getAssets().open(filePath);
                                            try {
                                                WallpaperManager.getInstance(this).setStream(wallpaperAssetStream);
                                            } finally {
                                                wallpaperAssetStream.close();
                                            }
                                            getActivityTitleForAnalytics();
                                        } catch (IOException e1) {
                                            wallpaperPending = false;
                                            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                        }
                                    }
                                } catch (NullPointerException e1) {}
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Item count and thumbnail paths come from the photo_index_files array, so row positions are
     * the same indices that assetPath and the detail screen receive.
     */
    public final class PhotoAdapter extends RecyclerView.Adapter {

        private final LayoutInflater inflater;
        private Context context;
        private BitmapCache imageCache = null;
        int photoArrayId = R.array.Gallery109035_photo_index_files;
        Resources resources = getResources();
        String[] photoNames = resources.getStringArray(photoArrayId);


        public PhotoAdapter(Context context) {
            this.context = context;
            this.inflater = LayoutInflater.from(context);
            imageCache = BitmapCache.getInstance(context);
        }

        @Override
        public final int getItemCount() { return photoNames.length; }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final PhotoViewHolder typedHolder = (PhotoViewHolder)holder;
            if ((typedHolder != null) && (typedHolder.thumbnail != null)) {
                String photoPath = "Gallery109035/gallery_686870_497885_109035/" + photoNames[position];
                final ImageLoadTask task = new ImageLoadTask(typedHolder.thumbnail,photoPath);
                // The tag is set to the path before the cache lookup and cleared only when the
                // cache returns a drawable at once; otherwise the lookup is given the load task
                // bound to this thumbnail.
                typedHolder.thumbnail.setTag(photoPath);
                BitmapDrawable bm = imageCache.getDrawable(photoPath,task);
                if (bm != null) {
                    typedHolder.thumbnail.setImageDrawable(bm);
                    typedHolder.thumbnail.setTag(null);
                }
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated with attachToRoot false, because RecyclerView attaches the item view
            // itself.
            final View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.index_grid_entry, parent, false);
            return new PhotoViewHolder(view);
        }

        public final class PhotoViewHolder extends RecyclerView.ViewHolder
                                           implements View.OnClickListener,
                                                      View.OnCreateContextMenuListener {
            ImageView thumbnail = null;
            public PhotoViewHolder(View view) {
                super(view);
                view.setOnClickListener(this);
                // The long-press menu is hooked up only if at least one of its two actions is
                // enabled.
                if (wallpaperEnabled || shareEnabled) {
                    view.setOnCreateContextMenuListener(this);
                }
                thumbnail = view.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    // Every thumbnail is a square of the size computed in onCreate, so the grid
                    // columns fill the screen width.
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbnailSize,thumbnailSize));
                }
            }

            @Override
            public final void onClick(View view) {
                // The detail screen is looked up by class name, and a missing class is silently
                // ignored; CLEAR_TOP reuses an existing instance of it in the back stack, and
                // index_position tells it which photo to show.
                final int position = getAdapterPosition();
                try {
                    Class<?> detailClass = Class.forName("com.dalbeno.animalwallpapers2.Gallery109035_Content");
                    Intent intent = new Intent(Gallery109035.this, detailClass);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("index_position",position);
                    ActivityLauncher.launch(Gallery109035.this, intent);
                } catch (ClassNotFoundException ex) {}
            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
                // The position is stored as the menu item id so that onContextItemSelected can
                // recover which photo was pressed; group 1 is wallpaper and group 3 is share.
                final int position = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (wallpaperEnabled) {
                    menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
                }
                if (shareEnabled) {
                    menu.add(3, position, 0, R.string.photo_context_menu_share);
                }
            }
        }
    }


    /**
     * Receives every wallpaper-changed broadcast but shows the success toast only while
     * wallpaperPending is true, which only the direct WallpaperManager route sets.
     */
    private final class WallpaperSetReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

}
