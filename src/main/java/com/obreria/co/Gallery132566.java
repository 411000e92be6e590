/*
 * Shows a grid of photos bundled as app assets, opens a tapped photo in a detail screen, and
 * offers a long-press menu to share a photo or set it as wallpaper. The adapter builds thumbnail
 * asset paths from one string array and loads them through ImageCache, while share and wallpaper
 * actions resolve full asset paths from a second array, indexed by the position stored as the menu
 * item id. Setting a wallpaper first passes a storage-permission check, then copies the asset
 * under the public Pictures folder, finds or creates its media-store row and offers a "set as"
 * chooser, with a direct WallpaperManager path when that is unavailable. A receiver registered in
 * onCreate and unregistered in onDestroy shows a success toast only when wallpaperSetInProgress
 * was raised before the system reports the change.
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
import java.io.OutputStream;

public class Gallery132566 extends AndromoActivity {

    /**
     * Static, so one instance serves every activity of this class; here it only answers
     * isParentReachable.
     */
    private static AndromoActivity.ActivityHelper helper = new AndromoActivity.ActivityHelper();

    /**
     * Created in onCreate only when the layout contains the recycler view.
     */
    ThumbnailAdapter adapter;

    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;

    /**
     * Request code handed to requestPermissions; the wallpaper action sets it to 2, which is the
     * case onRequestPermissionsResult handles.
     */
    int pendingPermissionRequestCode;

    /**
     * Adapter position kept across the asynchronous permission request, so the result callback
     * applies the same photo the user picked.
     */
    private int pendingItemPosition;
    /**
     * -1 means not yet resolved; onCreate resolves it once through AdPlacementResolver.
     */
    int adPlacement = -1;
    private int selectedIndex = -1;

    /**
     * Evaluated when the activity instance is constructed; gates the wallpaper menu entry and
     * every wallpaper path in applyAsWallpaper.
     */
    private boolean canSetWallpaper = !DeviceCapabilities.isWallpaperUnsupported();
    /**
     * Gates the share menu entry and, together with canSetWallpaper, whether holders register a
     * context menu at all.
     */
    private boolean canShare = true;

    /**
     * Raised just before WallpaperManager.setStream and lowered on failure or when the change
     * broadcast arrives, so changes made through the chooser or by other apps produce no toast.
     */
    private boolean wallpaperSetInProgress = false;
    /**
     * The same instance must be passed to unregisterReceiver in onDestroy as was registered in
     * onCreate, hence the final field.
     */
    private final BroadcastReceiver wallpaperChangedReceiver = new WallpaperChangedReceiver();

    /**
     * Computed in onCreate before the adapter exists; each ThumbnailHolder reads it in its
     * constructor to size its image square.
     */
    private int thumbnailSize = 0;
    private int columnCount = 0;

    /**
     * 1 selects a grid with spacing decoration; 0 and any other value select a vertical list.
     */
    private int layoutType = 1;


    private class WallpaperChangedReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            // Only a change this activity started directly shows the toast, and the flag is
            // cleared so a later change from elsewhere stays silent.
            if (wallpaperSetInProgress) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperSetInProgress = false;
            }

        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate; both calls work on the single
        // wallpaperChangedReceiver instance.
        unregisterReceiver(wallpaperChangedReceiver);
    }

    /**
     * The group id encodes the action (1 wallpaper, 3 share, 2 consumed with no action) and the
     * item id carries the adapter position, both set in onCreateContextMenu; other groups go to
     * the superclass.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {

        boolean result = false;

        int index = item.getItemId();

        // NO_POSITION is what getAdapterPosition yields for a holder no longer bound, so such
        // items are passed to the superclass instead of used as an index.
        if (index != RecyclerView.NO_POSITION) {

            Intent shareIntent = null;

            switch (item.getGroupId()) {
                case 1:
                    if (canSetWallpaper) {

                        // Both values are stored before asking for permission, because the grant
                        // arrives later in onRequestPermissionsResult, which reads them back.
                        pendingPermissionRequestCode = 2;
                        pendingItemPosition = index;

                        int permissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

                        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {

                            // When the platform advises explaining the request, a dialog comes
                            // first and the request is only made if the user presses OK.
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                                String rationaleMessage = getString(R.string.file_save_permission_request);

                                DialogInterface.OnClickListener buttonListener = new DialogInterface.OnClickListener() {
                                    public final void onClick(DialogInterface dialogInterface, int i) {

                                        // One listener serves both buttons; only BUTTON_POSITIVE
                                        // acts, so Cancel just closes the dialog and no wallpaper
                                        // is set.
                                        switch (i) {

                                            case DialogInterface.BUTTON_POSITIVE:
                                                ActivityCompat.requestPermissions(Gallery132566.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, pendingPermissionRequestCode);
                                                break;

                                        }
                                    }
                                };

                                new AlertDialog.Builder(this)
                                        .setMessage(rationaleMessage)
                                        .setPositiveButton(android.R.string.ok, buttonListener)
                                        .setNegativeButton(android.R.string.cancel, buttonListener)
                                        .create()
                                        .show();

                            } else {
                                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, pendingPermissionRequestCode);
                            }
                        } else {
                            // Permission already held: the wallpaper is applied at once with no
                            // round trip through onRequestPermissionsResult.
                            applyAsWallpaper(pendingItemPosition);
                        }
                    }
                    // The item counts as handled even when wallpaper support is off, so the
                    // superclass never sees group 1.
                    result = true;

                    break;

                case 2:
                    result = true;

                    break;

                case 3:
                    if (canShare) {
                        if (canShare) {
                            shareIntent = new Intent(Intent.ACTION_SEND);
                            // The MIME type is declared as JPEG whatever the asset's extension is.
                            shareIntent.setType("image/jpeg");

                            String photoAssetFile = getPhotoAssetPath(index);

                            // An empty path comes from an empty entry in the photo array; the
                            // chooser is then not started.
                            if (!photoAssetFile.equals("")) {
                                // The asset path is appended unchanged after this package's
                                // provider authority, so the provider receives the same relative
                                // asset path that getPhotoAssetPath built.
                                shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.obreria.co.provider.FileAssetProvider/" + photoAssetFile));
                                shareIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
                            } else {
                                shareIntent = null;
                            }
                        } else {
                            shareIntent = null;
                        }

                        if (shareIntent != null) {
                            startActivity(shareIntent);
                        }
                    }

                    result = true;

                    break;

                default:
                    result = super.onContextItemSelected(item);
                    break;
            }

        } else {
            result = super.onContextItemSelected(item);
        }

        return result;
    }

    /**
     * Binds one thumbnail cell per entry of the thumbnail index array; its positions must line up
     * with the full-size array read by getPhotoAssetPath, which must be at least as long or an
     * index there throws ArrayIndexOutOfBoundsException.
     */
    public final class ThumbnailAdapter extends RecyclerView.Adapter {

        private final LayoutInflater inflater;
        private ImageCache imageCache = null;
        private Context context;
        int photoIndexArrayResId = R.array.Gallery132566_photo_index_files;
        /**
         * Taken from the enclosing activity when the adapter is constructed, before the
         * constructor body reads the array.
         */
        Resources resources = getResources();
        String[] photoFileNames = {};

        public ThumbnailAdapter(Context context) {
            photoFileNames = resources.getStringArray(photoIndexArrayResId);

            this.context = context;
            inflater = LayoutInflater.from(context);
            imageCache = ImageCache.getInstance(this.context);
        }

        @Override
        public int getItemCount() {
            // The item count is fixed by the resource array; nothing here adds or removes items.
            return photoFileNames.length;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
            return new ThumbnailHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ThumbnailHolder viewHolder = (ThumbnailHolder) holder;

            if ((viewHolder != null) && (viewHolder.thumbnail != null)) {
                // Asset paths are relative to the assets root, prefixed by this gallery's folder.
                final String assetImagePath = "Gallery132566/gallery_758571_542273_132566/" + photoFileNames[position];

                ImageLoadCallback callback = new ImageLoadCallback(viewHolder.thumbnail, assetImagePath);

                // The tag holds the requested path while the image is pending and is cleared below
                // when a cached drawable can be set directly.
                viewHolder.thumbnail.setTag(assetImagePath);

                // ImageCache gets both the path and the callback; a non-null return is treated as
                // an immediate hit.
                BitmapDrawable drawable = imageCache.getDrawable(assetImagePath, callback);

                if (drawable != null) {
                    viewHolder.thumbnail.setImageDrawable(drawable);
                    viewHolder.thumbnail.setTag(null);
                }
            }
        }

        public final class ThumbnailHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
            ImageView thumbnail = null;

            public ThumbnailHolder(View view) {
                super(view);

                view.setOnClickListener(this);

                // Without any available action the long press opens no menu.
                if (canSetWallpaper || canShare) {
                    view.setOnCreateContextMenuListener(this);
                }

                thumbnail = view.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    // Square cells sized from thumbnailSize, which is why onCreate computes it
                    // before creating the adapter.
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize));
                }
            }

            @Override
            public final void onClick(View v) {

                // May be NO_POSITION if the holder was unbound before the click was handled; the
                // value is passed on unchecked.
                int clickedPosition = getAdapterPosition();

                try {
                    // The detail activity is looked up by name at runtime; if the class is absent
                    // the exception is ignored and the tap does nothing.
                    Class<?> detailActivityClass = Class.forName("com.obreria.co.Gallery132566_Content");

                    Intent activityIntent = new Intent(Gallery132566.this, detailActivityClass);

                    // CLEAR_TOP reuses an existing detail activity in the task; "index_position"
                    // tells it which photo to show.
                    activityIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    activityIntent.putExtra("index_position", clickedPosition);

                    IntentLauncher.launch(Gallery132566.this, activityIntent);

                } catch (ClassNotFoundException exception) {
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {

                // Local variable, read back later in onContextItemSelected through the menu item
                // id.
                int selectedIndex = getAdapterPosition();

                menu.setHeaderTitle(R.string.photo_context_menu_title);

                if (canSetWallpaper) {
                    // menu.add takes group id, item id, order and title: the group picks the
                    // action and the item id carries the position.
                    menu.add(1, selectedIndex, 0, R.string.photo_context_menu_wallpaper);
                }

                if (canShare) {
                    menu.add(3, selectedIndex, 0, R.string.photo_context_menu_share);
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered before any wallpaper action can run, so the success broadcast from a direct
        // set is never missed.
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperChangedReceiver, intentFilter);

        if (adPlacement == -1) {
            adPlacement = AdPlacementResolver.resolve(this);
        }

        setToolbarTitle(R.string.Gallery132566_activity_title);

        recyclerView = findViewById(R.id.recycler);

        if (recyclerView != null) {

            final WindowManager windowManager = ((WindowManager) getSystemService(Context.WINDOW_SERVICE));
            final Display display = windowManager.getDefaultDisplay();

            // Worked example, 1080x1920: min(360, 640) = 360, 1080 / 360 = 3 columns, size stays
            // 360. Landscape 1920x1080: min(640, 360) = 360, integer 1920 / 360 = 5.
            thumbnailSize = Math.min((display.getWidth() / 3), (display.getHeight() / 3));
            columnCount = display.getWidth() / thumbnailSize;

            // Rounds the column count up when the width is not an exact multiple: 1920 / 360.0 =
            // 5.33 exceeds 5, so the example gets 6 columns.
            if (columnCount < (double) display.getWidth() / thumbnailSize) {
                columnCount++;
            }

            // The cell size is recomputed so the columns fill the width: 1920 / 6 = 320; integer
            // division can leave a few pixels unused.
            thumbnailSize = display.getWidth() / columnCount;

            recyclerView.setHasFixedSize(true);

            switch (layoutType) {
                case 1:
                    layoutManager = new GridLayoutManager(this, columnCount);
                    break;

                case 0:
                    layoutManager = new LinearLayoutManager(this);
                    break;

                default:
                    layoutManager = new LinearLayoutManager(this);
                    break;
            }

            recyclerView.setLayoutManager(layoutManager);

            adapter = new ThumbnailAdapter(this);

            // Spacing decoration belongs to the grid only; the list layouts get none.
            if (layoutType == 1) {
                recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0F));
            }

            recyclerView.setAdapter(adapter);
        }

        // Ads load whether or not the recycler view was found.
        LinearLayout adLayout = findViewById(R.id.contentAdLayout);
        AdLoader.load(this, adLayout);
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
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void setContentView() {
        // inflate the layout and content views
        setContentView(R.layout.photo_index_main);
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery132566_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return ("Photo Index");
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean isParentReachable() {
        return (helper.isParentReachable(this, "material"));
    }

    @Override
    public String[] getParentClassNamesArray() {
        return (getResources().getStringArray(R.array.activity_000_classes));
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    /**
     * Case 2 matches the code set in onContextItemSelected; an empty grantResults array, as for a
     * cancelled request, is treated like a denial and nothing happens.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {

        switch (requestCode) {

            case 2: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    applyAsWallpaper(pendingItemPosition);
                }
                return;
            }

            default: {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    /**
     * On GINGERBREAD and later, or when WallpaperFallback forces the chooser, the photo is copied
     * to Pictures, given a media-store URI and offered to a "set as" chooser; otherwise the asset
     * stream goes straight to WallpaperManager.
     */
    private void applyAsWallpaper(int index) {

        if (canSetWallpaper) {
            // older devices set the wallpaper directly unless the "set as" chooser is preferred
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperFallback.isChooserForced()) {

                if (canSetWallpaper) {
                    String photoAssetFile = getPhotoAssetPath(index);

                    if (!photoAssetFile.equals("")) {
                        // The copy gets a unique "wallpaper" name; its absolute file path is the
                        // key for the media-store lookup below.
                        Uri wallpaperUri = saveImageToPictures(index, canSetWallpaper);
                        File wallpaperFile = new File(wallpaperUri.getPath());
                        String wallpaperFilename = wallpaperFile.getAbsolutePath();

                        Cursor c = null;

                        // Looks up an existing media-store row whose DATA column equals the file
                        // path, to reuse its id instead of adding a duplicate.
                        c = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.ImageColumns._ID}, MediaStore.Images.ImageColumns.DATA + "=? ", new String[]{wallpaperFilename}, null);

                        // Existing row gives a content URI built from its id; otherwise a row is
                        // inserted if the file exists; otherwise the URI becomes null and no
                        // chooser is started.
                        if (c != null && c.moveToFirst()) {
                            int id = c.getInt(c.getColumnIndex(MediaStore.Images.ImageColumns._ID));
                            wallpaperUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                        } else if (wallpaperFile.exists()) {
                            ContentValues v = new ContentValues();
                            v.put(MediaStore.Images.Media.DATA, wallpaperFilename);
                            wallpaperUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
                        } else {
                            wallpaperUri = null;
                        }
                        // Closed only after every branch that reads the cursor has finished with
                        // it.
                        if (c != null) {
                            c.close();
                        }

                        if (wallpaperUri != null) {

                            // ATTACH_DATA with an image type lets receiving apps use the photo,
                            // for example as wallpaper; the grant flags give them access to the
                            // content URI.
                            Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);

                            intent.setDataAndType(wallpaperUri, "image/*");
                            intent.putExtra("mimeType", "image/*");
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                            Intent chooserIntent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                            // NEW_TASK lets the chooser start as its own task.
                            chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                            getActivityTitleForAnalytics();

                            try {
                                startActivity(chooserIntent);
                            } catch (ActivityNotFoundException exception) {

                                // When no activity can handle the chooser, WallpaperFallback is
                                // shown if it reports being available; otherwise the asset is set
                                // directly.
                                if (WallpaperFallback.isAvailable()) {

                                    WallpaperFallback.show(this);

                                } else {
                                    try {

                                        if (!photoAssetFile.equals("")) {
                                            try {
                                                // Raised before setStream so the change broadcast
                                                // triggers the success toast; lowered again if the
                                                // asset cannot be read.
                                                wallpaperSetInProgress = true;

                                                InputStream wallpaperInputStream = getResources().getAssets().open(photoAssetFile);
                                                WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                                                wallpaperManager.setStream(wallpaperInputStream);
                                                wallpaperInputStream.close();

                                                getActivityTitleForAnalytics();
                                            } catch (IOException e2) {
                                                wallpaperSetInProgress = false;
                                                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                            }
                                        }

                                    } catch (java.lang.NullPointerException e) {
                                    }
                                }
                            }
                        }
                    }
                }
            } else {
                // Direct path: the asset is streamed to WallpaperManager with no copy on external
                // storage and no media-store entry.
                String photoAssetFile = getPhotoAssetPath(index);
                if (!photoAssetFile.equals("")) {
                    try {
                        wallpaperSetInProgress = true;

                        InputStream wallpaperInputStream = getResources().getAssets().open(photoAssetFile);
                        WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                        wallpaperManager.setStream(wallpaperInputStream);
                        wallpaperInputStream.close();

                        getActivityTitleForAnalytics();
                    } catch (IOException e) {
                        wallpaperSetInProgress = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }

    /**
     * Maps a position to a full-size asset path from the photo files array; an empty entry gives
     * "", which every caller checks before use. The index must be within that array.
     */
    private String getPhotoAssetPath(int index) {
        String assetPath = "";

        Resources resources = getResources();
        String[] photoPaths = resources.getStringArray(R.array.Gallery132566_photo_files);

        if (!photoPaths[index].equals("")) {
            assetPath = "Gallery132566/gallery_758571_542273_132566/" + photoPaths[index];
        }

        return assetPath;
    }

    private Uri saveImageToPictures(int index, boolean setAsWallpaper) {

        Uri resultUri = null;
        File resultFile = null;

        String photoAssetFile = getPhotoAssetPath(index);

        if (!photoAssetFile.equals("")) {
            // Parsing the relative asset path as a URI makes getLastPathSegment yield just the
            // file name.
            Uri assetUri = Uri.parse(photoAssetFile);
            if (assetUri != null) {
                String assetFilename = assetUri.getLastPathSegment();

                String resultFilename = assetFilename;
                // The extension keeps its dot: "photo.png" gives ".png". A name without a dot has
                // no extension.
                String resultExtension = assetFilename.lastIndexOf(".") < 0 ? "" : assetFilename.substring(assetFilename.lastIndexOf("."));

                // Wallpaper copies keep only the extension: "photo.png" becomes "wallpaper" plus
                // ".png", and a name without a dot gets no extension.
                if (setAsWallpaper) {
                    resultFilename = "wallpaper";

                    if ((assetFilename != null) && (!"".equals(assetFilename))) {
                        resultExtension = assetFilename.lastIndexOf(".") < 0 ? "" : assetFilename.substring(assetFilename.lastIndexOf("."));
                    } else {
                        // An empty asset file name falls back to a ".jpg" extension.
                        resultExtension = ".jpg";
                    }
                } else if ((assetFilename == null) || ("".equals(assetFilename))) {
                    resultFilename = "image";
                    resultExtension = ".jpg";
                }

                File saveDirectory;

                // FROYO and later ask the platform for the public Pictures directory; older builds
                // assemble the same folder under external storage by hand.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    saveDirectory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Wall Craft Decorations");
                } else {
                    saveDirectory = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Wall Craft Decorations");
                }

                if (!saveDirectory.exists()) {
                    saveDirectory.mkdirs();
                }

                String saveDirectoryPath = saveDirectory.getAbsolutePath();
                if (saveDirectoryPath != null) {
                    String fileUri = buildUniqueFileUri(saveDirectoryPath, resultFilename, resultExtension);
                    if (fileUri != null) {
                        resultUri = Uri.parse(fileUri);
                        if (resultUri != null) {
                            resultFile = new File(resultUri.getPath());
                        }
                    }
                }

                // resultFile is set only when a URI was built, so no copy is attempted without a
                // target.
                if (resultFile != null) {
                    try {
                        AssetFileDescriptor descriptor = getResources().getAssets().openFd(photoAssetFile);
                        copyAssetToFile(descriptor, resultFile);
                        // Asks the media scanner to index the new file; the scan runs
                        // asynchronously, which is why applyAsWallpaper inserts a media-store row
                        // itself when its query finds none.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, resultUri));
                    } catch (IOException e) {
                        e.printStackTrace();
                        // A partly written copy is removed and the user sees the failure toast.
                        resultFile.delete();
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }

        return resultUri;
    }

    private static String buildUniqueFileUri(String directoryPath, String filename, String extension) {

        String nextFileName = filename + extension;

        File newFile = new File(directoryPath, nextFileName);
        int sequence = 0;

        while (newFile.exists()) {

            sequence++;
            nextFileName = filename + sequence + extension;
            newFile = new File(directoryPath, nextFileName);
        }

        return "file://" + directoryPath + File.separator + nextFileName;
    }

    /**
     * Copies the asset in 8192-byte chunks through buffered streams; read returns -1 at end of
     * data, ending the loop.
     */
    private static void copyAssetToFile(AssetFileDescriptor sourceAssetDescriptor, File destinationFile) throws IOException {
        InputStream assetInputStream = null;
        OutputStream fileOutputStream = null;

        try {
            byte[] buffer = new byte[8192];
            assetInputStream = new BufferedInputStream(sourceAssetDescriptor.createInputStream());
            fileOutputStream = new BufferedOutputStream(new FileOutputStream(destinationFile));

            int assetBytesRead = 0;

            while ((assetBytesRead = assetInputStream.read(buffer)) != -1) {
                fileOutputStream.write(buffer, 0, assetBytesRead);
            }
        } catch (IOException exception) {
            exception.printStackTrace();
            // The exception is logged and rethrown, so saveImageToPictures deletes the partial
            // file and shows its toast.
            throw exception;
        } finally {
            // Closing the output flushes its buffer; a failure while closing is rethrown as well,
            // so an incompletely written file is reported to the caller.
            try {
                if (assetInputStream != null) {
                    assetInputStream.close();
                }

                if (fileOutputStream != null) {
                    fileOutputStream.close();
                }
            } catch (IOException exception) {
                exception.printStackTrace();
                throw exception;
            }
        }
    }
}
