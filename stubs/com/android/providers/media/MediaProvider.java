// Stand-in for the device's media store, the part of Android that Robolectric lacks: authority
// "media", with what MediaStore.Images.Media.insertImage and a delete by _data use. Inserted images
// are files in Pictures/ on external storage; as after a device's scan, every image file on
// external storage counts as indexed. Only the host registers it, never the app's manifest.
package com.android.providers.media;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.Map;

public class MediaProvider extends ContentProvider {

    private final Map<Long, File> rows = new HashMap<>();
    private long lastId;

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        // Every insert ignores its values and takes the next id and a file named after it, 1.jpg
        // first. The device's provider, by contrast, stores the given columns.
        rows.put(++lastId, new File(pictures, lastId + ".jpg"));
        return ContentUris.withAppendedId(uri, lastId);
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        File file = rows.get(ContentUris.parseId(uri));
        if (file == null) {
            throw new FileNotFoundException(uri.toString());
        }
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return rows.containsKey(ContentUris.parseId(uri)) ? 1 : 0;
    }

    /**
     * Deletes one row by its id, or the image file whose path is given as _data; the file goes too.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        File file;
        if ((MediaStore.MediaColumns.DATA + "=?").equals(selection)) {
            file = new File(selectionArgs[0]);
            String name = file.getName().toLowerCase();
            boolean image = name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png");
            if (!image || !file.getPath().startsWith(Environment.getExternalStorageDirectory().getPath())) {
                return 0;
            }
            rows.values().remove(file);
        } else {
            file = rows.remove(ContentUris.parseId(uri));
        }
        return file != null && file.delete() ? 1 : 0;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // This always gives null, unlike the device's provider, which answers queries with a
        // cursor.
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
