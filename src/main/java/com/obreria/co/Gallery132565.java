/*
 * Shows a grid of photos bundled as app assets, opens a detail screen when one is tapped, and
 * offers set-as-wallpaper and share actions from a long-press context menu. onCreate sizes square
 * thumbnails from the display, attaches a grid RecyclerView fed by PhotoAdapter, and registers a
 * receiver for wallpaper-change broadcasts. Choosing the wallpaper item stores the position in
 * selectedPosition and checks the external-storage write permission; setWallpaper then runs either
 * at once or from onRequestPermissionsResult. setWallpaper either streams the asset into
 * WallpaperManager or copies it to a public Pictures folder, finds or inserts its MediaStore row
 * and offers an attach-data chooser; wallpaperSetPending ties the direct route to the receiver's
 * success toast.
 */
package com.obreria.co;

import android.Manifest;
import android.app.AlertDialog;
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

public class Gallery132565 extends AndromoActivity {

    /**
     * Static, so one helper serves every instance of this screen; here it only answers
     * isParentReachable.
     */
    private static AndromoActivity.ActivityHelper activityHelper = new AndromoActivity.ActivityHelper();

    /**
     * -1 means not yet resolved; onCreate asks AdPlacementResolver once and keeps the result.
     */
    int adPlacement = -1;

    private int unusedIndex = -1;
    @Override
    protected String getActivityTitleForAnalytics() { return getString(R.string.Gallery132565_activity_title); }
    @Override
    protected String getActivityTypeForAnalytics() {
      return "Photo Index";
    }
    @Override
    protected boolean getHandleCustomWindowColor() { return false; }
    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity() { return false; }
    @Override
    protected boolean isParentReachable() { return activityHelper.isParentReachable(this, "material"); }
    @Override
    protected boolean isToolbarEnabled() { return true; }

    /**
     * Evaluated once when the activity is constructed; when false, no wallpaper menu item is added
     * and setWallpaper does nothing.
     */
    private boolean canSetWallpaper = !DeviceCapabilities.isWallpaperUnsupported();

    /**
     * No code in this class assigns it again, so the share item is always offered.
     */
    private boolean canShare = true;

    /**
     * Set true just before a WallpaperManager.setStream call and cleared if that call fails or
     * once the receiver has shown its toast. The chooser route never sets it, so the success toast
     * follows only wallpaper changes this screen made directly.
     */
    private boolean wallpaperSetPending = false;
    private final BroadcastReceiver wallpaperChangeReceiver = new WallpaperChangeReceiver();

    /**
     * Toasts only while a direct set is pending, then clears the flag so a later wallpaper change
     * made elsewhere stays silent.
     */
    private final class WallpaperChangeReceiver extends BroadcastReceiver {

        @Override
        public final void onReceive(Context context, Intent intent) {

            if (wallpaperSetPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperSetPending = false;
            }
        }
    }

    /**
     * Backs the grid with one cell per entry of the photo index array, each entry being a
     * thumbnail file name under the gallery asset folder.
     */
    public final class PhotoAdapter extends RecyclerView.Adapter {

        private Context context = null;
        private final LayoutInflater inflater;
        private ImageCache imageLoader = null;

        int photoIndexArrayId = R.array.Gallery132565_photo_index_files;

        Resources resources = getResources();
        /**
         * Field initializers run when the adapter is constructed, so the array is read once;
         * adapter positions index straight into it.
         */
        String[] photoNames = resources.getStringArray(photoIndexArrayId);

        public PhotoAdapter(Context context) {
            this.context = context;
            this.inflater = LayoutInflater.from(context);
            this.imageLoader = ImageCache.getInstance(context);
        }

        @Override
        public final int getItemCount() { return photoNames.length; }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder h, int position) {

          // The tag marks the view as waiting for this path; the callback is built with the same
          // view and path so a late load can be matched to the view that asked for it.
          ThumbnailHolder holder = (ThumbnailHolder) h;

          if ((holder != null) && (holder.thumbnail != null)) {

            String thumbnailsBase = "Gallery132565/gallery_758571_542273_132565/";
            String thumbnail = thumbnailsBase + photoNames[position];

            ImageLoadCallback callback = new ImageLoadCallback(holder.thumbnail, thumbnail);

            holder.thumbnail.setTag(thumbnail);

            BitmapDrawable drawable = imageLoader.getDrawable(thumbnail, callback);
            // When the cache already holds the drawable it is shown at once and the tag cleared;
            // otherwise the tag stays set and the image is left to the callback.
            if (drawable != null) {

                holder.thumbnail.setImageDrawable(drawable);
                holder.thumbnail.setTag(null);
            }
          }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            // Each cell is inflated from index_grid_entry; ThumbnailHolder then forces its
            // thumbnail to the square size.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
            return new ThumbnailHolder(view);
        }

