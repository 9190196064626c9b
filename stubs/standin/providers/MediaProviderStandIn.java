/*
 * Stand-in for the device's media store (authority media), which Robolectric lacks: one SQLite table of the photos
 * and videos on the device (_id, _data, _display_name, bucket_id, bucket_display_name, media_type, mime_type,
 * datetaken, _size), answered for every media URI (files, images, video), the images and video URIs narrowed to
 * their media type. addMedia puts a file on the device and into the store's images or video, and notifies the
 * observers of those, as the media scanner does.
 */
package standin.providers;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public final class MediaProviderStandIn extends ContentProvider {

    public static final String AUTHORITY = "media";

    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        helper = new SQLiteOpenHelper(getContext(), null, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, _display_name TEXT, "
                        + "bucket_id INTEGER, bucket_display_name TEXT, media_type INTEGER, mime_type TEXT, "
                        + "datetaken INTEGER, _size INTEGER)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    /** Writes the file into the folder (under the context's files) and adds it to the store; returns its id. */
    public static long addMedia(Context context, String folder, String name, byte[] bytes, long dateTaken)
            throws IOException {
        File directory = new File(context.getFilesDir(), folder);
        directory.mkdirs();
        File file = new File(directory, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
        boolean video = name.endsWith(".mp4");
        ContentValues values = new ContentValues();
        values.put("_data", file.getAbsolutePath());
        values.put("_display_name", name);
        values.put("bucket_id", directory.getAbsolutePath().hashCode());
        values.put("bucket_display_name", directory.getName());
        values.put("media_type", video ? MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO
                : MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE);
        values.put("mime_type", video ? "video/mp4" : "image/jpeg");
        values.put("datetaken", dateTaken);
        values.put("_size", bytes.length);
        Uri uri = context.getContentResolver().insert(video ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                : MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        return Long.parseLong(uri.getLastPathSegment());
    }

    private static String mediaType(Uri uri) {
        String path = uri.getPath();
        return path.contains("/images/") ? "1" : path.contains("/video/") ? "3" : null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String type = mediaType(uri);
        String where = type == null ? selection : "media_type = " + type + (selection == null ? "" : " AND (" + selection + ")");
        return helper.getReadableDatabase().query("files", projection, where, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = helper.getWritableDatabase().insert("files", null, values);
        getContext().getContentResolver().notifyChange(uri, null);
        return MediaStore.Files.getContentUri("external", id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return helper.getWritableDatabase().update("files", values, selection, selectionArgs);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return helper.getWritableDatabase().delete("files", selection, selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
