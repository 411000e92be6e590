/*
 * Shows a grid of photo thumbnails taken from bundled assets and lets the user open a photo, share
 * it, or set it as wallpaper from a long-press menu. onCreate sizes the thumbnails from the
 * display and attaches a ThumbnailAdapter whose holders build the menu. A menu choice reaches
 * onContextItemSelected, which checks the storage permission and calls setAsWallpaper either
 * directly or later from onRequestPermissionsResult. setAsWallpaper either streams the asset to
 * WallpaperManager or copies it to shared pictures storage with copyToPictures and hands its media
 * store Uri to a "set as" chooser. The wallpaperPending flag is shared with a receiver, registered
 * in onCreate and unregistered in onDestroy, that confirms the change with a toast.
 */
package com.obreria.co;

import android.Manifest;
import android.app.AlertDialog;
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

public class Gallery132567 extends AndromoActivity {
    /**
     * Static, so one helper is shared by every instance; isParentReachable delegates to it.
     */
    private static AndromoActivity.ActivityHelper activityHelper = new AndromoActivity.ActivityHelper();
    /**
     * -1 means not resolved yet; onCreate resolves it only while it still holds -1.
     */
    int adPlacement = -1;
    private int selectedIndex = -1;
    /**
     * The wallpaper action is offered only where the device supports it; this flag gates both the
     * menu entry and setAsWallpaper.
     */
    private boolean wallpaperEnabled = !DeviceCapabilities.isWallpaperUnsupported();
    private boolean shareEnabled = true;
    /**
     * Set just before a wallpaper is applied and cleared on failure or once the change broadcast
     * arrives, so the success toast is shown only for changes this activity started.
     */
    private boolean wallpaperPending = false;
    private final BroadcastReceiver wallpaperChangeReceiver = new WallpaperChangeReceiver();
    protected RecyclerView recyclerView;
    ThumbnailAdapter adapter;
    protected RecyclerView.LayoutManager layoutManager;
    /**
     * The request code and position outlive the asynchronous permission request, so
     * onRequestPermissionsResult can resume with the same photo.
     */
    int permissionRequestCode;
    private int pendingPosition;
    /**
     * Side length in pixels of each square cell, computed in onCreate and read by every
     * ThumbnailHolder.
     */
    private int thumbnailSize = 0;
    private int columnCount = 0;
    /**
     * 1 selects a grid with spacing; 0 or any other value selects a plain vertical list.
     */
    private int layoutType = 1;