    /**
     * Reads the outer thumbnailSize and the two capability flags, so onCreate must compute the
     * size before the adapter is attached, which it does.
     */
    public final class ThumbnailHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
                ImageView thumbnail = null;
                public ThumbnailHolder(View view) {
                super(view);
                view.setOnClickListener(this);
          // The context-menu listener is registered only when at least one action can appear, so a
          // long press never opens an empty menu.
          if (canSetWallpaper || canShare) {
                view.setOnCreateContextMenuListener(this);

                }
                    thumbnail = view.findViewById(R.id.thumbnail);
                    if (thumbnail != null) {
                        // Width and height both equal the size worked out in onCreate, so each
                        // cell fills one grid column.
                        thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize));
                    }
                }

            @Override
            public final void onClick(View view) {

                int clickedItemPosition = getAdapterPosition();
                try {
                    // The detail class is looked up by name at run time; if it cannot be found the
                    // exception is ignored and the tap does nothing.
                    Class<?> detailActivityClass = Class.forName("com.obreria.co.Gallery132565_Content");
                    Intent detailActivityIntent = new Intent(Gallery132565.this, detailActivityClass);
                    // CLEAR_TOP brings an existing detail screen in the task forward instead of
                    // stacking another; index_position tells it which photo to open.
                    detailActivityIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    detailActivityIntent.putExtra("index_position", clickedItemPosition);
                    IntentLauncher.launch(Gallery132565.this, detailActivityIntent);

                } catch (ClassNotFoundException ex) {
                  // Ignored.
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {

                // The item id carries the photo position and the group id the action (1 wallpaper,
                // 3 share); onContextItemSelected decodes both.
                int clickedItemPosition = getAdapterPosition();

                menu.setHeaderTitle(R.string.photo_context_menu_title);

                if (canSetWallpaper) {
                    menu.add(1, clickedItemPosition, 0, R.string.photo_context_menu_wallpaper);
                }

                if (canShare) {
                    menu.add(3, clickedItemPosition, 0, R.string.photo_context_menu_share);
                }
            }
        }
    }

    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;
    PhotoAdapter adapter;

    /**
     * Pixel edge of each square thumbnail, set in onCreate and read by every ThumbnailHolder.
     */
    private int thumbnailSize = 0;

    private int columnCount = 0;

    // 0 = list, 1 = grid
    private int layoutStyle = 1;

    @Override public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        IntentFilter wallpaperChangeFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);

        registerReceiver(wallpaperChangeReceiver, wallpaperChangeFilter);

            if (this.adPlacement == -1) {
              this.adPlacement = AdPlacementResolver.resolve(this);
            }

        setToolbarTitle(R.string.Gallery132565_activity_title);

        recyclerView = findViewById(R.id.recycler);

        if (recyclerView != null) {

            WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            Display display = windowManager.getDefaultDisplay();

            // A third of the shorter side gives a first size, the column count is rounded up, then
            // the size is recomputed so the columns fill the width. For 1080x1920: min(360, 640) =
            // 360, 1080 / 360 = 3 with no remainder, so 3 columns of 360. For 1920x1080: size 360,
            // 1920 / 360 = 5 but 5.33 is larger, so 6 columns and a size of 1920 / 6 = 320.
            thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            columnCount = display.getWidth() / thumbnailSize;

            // Integer division drops the remainder; comparing against the exact quotient detects
            // it and adds a column, so cells shrink to fit rather than leaving a gap at the edge.
            if (columnCount < (double)display.getWidth() / thumbnailSize) {
                columnCount++;
            }
            thumbnailSize = display.getWidth() / columnCount;

            // Item changes do not change the RecyclerView's own size, which lets it skip relayout
            // of itself when items change.
            recyclerView.setHasFixedSize(true);

            // layoutStyle is fixed at 1, so the grid branch is the one used; any other value falls
            // back to a single-column list.
            switch (layoutStyle) {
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

            adapter = new PhotoAdapter(this);

            if (layoutStyle == 1) {
                recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0F));
            }

            recyclerView.setAdapter(adapter);
        }

        // Ads load whether or not the recycler view was found.
        LinearLayout adLayout = findViewById(R.id.contentAdLayout);
        AdLoader.load(this, adLayout);
    }

    @Override protected void setContentView() { this.setContentView(R.layout.photo_index_main); }

    @Override protected void onResume() { super.onResume(); }

    @Override protected void onStop() { super.onStop(); }

    @Override protected void onStart() { super.onStart(); }

    @Override protected void onPause() { super.onPause(); }

    @Override public void onBackPressed() { super.onBackPressed(); }

    @Override public void onDestroy() {

        super.onDestroy();

        // Pairs with the registration in onCreate so the receiver lives exactly as long as the
        // activity.
        unregisterReceiver(wallpaperChangeReceiver);

    }

    @Override public boolean onCreateOptionsMenu(Menu menu) {

        return super.onCreateOptionsMenu(menu);
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) { return super.onOptionsItemSelected(item); }

    /**
     * Full-size images come from a separate array from the thumbnail index, under the same asset
     * folder. An empty entry yields an empty path, which every caller treats as no photo; an index
     * outside the array throws.
     */
    private String getAssetPath(int photoIndex) {

        Resources resources = getResources();
        int id = R.array.Gallery132565_photo_files;
        String[] photoFiles = resources.getStringArray(id);

        String assetPath = "";
        if (!photoFiles[photoIndex].equals("")) {
            String assetsBase = "Gallery132565/gallery_758571_542273_132565/";
            assetPath = assetsBase + photoFiles[photoIndex];
        }

        return assetPath;
    }

    /**
     * Copies the selected asset into a public Pictures subfolder and returns a file Uri for the
     * copy, or null when the asset path is empty.
     */
    private Uri exportAssetToPictures(int photoIndex, boolean isAttachToWallpaper) {

        String assetPath = getAssetPath(photoIndex);

        Uri imageUri = null;

        if (!assetPath.equals("")) {
            // The asset path is parsed only to take its last segment as the output file name.
            Uri assetUri = Uri.parse(assetPath);
            if (assetUri != null) {

                String fileName = assetUri.getLastPathSegment();

                // The extension runs from the last dot, and a name without one has none. For a
                // wallpaper the base name is replaced and the extension kept, so beach.png
                // becomes wallpaper.png.
                String fileExtension  = fileName.lastIndexOf(".") < 0 ? "" : fileName.substring(fileName.lastIndexOf("."));

                // For a wallpaper the file is always named wallpaper with the asset's extension;
                // otherwise the asset's own name is kept, so beach.png stays beach.png, or
                // beach1.png if that file already exists.
                if (isAttachToWallpaper) {
                    if ((fileName == null) || fileName.equals("")) {

                        fileName = "wallpaper";
                        fileExtension = ".jpg";
                    } else {

                        fileExtension = fileName.lastIndexOf(".") < 0 ? "" : fileName.substring(fileName.lastIndexOf("."));
                        fileName = "wallpaper";
                    }
                } else {

                    if ((fileName == null) || fileName.equals("")) {

                        fileName = "image";
                        fileExtension = ".jpg";
                    }
                }

                File pictsRoot = null;

                // From API 8 the public Pictures directory comes from the platform; older versions
                // build the same Pictures path by hand under the external storage root.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    pictsRoot = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Wall Craft Decorations");
                } else {
                    pictsRoot = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Wall Craft Decorations");
                }

                if (!pictsRoot.exists()) {
                    // Creates the folder and any missing parents before looking for a free file
                    // name in it.
                    pictsRoot.mkdirs();
                }

                String directoryUri = pictsRoot.getAbsolutePath();

                if (directoryUri != null) {
                    directoryUri = uniqueFileUri(directoryUri, fileName, fileExtension);
                }

                File imageFile = null;
                if (directoryUri != null) {
                    imageUri = Uri.parse(directoryUri);
                    if (imageUri != null) {
                        imageFile =  new File(imageUri.getPath());
                    }
                }

                if (imageFile != null) {
                try {
                    // openFd only works for assets stored uncompressed in the APK; a compressed
                    // asset raises an IOException, which lands in the catch below.
                    AssetFileDescriptor assetFile = getResources().getAssets().openFd(assetPath);
                    copyStream(assetFile, imageFile);

                    // Asks the media scanner to index the new file so gallery apps and MediaStore
                    // can see it.
                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, imageUri));

                } catch (IOException iex) {
                        iex.printStackTrace();
                        // Removes the partial copy so no broken image is left in the Pictures
                        // folder.
                        imageFile.delete();
                        Toast.makeText(Gallery132565.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
        return imageUri;
    }

    /**
     * Tries name plus extension, then appends 1, 2, 3 and so on before the extension until no file
     * exists: with wallpaper.jpg and wallpaper1.jpg present it returns wallpaper2.jpg. It only
     * checks for existence; the file itself is created later by copyStream.
     */
    private static String uniqueFileUri(String fileDirectory, String fileName, String fileExtension) {

        String fullName = fileName + fileExtension;

        File file = new File(fileDirectory, fullName);

        Integer suffix = 0;

        while (file.exists()) {
            suffix = suffix + 1;
            fullName = fileName + suffix.toString() + fileExtension;
            file = new File(fileDirectory, fullName);
        }

        return "file://" + fileDirectory + File.separator + fullName;
    }

    /**
     * Copies in 8 KB chunks through buffered streams; any IOException is printed and rethrown to
     * the caller, and the finally block closes whichever streams were opened.
     */
    private static void copyStream(AssetFileDescriptor assetDescriptor, File outputFile) throws IOException {

        BufferedInputStream in = null;
        BufferedOutputStream out = null;

        try {
            byte[] buffer = new byte[8 * 1024];
            in = new BufferedInputStream(assetDescriptor.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(outputFile));

            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }

        } catch (IOException ioex) {
            ioex.printStackTrace();
            throw ioex;

        } finally {
            try {
                if (in != null) {
                    in.close();
                }

                if (out != null) {
                    out.close();
                }

            } catch (IOException ioex) {
                ioex.printStackTrace();
                throw ioex;
            }
        }
    }

    /**
     * Below API 9, unless WallpaperFallback forces the chooser, the asset bytes go straight to
     * WallpaperManager; otherwise the asset is exported and handed to other apps through an
     * attach-data chooser.
     */
    private void setWallpaper(int photoIndex) {

        boolean isAttachToWallpaper = canSetWallpaper;

    if (canSetWallpaper) {
        if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) && !WallpaperFallback.isChooserForced()) {
            String assetPath = getAssetPath(photoIndex);

            if (!assetPath.equals("")) {
                try {

                    // Raised before setStream so the broadcast that the change triggers finds it
                    // set.
                    wallpaperSetPending = true;

                    InputStream stream = getResources().getAssets().open(assetPath);
                    WallpaperManager.getInstance(Gallery132565.this).setStream(stream);
                    stream.close();

                    getActivityTitleForAnalytics();

                } catch (IOException ioex) {

                    wallpaperSetPending = false;
                    Toast.makeText(Gallery132565.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }
            }
        }

        else if (canSetWallpaper) {

            String assetPath = getAssetPath(photoIndex);
            if (!assetPath.equals("")) {

                // isAttachToWallpaper equals canSetWallpaper, which is true on this branch, so the
                // export is named wallpaper.
                Uri imageUri = exportAssetToPictures(photoIndex, isAttachToWallpaper);

                File imageFile = new File(imageUri.getPath());
                String filePath = imageFile.getAbsolutePath();

                Uri contentUri = null;

                ContentResolver contentResolver = getContentResolver();
                // Looks for an existing MediaStore row with this file path so a row is reused
                // rather than duplicated; if none is found but the file exists, a new row is
                // inserted. Either way the chooser receives a content Uri instead of a file path.
                Cursor cursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] { MediaStore.Images.Media._ID }, MediaStore.Images.Media.DATA + "=? ", new String[] { filePath }, null);

                if (cursor != null && cursor.moveToFirst()) {

                    int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                    contentUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));

                } else if (imageFile.exists()) {

                    ContentValues values = new ContentValues();
                    values.put(MediaStore.Images.Media.DATA, filePath);
                    contentUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                }
                if (cursor != null) {
                    cursor.close();
                }

                if (contentUri != null) {
                    Intent attachIntent = new Intent(Intent.ACTION_ATTACH_DATA);

                    String attachType = "image/*";

                    attachIntent.setDataAndType(contentUri, attachType);

                    attachIntent.putExtra("mimeType", attachType);

                    attachIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    attachIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                    Intent chooserIntent = Intent.createChooser(attachIntent, getString(R.string.set_as_chooser_title));
                    // NEW_TASK launches the chooser in its own task.
                    chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    getActivityTitleForAnalytics();

                    try {
                      startActivity(chooserIntent);
                    } catch (android.content.ActivityNotFoundException ex) {

                        // With no activity to handle the chooser, WallpaperFallback is shown when
                        // available; otherwise the asset is set directly, as on the old-version
                        // route.
                        if (WallpaperFallback.isAvailable()) {

                            WallpaperFallback.show(this);

                        } else {

                          try {
                          if (!assetPath.equals("")) {
                            try {

                                wallpaperSetPending = true;

                                InputStream stream = getResources().getAssets().open(assetPath);
                                WallpaperManager.getInstance(Gallery132565.this).setStream(stream);
                                stream.close();

                                getActivityTitleForAnalytics();

                            } catch (IOException iex) {

                                wallpaperSetPending = false;
                                Toast.makeText(Gallery132565.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                            }
                          }
                          } catch (NullPointerException npe) {

                          }
                        }
                    }
                }
            }
        }
      }
    }

    /**
     * The item id is the adapter position and the group id the action: 3 shares, 2 is consumed
     * with no action, 1 sets the wallpaper, and any other group or a NO_POSITION id goes to the
     * superclass.
     */
    @Override public boolean onContextItemSelected(MenuItem item) {

        boolean result = false;

        int index = item.getItemId();

        if (index != RecyclerView.NO_POSITION) {

            switch (item.getGroupId()) {

                case 3:
                    if (this.canShare) {
                        Intent shareIntent = createShareIntent(index);
                        if (shareIntent != null) {
                            startActivity(shareIntent);
                        }
                    }
                    result = true;
                    break;

                case 2:
                    result = true;
                    break;

                case 1:
                    if (this.canSetWallpaper) {
                        // Position and request code are stored before any permission request
                        // because the answer arrives later in onRequestPermissionsResult, which
                        // reads them back.
                        permissionRequestCode = 2;
                        selectedPosition = index;
                        int permissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                          // When the rationale should be shown, only the OK button goes on to
                          // request the permission; Cancel leaves the wallpaper unset.
                          if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        String message = getString(R.string.file_save_permission_request);
                              DialogInterface.OnClickListener buttonListener = new DialogInterface.OnClickListener() {
                                  @Override
                                  public void onClick(DialogInterface dialog, int id) {
                                      switch (id) {
                                          case DialogInterface.BUTTON_POSITIVE:
                                              ActivityCompat.requestPermissions(Gallery132565.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                                              break;
                                      }
                                  }
                              };
                              AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
                        alertBuilder.setMessage(message).setPositiveButton(android.R.string.ok, buttonListener).setNegativeButton(android.R.string.cancel, buttonListener);
                        AlertDialog askForPermissionAlert = alertBuilder.create();
                        askForPermissionAlert.show();
                          } else {

                        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
                          }
                    } else {

                        // Permission already granted, so the wallpaper is set at once.
                        setWallpaper(selectedPosition);
                        }
                    }
                    result = true;
                    break;
                default: result = super.onContextItemSelected(item);
            }
        } else {
          result = super.onContextItemSelected(item);
        }

        return result;
    }

   @Override
   public void onRequestPermissionsResult(int requestCode,
           String permissions[], int[] grantResults) {
       switch (requestCode) {
           case 2: {

               // An empty result array, as when the request is interrupted, or a denial leaves the
               // wallpaper unset; only a grant for request code 2 continues with the stored
               // position.
               if (grantResults.length > 0
                       && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                 setWallpaper(selectedPosition);
               }
               break;
           }
           default:
               super.onRequestPermissionsResult(requestCode, permissions, grantResults);
               break;
       }
   }

   /**
    * Returns a chooser wrapping ACTION_SEND whose stream is a content Uri made of the provider
    * authority followed by the asset path, or null when sharing is off or the path is empty. The
    * type is always image/jpeg, whatever the file's extension.
    */
   private Intent createShareIntent(int photoIndex) {

    Intent result = null;

    if (this.canShare) {

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/jpeg");

        String assetPath = getAssetPath(photoIndex);
        if (!assetPath.equals("")) {
            String shareUriStart = "content://com.obreria.co.provider.FileAssetProvider/";
            shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse(shareUriStart + assetPath));
            Intent chooserIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
            result = chooserIntent;
        }
    }

    return result;
  }

  /**
   * Set to 2 before any permission request so the dialog's OK button and
   * onRequestPermissionsResult use the same code.
   */
  int permissionRequestCode;

  /**
   * Photo position chosen for the wallpaper action, kept across the permission request.
   */
  private int selectedPosition;
}
