/*
 * Shows a grid of wallpaper photos bundled as app assets and lets the user open one, share it, or
 * set it as wallpaper from a long-press context menu. onCreate sizes square thumbnails from the
 * display and wires up PhotoAdapter, whose view holders bind cached thumbnails, open the detail
 * activity on tap, and build a context menu whose item id is the photo position.
 * onContextItemSelected sends the wallpaper action through a storage-permission check into
 * setWallpaper, either at once or later from onRequestPermissionsResult using pendingItemId.
 * setWallpaper either streams the asset into WallpaperManager, or copies it to the public pictures
 * folder with createPhotoUri, registers it in MediaStore and hands it to a chooser. The
 * wallpaperSetPending flag is shared with a broadcast receiver that is registered for the
 * activity's lifetime and shows a success toast after a direct set.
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
import java.io.OutputStream;

/**
 * Each superclass hook overridden below returns a fixed value for this photo index screen; the
 * real work is in onCreate, the context menu handling and the wallpaper helpers.
 */
public class Gallery109027 extends AndromoActivity
{
    // Photo view layout type constants
    private final static int LAYOUT_TYPE_SINGLE_COLUMN = 0;
    /**
     * layoutType starts at the multi-column value and is not reassigned in this class, so onCreate
     * takes the grid path.
     */
    private final static int LAYOUT_TYPE_MULTI_COLUMN = 1;

    /**
     * Both the thumbnail paths in PhotoAdapter and the full-size paths from getPhotoAssetPath
     * append an array entry to this prefix, so it must end with a slash.
     */
    private final static String PHOTO_ASSETS_DIRECTORY = "Gallery109027/gallery_686870_497885_109027/";

    /**
     * Static, so one instance serves every activity of this class; only isParentReachable uses it.
     */
    private static ParentNavigator parentNavigator = new ParentNavigator();

    // Photo Adapter
    PhotoAdapter adapter;
    // Permission request code (for file saving)
    int pendingRequestCode;

    // View type for index rendering. One of LAYOUT_TYPE_* constants
    private int layoutType = LAYOUT_TYPE_MULTI_COLUMN;

    // Thumbnail size in pixels (to be used for configuring the image view)
    private int thumbSize = 0;

    // Column count for the grid layout
    private int columnCount = 0;


    // Recycler view and its layout manager
    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;

    // Activity event callbacks

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // Runs first so the superclass sets up the content view and toolbar before this method
        // looks up views.
        super.onCreate(savedInstanceState);

        // setup for wallpaper change broadcast receiver
        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Registered here and unregistered in onDestroy, so the receiver stays live while a direct
        // wallpaper set is pending and can show its success toast.
        registerReceiver(changeReceiver, filter);

        // Read the stored setting if not set yet

        if (themeId == -1)
        {
            // The field is initialised to -1, so unless something already assigned it, the stored
            // theme setting is read here.
            themeId = AppSettings.getThemeId(this);
        }

        // Set activity title
        setToolbarTitle(R.string.Gallery109027_activity_title);

        // Setup layout contents

        recyclerView = findViewById(R.id.recycler);

        // Without a recycler in the layout, grid setup is skipped and only the ad load below runs.
        if (recyclerView != null)
        {
            // Figure out thumb size & column count for the grid layout

            Display defaultDisplay = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

            // The first estimate is a third of the shorter screen side.
            thumbSize = Math.min(defaultDisplay.getWidth() / 3, defaultDisplay.getHeight() / 3);

            // Integer division rounds down; the double comparison below adds a column when the
            // width is not an exact multiple, so columns never get wider than the estimate.
            columnCount = defaultDisplay.getWidth() / thumbSize;

            if (columnCount < (double)defaultDisplay.getWidth() / (double)thumbSize)
            {
                columnCount++;
            }

            // Recomputing from the final column count makes the columns span the width, up to the
            // integer remainder. For example, in landscape 1920x1080: min(640, 360)=360,
            // 1920/360=5, 5 < 5.33 gives 6 columns, and thumbSize becomes 1920/6=320.
            thumbSize = defaultDisplay.getWidth() / columnCount;

            // Setup the layout manager and adapter
            recyclerView.setHasFixedSize(true);

            // Unknown layout types fall back to a single-column list, the same as the
            // single-column case.
            switch (layoutType)
            {
                case LAYOUT_TYPE_MULTI_COLUMN:
                    layoutManager = new GridLayoutManager(this, columnCount);
                    break;

                case LAYOUT_TYPE_SINGLE_COLUMN:
                    layoutManager = new LinearLayoutManager(this);
                    break;

                default:
                    layoutManager = new LinearLayoutManager(this);
                    break;
            }

            recyclerView.setLayoutManager(layoutManager);

            // thumbSize must be final before this point, because each PhotoViewHolder reads it in
            // its constructor to size its thumbnail.
            adapter = new PhotoAdapter(this);

            if (layoutType == LAYOUT_TYPE_MULTI_COLUMN)
            {
                // Spacing is added only for the grid; the list layouts get no decoration.
                recyclerView.addItemDecoration(new GridSpacingDecoration(this));
            }

            recyclerView.setAdapter(adapter);
        }