    /**
     * Copies the photo at the given index from assets into a folder under the public pictures
     * directory, under a name not yet taken. It then asks the media scanner to index the file and
     * returns its file Uri, or null when the index has no photo. With forWall the base name
     * becomes "wallpaper" but the asset's extension is kept, so "beach.png" is stored as
     * "wallpaper.png", or as "wallpaper1.png" if that exists.
     */
    private Uri copyToPictures(int wallpaperPosition, boolean forWall) {
        String assetLocation = getPhotoPath(wallpaperPosition);
        if (assetLocation.equals("")) {
            return null;
        }
        Uri assetUri = Uri.parse(assetLocation);
        if (assetUri == null) {
            return null;
        }
        String fileName = assetUri.getLastPathSegment();
        // Takes the extension with its dot from the last dot on, so "a.b.jpg" gives ".jpg" and a
        // name without a dot gives "".
        String ext = fileName.lastIndexOf(".") < 0 ? "" : fileName.substring(fileName.lastIndexOf("."));
        if (forWall) {
            if (fileName == null || "".equals(fileName)) {
                fileName = "wallpaper";
                ext = ".jpg";
            } else {
                ext = fileName.lastIndexOf(".") < 0 ? "" : fileName.substring(fileName.lastIndexOf("."));
                fileName = "wallpaper";
            }
        } else if (fileName == null || "".equals(fileName)) {
            fileName = "image";
            ext = ".jpg";
        }
        File storagePath;
        // The public pictures directory call needs API 8 or later; older systems get the same
        // location built by hand from the storage root.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            storagePath = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Example Studio");
        } else {
            storagePath = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Example Studio");
        }
        // Missing parent folders are created too, so uniqueFilePath can probe names inside the
        // folder.
        if (!storagePath.exists()) {
            storagePath.mkdirs();
        }
        String filePath = storagePath.getAbsolutePath();
        if (filePath != null) {
            filePath = uniqueFilePath(filePath, fileName, ext);
        }
        Uri imageFileUri = null;
        if (filePath != null) {
            imageFileUri = Uri.parse(filePath);
        }
        File imageFile = null;
        if (imageFileUri != null) {
            imageFile = new File(imageFileUri.getPath());
        }
        if (imageFile == null) {
            return imageFileUri;
        }
        try {
            // openFd only works for assets stored uncompressed. On an IOException the partial copy
            // is removed and the failure shown, so the returned Uri names no file.
            copyAsset(getResources().getAssets().openFd(assetLocation), imageFile);
            // The scan broadcast lets the media store index the new file, which setAsWallpaper
            // then looks up by path.
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, imageFileUri));
        } catch (IOException e) {
            e.printStackTrace();
            imageFile.delete();
            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
        }
        return imageFileUri;
    }

    /**
     * Maps a grid position to its asset path through the photo file array; an empty entry gives
     * "", which every caller treats as "no photo". The position must lie inside the array or the
     * lookup throws.
     */
    private String getPhotoPath(int wallpaperPosition) {
        String resFile = getResources().getStringArray(R.array.Gallery132567_photo_files)[wallpaperPosition];
        if (!resFile.equals("")) {
            return "Gallery132567/gallery_758571_542273_132567/" + resFile;
        }
        return "";
    }

    private static String uniqueFilePath(String path, String filename, String ext) {
        String name = filename + ext;
        File imageFile = new File(path, name);
        int duplicateCount = 0;
        // append a counter to the name until no file with that name exists
        while (imageFile.exists()) {
            duplicateCount++;
            name = filename + duplicateCount + ext;
            imageFile = new File(path, name);
        }
        return "file://" + path + File.separator + name;
    }

    /**
     * Streams the asset into the file in 8 KB chunks until read returns -1. If the copy fails it
     * closes whichever streams were opened and rethrows the original throwable, unless closing
     * throws first, in which case that IOException is thrown instead.
     */
    private static void copyAsset(AssetFileDescriptor afd, File out) throws IOException {
        // These mirror input and output so the catch block can tell which streams were opened
        // before a failure.
        InputStream iStream = null;
        BufferedOutputStream bufferedOutputStream = null;
        BufferedInputStream input;
        BufferedOutputStream output;
        try {
            byte[] buffer = new byte[8192];
            input = new BufferedInputStream(afd.createInputStream());
            iStream = input;
            output = new BufferedOutputStream(new FileOutputStream(out));
            bufferedOutputStream = output;
            int count;
            while ((count = input.read(buffer)) != -1) {
                output.write(buffer, 0, count);
            }
        } catch (Throwable th) {
            if (th instanceof IOException) {
                th.printStackTrace();
            }
            // close whatever was opened before passing the failure on
            try {
                if (iStream != null) {
                    iStream.close();
                }
                if (bufferedOutputStream != null) {
                    bufferedOutputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
            throw th;
        }
        // After a finished loop both streams are open; closing the output flushes its last
        // buffered chunk, which would otherwise be missing from the file.
        try {
            input.close();
            output.close();
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        }
    }

    /**
     * Takes one of two paths. Before Gingerbread, unless the fallback forces the chooser, the
     * asset stream goes straight to WallpaperManager. Otherwise the photo is copied to shared
     * storage, its media store entry is found or created, and an ACTION_ATTACH_DATA chooser lets
     * another app set it.
     */
    private void setAsWallpaper(int wallpaperPosition) {
        if (!this.wallpaperEnabled) {
            return;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperFallback.isChooserForced()) {
            String assetName = getPhotoPath(wallpaperPosition);
            if (!assetName.equals("")) {
                try {
                    // Set before setStream so a change broadcast arriving once the wallpaper is
                    // applied already finds it true and shows the success toast.
                    this.wallpaperPending = true;
                    InputStream iStream = getResources().getAssets().open(assetName);
                    WallpaperManager.getInstance(this).setStream(iStream);
                    iStream.close();
                    getActivityTitleForAnalytics();
                } catch (IOException e) {
                    this.wallpaperPending = false;
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }
            }
        } else if (this.wallpaperEnabled) {
            String assetName = getPhotoPath(wallpaperPosition);
            if (!assetName.equals("")) {
                Uri photoUri = null;
                Uri mediaUri = copyToPictures(wallpaperPosition, this.wallpaperEnabled);
                File photoFile = new File(mediaUri.getPath());
                String photoPath = photoFile.getAbsolutePath();
                // look the copied file up in the media store, registering it if it is not there yet
                Cursor photoCursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=? ", new String[]{photoPath}, null);
                // With no matching row, a new entry is inserted only when the copied file exists,
                // so a failed copy leaves photoUri null and no chooser is started.
                if (photoCursor == null || !photoCursor.moveToFirst()) {
                    if (photoFile.exists()) {
                        ContentValues values = new ContentValues();
                        values.put(MediaStore.Images.Media.DATA, photoPath);
                        photoUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    }
                } else {
                    // An existing row gives a content Uri built from its id; an id of 42 yields
                    // the images media Uri with "/42" appended.
                    int photoId = photoCursor.getInt(photoCursor.getColumnIndex(MediaStore.Images.Media._ID));
                    photoUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(photoId));
                }
                if (photoCursor != null) {
                    photoCursor.close();
                }
                if (photoUri != null) {
                    Intent attachIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                    attachIntent.setDataAndType(photoUri, "image/*");
                    attachIntent.putExtra("mimeType", "image/*");
                    // The chosen app may open the media Uri.
                    attachIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    Intent chooserIntent = Intent.createChooser(attachIntent, getString(R.string.set_as_chooser_title));
                    // The chooser gets a new task flag so the picked app starts in its own task.
                    chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getActivityTitleForAnalytics();
                    try {
                        startActivity(chooserIntent);
                    } catch (ActivityNotFoundException e2) {
                        // When no app can take the attach request, the fallback is shown if
                        // available; otherwise the wallpaper is set straight from the asset as in
                        // the older path.
                        if (WallpaperFallback.isAvailable()) {
                            WallpaperFallback.show(this);
                        } else {
                            try {
                                if (!assetName.equals("")) {
                                    try {
                                        this.wallpaperPending = true;
                                        InputStream iStream2 = getResources().getAssets().open(assetName);
                                        WallpaperManager.getInstance(this).setStream(iStream2);
                                        iStream2.close();
                                        getActivityTitleForAnalytics();
                                    } catch (IOException e3) {
                                        this.wallpaperPending = false;
                                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                    }
                                }
                            } catch (NullPointerException e4) {
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery132567_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        // Fixed type label reported alongside the activity title for analytics.
        return "Photo Index";
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean isParentReachable() {
        // Delegates to the shared helper with the "material" style name.
        return activityHelper.isParentReachable(this, "material");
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
        int itemId = item.getItemId();
        if (itemId == RecyclerView.NO_POSITION) {
            return super.onContextItemSelected(item);
        }
        switch (item.getGroupId()) {
            case 1:
                if (this.wallpaperEnabled) {
                    // Both values are stored before the permission check, because
                    // requestPermissions returns at once and its result comes later to
                    // onRequestPermissionsResult, which reads pendingPosition.
                    this.permissionRequestCode = 2;
                    this.pendingPosition = itemId;
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        // When the user has declined before, a dialog explains the request first
                        // and asks only if OK is pressed.
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            String message = getString(R.string.file_save_permission_request);
                            DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                                @Override
                                public final void onClick(DialogInterface dialogInterface, int which) {
                                    switch (which) {
                                        // The same listener serves both buttons, and any other
                                        // button just closes the dialog without asking.
                                        case DialogInterface.BUTTON_POSITIVE:
                                            ActivityCompat.requestPermissions(Gallery132567.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, Gallery132567.this.permissionRequestCode);
                                            break;
                                        default:
                                            break;
                                    }
                                }
                            };
                            new AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).create().show();
                            break;
                        }
                        // No explanation is needed, so the permission is asked for at once with
                        // the same code 2 that onRequestPermissionsResult handles.
                        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
                    } else {
                        // With the permission already held the wallpaper is set right away.
                        setAsWallpaper(this.pendingPosition);
                    }
                    break;
                }
                break;
            // Group 2 does nothing and still reports the item as handled.
            case 2:
                break;
            case 3:
                // Shares the asset as a content Uri under the app's file asset provider authority
                // with the asset path appended; with no photo at that position nothing starts, but
                // the item still counts as handled.
                if (this.shareEnabled) {
                    Intent shareIntent = null;
                    if (this.shareEnabled) {
                        Intent intent = new Intent(Intent.ACTION_SEND);
                        intent.setType("image/jpeg");
                        String assetName = getPhotoPath(itemId);
                        if (!assetName.equals("")) {
                            Uri fileUri = Uri.parse("content://com.obreria.co.provider.FileAssetProvider/" + assetName);
                            intent.putExtra(Intent.EXTRA_STREAM, fileUri);
                            shareIntent = Intent.createChooser(intent, getString(R.string.share_using));
                        }
                    }
                    if (shareIntent != null) {
                        startActivity(shareIntent);
                        break;
                    }
                }
                break;
            default:
                return super.onContextItemSelected(item);
        }
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(this.wallpaperChangeReceiver, intentFilter);
        // The ad placement is resolved only once; a value already set is kept.
        if (this.adPlacement == -1) {
            this.adPlacement = AdPlacementResolver.resolve(this);
        }

        setToolbarTitle(R.string.Gallery132567_activity_title);

        this.recyclerView = findViewById(R.id.recycler);
        if (this.recyclerView != null) {
            Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            // The starting cell size is a third of the shorter side of the display.
            this.thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            // round the column count up, then spread the width evenly over the columns
            this.columnCount = display.getWidth() / this.thumbnailSize;
            // For a 1000x1920 display the size starts at min(333, 640) = 333; 1000/333 gives 3
            // columns, but 1000/333.0 is about 3.003, so there are 4 columns and the cells become
            // 1000/4 = 250 pixels.
            if (this.columnCount < (double) display.getWidth() / this.thumbnailSize) {
                this.columnCount++;
            }
            this.thumbnailSize = display.getWidth() / this.columnCount;

            this.recyclerView.setHasFixedSize(true);
            switch (this.layoutType) {
                case 0:
                    this.layoutManager = new LinearLayoutManager(this);
                    break;
                case 1:
                    this.layoutManager = new GridLayoutManager(this, this.columnCount);
                    break;
                default:
                    this.layoutManager = new LinearLayoutManager(this);
                    break;
            }
            this.recyclerView.setLayoutManager(this.layoutManager);
            this.adapter = new ThumbnailAdapter(this);
            if (this.layoutType == 1) {
                // Grid spacing of 4.0 is added only for the grid layout.
                this.recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0f));
            }
            this.recyclerView.setAdapter(this.adapter);
        }
        // Ads are loaded into the content ad layout even when no recycler view was found.
        AdLoader.load(this, findViewById(R.id.contentAdLayout));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(this.wallpaperChangeReceiver);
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
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 2:
                // An empty result array means the request was interrupted.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setAsWallpaper(this.pendingPosition);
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
        // onCreate looks for the recycler and content ad layout views in this layout.
        setContentView(R.layout.photo_index_main);
    }

    /**
     * Provides one cell per entry of the photo index array, which is read once when the adapter is
     * built. Positions here are the same positions getPhotoPath uses on the photo file array, so
     * the two arrays must list the photos in the same order.
     */
    public final class ThumbnailAdapter extends RecyclerView.Adapter {
        int fileNamesResId = R.array.Gallery132567_photo_index_files;
        Resources resources = Gallery132567.this.getResources();
        String[] fileNames = this.resources.getStringArray(this.fileNamesResId);
        private Context context;
        private ImageCache imageCache = null;
        private final LayoutInflater inflater;

        public ThumbnailAdapter(Context context) {
            this.context = context;
            this.inflater = LayoutInflater.from(this.context);
            this.imageCache = ImageCache.getInstance(this.context);
        }

        @Override
        public final int getItemCount() {
            return this.fileNames.length;
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ThumbnailHolder thumbnailHolder = (ThumbnailHolder) holder;
            if (thumbnailHolder != null && thumbnailHolder.thumbnail != null) {
                String sourceFile = "Gallery132567/gallery_758571_542273_132567/" + this.fileNames[position];
                ImageLoadCallback callback = new ImageLoadCallback(thumbnailHolder.thumbnail, sourceFile);
                thumbnailHolder.thumbnail.setTag(sourceFile);
                BitmapDrawable cachedPhoto = this.imageCache.getDrawable(sourceFile, callback);
                if (cachedPhoto != null) {
                    thumbnailHolder.thumbnail.setImageDrawable(cachedPhoto);
                    thumbnailHolder.thumbnail.setTag(null);
                }
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.index_grid_entry, parent, false);
            return new ThumbnailHolder(v);
        }

        public final class ThumbnailHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
            ImageView thumbnail = null;

            /**
             * The long-press menu listener is attached only when at least one action is enabled,
             * so no empty menu appears. The thumbnail is forced to a square of the size computed
             * in onCreate.
             */
            public ThumbnailHolder(View v) {
                super(v);
                v.setOnClickListener(this);
                if (Gallery132567.this.wallpaperEnabled || Gallery132567.this.shareEnabled) {
                    v.setOnCreateContextMenuListener(this);
                }
                this.thumbnail = v.findViewById(R.id.thumbnail);
                if (this.thumbnail != null) {
                    this.thumbnail.setLayoutParams(new LinearLayout.LayoutParams(Gallery132567.this.thumbnailSize, Gallery132567.this.thumbnailSize));
                }
            }

            @Override
            public final void onClick(View view) {
                int index = getAdapterPosition();
                try {
                    Class<?> cls = Class.forName("com.obreria.co.Gallery132567_Content");
                    Intent intent = new Intent(Gallery132567.this, cls);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("index_position", index);
                    IntentLauncher.launch(Gallery132567.this, intent);
                } catch (ClassNotFoundException e) {
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                int position = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (Gallery132567.this.wallpaperEnabled) {
                    menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
                }
                if (Gallery132567.this.shareEnabled) {
                    menu.add(3, position, 0, R.string.photo_context_menu_share);
                }
            }
        }
    }

    private final class WallpaperChangeReceiver extends BroadcastReceiver {
        private WallpaperChangeReceiver() {
        }

        @Override
        public final void onReceive(Context context, Intent intent) {
            if (Gallery132567.this.wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                Gallery132567.this.wallpaperPending = false;
            }
        }
    }
}