        // Runs whether or not the recycler was found.
        AdLoader.loadAd(this, findViewById(R.id.contentAdLayout));
    }

    @Override
    protected String getActivityTypeForAnalytics()
    {
        return "Photo Index";
    }

    @Override
    protected String getActivityTitleForAnalytics()
    {
        return getString(R.string.Gallery109027_activity_title);
    }

    @Override
    protected boolean isDetailActivity()
    {
        return false;
    }

    @Override
    protected boolean getHandleCustomWindowColor()
    {
        return false;
    }

    @Override
    protected boolean isToolbarEnabled()
    {
        return true;
    }

    @Override
    protected void setContentView()
    {
        setContentView(R.layout.photo_index_main);
    }

    @Override
    protected boolean isParentReachable()
    {
        return parentNavigator.isParentReachable(this, "material");
    }

    @Override
    public String[] getParentClassNamesArray()
    {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
    }

    @Override
    protected void onStart()
    {
        super.onStart();
    }

    @Override
    protected void onStop()
    {
        super.onStop();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Pairs with the unconditional registration in onCreate.
        unregisterReceiver(changeReceiver);
    }

    // Menu event callbacks

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        // Code 2 is the storage-permission request from onContextItemSelected, made directly or
        // through the rationale dialog.
        switch (requestCode)
        {
            case 2:
                // An empty result means the request was interrupted; on that or on denial nothing
                // happens, and pendingItemId is left as it was.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                    setWallpaper(pendingItemId);
                }
                break;

            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item)
    {
        // Items from onCreateContextMenu carry the photo's adapter position as the item id and the
        // action as the group id: 1 for wallpaper, 3 for share.
        int photoIndex = item.getItemId();
        boolean result = true;

        // A holder that was not bound when its menu was built reports NO_POSITION, so such items
        // go to the superclass and never index the photo arrays.
        if (photoIndex != RecyclerView.NO_POSITION)
        {

            switch (item.getGroupId())
            {
                case 1:
                {

                    if (canSetWallpaper)
                    {
                        // Both values are stored before any request, because
                        // onRequestPermissionsResult only receives the request code and must find
                        // the photo here.
                        pendingRequestCode = 2;
                        pendingItemId = photoIndex;

                        // (Re-)request permission in case it has been denied to the app for some reason

                        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                != PackageManager.PERMISSION_GRANTED)
                        {
                            // After an earlier denial an explanation is shown first; this path
                            // returns at once, and the request is made later only if the user
                            // presses OK.
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE))
                            {
                                // Asynchronous code path
                                String message = getString(R.string.file_save_permission_request);
                                DialogInterface.OnClickListener dialogOkListener = new DialogInterface.OnClickListener()
                                {
                                    public void onClick(DialogInterface dialog, int which)
                                    {
                                        // One listener serves both buttons; only the positive
                                        // button requests the permission, so Cancel just closes
                                        // the dialog.
                                        switch (which)
                                        {
                                            case DialogInterface.BUTTON_POSITIVE:
                                                ActivityCompat.requestPermissions(Gallery109027.this,
                                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, pendingRequestCode);
                                                break;

                                            default:
                                                break;
                                        }
                                    }
                                };

                                new android.support.v7.app.AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, dialogOkListener).setNegativeButton(android.R.string.cancel, dialogOkListener).create().show();

                            } else
                            {
                                // With no rationale to show, the request goes straight out with
                                // code 2, which onRequestPermissionsResult handles.
                                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        2);
                            }
                        } else
                        {
                            // Permission already held, so the wallpaper is set at once.
                            setWallpaper(pendingItemId);
                        }
                    }

                    break;
                }


                case 2:
                {

                    break;
                }


                case 3:
                {

                    if (canShare)
                    {
                        Intent shareIntent = null;
                        Intent intent;
                        String path = null;

                        if (canShare)
                        {
                            intent = new Intent(Intent.ACTION_SEND);
                            intent.setType("image/jpeg");

                            path = getPhotoAssetPath(photoIndex);

                            // An empty path means the photo has no full-size entry; then no
                            // chooser is built and nothing starts.
                            if (path != "")
                            {
                                // The stream URI is the provider authority followed by the asset
                                // path, that is PHOTO_ASSETS_DIRECTORY plus the file name;
                                // resolving it is left to that provider.
                                intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.dalbeno.animalwallpapers2.provider.FileAssetProvider/" + path));
                                shareIntent = Intent.createChooser(intent, getString(R.string.share_using));
                            }
                        }

                        if (shareIntent != null)
                        {
                            startActivity(shareIntent);
                        }
                    }

                    break;
                }


                default:
                {
                    // Groups without a handler here go to the superclass, and its result is
                    // returned.
                    result = super.onContextItemSelected(item);
                }
            }
        } else
        {
            result = super.onContextItemSelected(item);
        }

        return result;
    }

    // RecyclerView adapter methods

    public final class PhotoAdapter extends RecyclerView.Adapter
    {
        /**
         * The context is kept for the adapter's lifetime; the view holders use the enclosing
         * activity's fields directly.
         */
        private Context context;
        // Cached inflater
        private final LayoutInflater inflater;
        private BitmapCache bitmapCache = null;

        // Photo information

        int arrayResId = R.array.Gallery109027_photo_index_files;
        /**
         * These field initialisers read the enclosing activity's resources when the adapter is
         * built, so the adapter can only be created once the activity has a context, as in
         * onCreate.
         */
        Resources resources = getResources();
        /**
         * Positions in this thumbnail array are the photo indexes used everywhere else, including
         * as indexes into the separate full-size array read by getPhotoAssetPath, so both arrays
         * must have the same length and order.
         */
        String[] photoFiles = resources.getStringArray(arrayResId);

        public PhotoAdapter(Context context)
        {
            this.context = context;
            this.inflater = LayoutInflater.from(context);
            this.bitmapCache = BitmapCache.getInstance(context);
        }

        @Override
        public final int getItemCount()
        {
            return photoFiles.length;
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int photoIndex)
        {
            PhotoViewHolder holderObject = (PhotoViewHolder) holder;

            // The cast result is null only for a null holder; the thumbnail is null if the entry
            // layout lacks that view. Either way the bind is skipped.
            if (holderObject != null && holderObject.thumbnail != null)
            {
                String photoPath = PHOTO_ASSETS_DIRECTORY + photoFiles[photoIndex];
                ImageLoadTask loadTask = new ImageLoadTask(holderObject.thumbnail, photoPath);
                // The path is stored as the view's tag before the cache lookup; the load task gets
                // the same view and path.
                holderObject.thumbnail.setTag(photoPath);

                // The load task is handed to the cache together with the key.
                BitmapDrawable drawable = this.bitmapCache.getDrawable(photoPath, loadTask);

                if (drawable != null)
                {
                    holderObject.thumbnail.setImageDrawable(drawable);
                    // When the cache returns a drawable right away, it is shown and the tag is
                    // cleared; otherwise the tag keeps the path while loadTask is pending.
                    holderObject.thumbnail.setTag(null);
                }
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            // attachToRoot is false because the RecyclerView adds the view itself.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);

            return new PhotoViewHolder(view);
        }

        public final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener
        {
            ImageView thumbnail = null;

            public PhotoViewHolder(View view)
            {
                super(view);

                view.setOnClickListener(this);

                // The context menu listener is attached only when at least one action is
                // available, so otherwise a long press opens no menu.
                if (canSetWallpaper || canShare)
                {
                    view.setOnCreateContextMenuListener(this);
                }

                thumbnail = view.findViewById(R.id.thumbnail);

                if (thumbnail != null)
                {
                    // Makes every thumbnail a thumbSize square, which fills one grid column.
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbSize, thumbSize));
                }
            }

            @Override
            public final void onClick(View view)
            {
                // The current adapter position, so the right photo opens even after items have
                // moved.
                int photoIndex = getAdapterPosition();
                Class<?> photoActivity;

                try
                {
                    // The detail activity is looked up by name; if the class is missing, the
                    // exception is swallowed and the tap does nothing.
                    photoActivity = Class.forName("com.dalbeno.animalwallpapers2.Gallery109027_Content");
                    Intent intent = new Intent(Gallery109027.this, photoActivity);
                    // CLEAR_TOP reuses a detail activity already in the back stack instead of
                    // stacking another one.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // The detail screen gets the tapped position under the index_position key.
                    intent.putExtra("index_position", photoIndex);
                    ActivityLauncher.launch(Gallery109027.this, intent);

                } catch (ClassNotFoundException e)
                {
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu contextMenu, View view, ContextMenu.ContextMenuInfo contextMenuInfo)
            {
                // This position becomes each item's id, which onContextItemSelected reads back as
                // the photo index.
                int photoIndex = getAdapterPosition();

                contextMenu.setHeaderTitle(R.string.photo_context_menu_title);

                if (canSetWallpaper)
                {
                    // Group 1 is handled in onContextItemSelected as the wallpaper action.
                    contextMenu.add(1, photoIndex, 0, R.string.photo_context_menu_wallpaper);
                }

                if (canShare)
                {
                    // Group 3 is handled in onContextItemSelected as the share action.
                    contextMenu.add(3, photoIndex, 0, R.string.photo_context_menu_share);
                }
            }
        }
    }

    // Internal methods

    // Copies the photo asset into the public pictures folder and returns the file URI of the copy

    private Uri createPhotoUri(int photoIndex, boolean forWallpaperUse)
    {
        Uri sourceUri = null;
        String path = getPhotoAssetPath(photoIndex);

        if (path != "")
        {
            sourceUri = Uri.parse(path);
        }

        if (sourceUri != null)
        {
            // The last segment of the asset path is the bare file name, e.g. cat.jpg.
            String fileBaseName, fileExtension, sourceFileName = sourceUri.getLastPathSegment();

            // The extension keeps its dot; a name without a dot has none.
            fileExtension = sourceFileName == null || sourceFileName.lastIndexOf(".") < 0 ? ""
                    : sourceFileName.substring(sourceFileName.lastIndexOf("."));

            // Wallpaper copies are named wallpaper plus the source extension, so cat.jpg is copied
            // as wallpaper.jpg, or as wallpaper1.jpg if that name is taken.
            if (forWallpaperUse)
            {
                if (sourceFileName == null || "".equals(sourceFileName))
                {
                    fileBaseName = "wallpaper";
                    fileExtension = ".jpg";
                } else
                {
                    fileExtension = sourceFileName.lastIndexOf(".") < 0 ? "" : sourceFileName.substring(sourceFileName.lastIndexOf("."));
                    fileBaseName = "wallpaper";
                }
            } else
            {
                if (sourceFileName == null || "".equals(sourceFileName))
                {
                    fileBaseName = "image";
                    fileExtension = ".jpg";
                } else
                {
                    fileBaseName = sourceFileName;
                }
            }

            File targetFolder;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
            {
                // Files go into an "Animal Wallpapers" folder inside the shared Pictures
                // directory, so they stay after the app is removed.
                targetFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Animal Wallpapers");
            } else
            {
                targetFolder = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Animal Wallpapers");
            }

            // Make sure target directory exists

            if (!targetFolder.exists())
            {
                // The mkdirs result is not checked; if the folder can't be made, opening the
                // target file fails with an IOException, which the copy step's catch below
                // handles.
                targetFolder.mkdirs();
            }

            // Avoid overwriting files (an incremented number is appended to taken names)

            String targetPathUri = targetFolder.getAbsolutePath();

            if (targetPathUri != null)
            {
                targetPathUri = uniqueFileUri(targetPathUri, fileBaseName, fileExtension);
            }

            // Copy original asset to media provider accessible location for later wallpaper selection

            Uri uri = null;
            File dstFile = null;

            if (targetPathUri != null)
            {
                uri = Uri.parse(targetPathUri);

                if (uri != null)
                {
                    dstFile = new File(uri.getPath());
                }
            }

            if (dstFile != null)
            {
                try
                {
                    // AssetManager.openFd works only for assets stored uncompressed in the APK;
                    // otherwise it throws an IOException, which the catch below handles.
                    copyAssetToFile(getResources().getAssets().openFd(path), dstFile);

                    // Let the system media scanner to take note of this new file for future use

                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));

                    // The broadcast only asks the media scanner to index the file, which happens
                    // later, so setWallpaper still looks the file up in MediaStore itself.
                    return uri;
                } catch (IOException e)
                {
                    e.printStackTrace();
                    // Removes any partial copy so a broken file is not left in the pictures
                    // folder.
                    dstFile.delete();
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }
            }

            // The URI is returned even when the copy failed, with the partial copy removed.
            // Callers must check that the file exists, as setWallpaper does before inserting a
            // media row.
            if (uri != null)
            {
                return uri;
            }
        }

        return null;
    }

    /**
     * The result is the full asset path, or an empty string when the array entry for this photo is
     * empty.
     */
    private String getPhotoAssetPath(int photoIndex)
    {
        String path = "";
        String[] photoFiles = getResources().getStringArray(R.array.Gallery109027_photo_files);

        // photoIndex must be a valid position in the full-size array; an out-of-range index throws
        // here.
        if (!"".equals(photoFiles[photoIndex]))
        {
            path = PHOTO_ASSETS_DIRECTORY + photoFiles[photoIndex];
        }

        return path;
    }

    // Helper method returning a file URI for a name not yet taken in the directory

    private static String uniqueFileUri(String directory, String baseName, String extension)
    {
        String incrementalSuffix = "";
        String fileUriString;

        // The loop has no upper bound and stops at the first name that doesn't exist. For base
        // wallpaper and extension .jpg: if wallpaper.jpg exists, the suffix becomes 1; if
        // wallpaper1.jpg also exists, it becomes 2; the first free name is returned.
        for (int index = 0; ; index++)
        {
            // Construct the new file name

            String fileName = baseName + incrementalSuffix + extension;

            File file = new File(directory, fileName);

            if (file.exists())
            {
                // Tick up the suffix number and try again

                incrementalSuffix = Integer.toString(index + 1);
            } else
            {
                // Return full path (including integer suffix)

                fileUriString = "file://" + directory + File.separator + fileName;

                break;
            }
        }

        return fileUriString;
    }

    // Helper method for storing assets on the external storage

    private static void copyAssetToFile(AssetFileDescriptor assetFd, File file) throws IOException
    {
        InputStream in = null;
        OutputStream out = null;

        try
        {
            // The copy moves 8 KB chunks between buffered streams until the input ends.
            byte[] buffer = new byte[8192];
            in = new BufferedInputStream(assetFd.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(file));

            while (true)
            {
                int length = in.read(buffer);

                // read returns -1 only at the end of the stream; a zero-length read just loops
                // again.
                if (length == -1)
                {
                    break;
                }

                out.write(buffer, 0, length);
            }
        } catch (IOException e)
        {
            e.printStackTrace();
            // Rethrown after logging so createPhotoUri can delete the partial file and show its
            // failure toast.
            throw e;
        } finally
        {
            try
            {
                if (in != null)
                {
                    in.close();
                }

                if (out != null)
                {
                    // Closing the output flushes its buffer, so a write failure can also surface
                    // here and is rethrown the same way.
                    out.close();
                }
            } catch (IOException e)
            {
                e.printStackTrace();
                throw e;
            }
        }
    }

    // Wallpaper setting support

    int themeId = -1;

    private int lastIndex = -1;
    /**
     * Read once when the activity is constructed; it decides both whether the wallpaper menu item
     * appears and whether setWallpaper does anything.
     */
    private boolean canSetWallpaper = !DeviceCapabilities.isWallpaperRestricted();

    /**
     * Not changed anywhere in this class, so the share item is always offered.
     */
    private boolean canShare = true;

    /**
     * Set just before a direct WallpaperManager write and cleared on failure or by the receiver,
     * so only changes made by this activity produce the success toast.
     */
    private boolean wallpaperSetPending = false;
    /**
     * Photo position waiting for the permission answer; written in onContextItemSelected and read
     * in onRequestPermissionsResult.
     */
    private int pendingItemId;
    private final BroadcastReceiver changeReceiver = new WallpaperChangeReceiver();

    private final class WallpaperChangeReceiver extends BroadcastReceiver
    {
        @Override
        public final void onReceive(Context context, Intent intent)
        {
            // The flag is cleared after one toast, so later wallpaper changes made elsewhere stay
            // silent.
            if (wallpaperSetPending)
            {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperSetPending = false;
            }
        }
    }

    private void setWallpaper(int photoIndex)
    {
        if (canSetWallpaper)
        {
            // Older releases without the chooser write the asset straight to the wallpaper; all
            // other cases go through a copied file and a "Set as" chooser.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperHelper.useChooser())
            {
                String path = getPhotoAssetPath(photoIndex);

                if (path != "")
                {
                    try
                    {
                        // Set before setStream so that the wallpaper-changed broadcast, delivered
                        // afterwards, finds it true.
                        wallpaperSetPending = true;
                        InputStream inputStream = getResources().getAssets().open(path);
                        try
                        {
                            WallpaperManager.getInstance(this).setStream(inputStream);
                        } finally
                        {
                            inputStream.close();
                        }
                        getActivityTitleForAnalytics();
                    } catch (IOException e)
                    {
                        // Reset so that no success toast appears for a set that failed.
                        wallpaperSetPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            } else if (canSetWallpaper)
            {
                String path = getPhotoAssetPath(photoIndex);

                if (path != "")
                {
                    // canSetWallpaper is true on this path, so the copy gets the wallpaper base
                    // name.
                    Uri dstUri = createPhotoUri(photoIndex, canSetWallpaper);
                    File dstFile = new File(dstUri.getPath());
                    String filePath = dstFile.getAbsolutePath();
                    Intent intent;
                    String mimeType = "image/*";

                    // Create a content URI for the newly added file in the media collection, set it up as wallpaper

                    Uri contentUri = null;
                    // The copy is looked up by its absolute path in the DATA column to reuse an
                    // existing media row when there is one.
                    Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID},
                            MediaStore.Images.Media.DATA + "=? ", new String[]{filePath}, null);

                    if (cursor != null && cursor.moveToFirst())
                    {
                        int imageId = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));

                        // The content URI is the images collection URI with the row id appended.
                        contentUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(imageId));
                    } else if (dstFile.exists())
                    {
                        ContentValues values = new ContentValues();

                        values.put(MediaStore.Images.Media.DATA, filePath);
                        // The new row holds only the file path; the returned URI is what the
                        // chooser receives.
                        contentUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    }

                    if (cursor != null)
                    {
                        cursor.close();
                    }

                    // With no content URI, neither a chooser nor a fallback is started.
                    if (contentUri != null)
                    {
                        // ATTACH_DATA with an image type asks other apps to use the image, for
                        // example as wallpaper; the mimeType extra repeats the type for receivers
                        // that read it from the extras.
                        intent = new Intent(Intent.ACTION_ATTACH_DATA);
                        intent.setDataAndType(contentUri, mimeType);
                        intent.putExtra("mimeType", mimeType);
                        Intent chooserIntent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                        // NEW_TASK lets the chooser start in its own task.
                        chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                        getActivityTitleForAnalytics();

                        try
                        {
                            startActivity(chooserIntent);
                        } catch (ActivityNotFoundException e)
                        {
                            // With no app to handle the chooser, the helper's fallback is
                            // preferred; otherwise the asset is written directly, as in the
                            // older-release path above.
                            if (WallpaperHelper.hasWallpaperFallback())
                            {
                                WallpaperHelper.openWallpaperFallback(this);
                            } else
                            {
                                try
                                {
                                    if (path != "")
                                    {
                                        try
                                        {
                                            // Same order as the direct path above: the flag is set
                                            // before the write and reset if the write fails.
                                            wallpaperSetPending = true;
                                            InputStream inputStream = getResources().getAssets().open(path);
                                            try
                                            {
                                                WallpaperManager.getInstance(this).setStream(inputStream);
                                            } finally
                                            {
                                                inputStream.close();
                                            }
                                            getActivityTitleForAnalytics();
                                        } catch (IOException ex)
                                        {
                                            wallpaperSetPending = false;
                                            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                        }
                                    }
                                } catch (NullPointerException ex)
                                {
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
