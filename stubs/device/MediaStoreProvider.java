/*
 * Stand-in for a device's MediaStore provider (a device is a host that can't be had here), as it
 * answers an app that targets an SDK below 29: it takes a new image row on the external volume,
 * the file's path in _data included, keeps it so that a run can read it back, and gives the row's
 * content URI. Like a device's, it refuses writes to the internal volume.
 */
package device;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;

public class MediaStoreProvider extends ContentProvider {

    private final List<ContentValues> mRows = new ArrayList<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        if (MediaStore.VOLUME_INTERNAL.equals(uri.getPathSegments().get(0))) {
            throw new UnsupportedOperationException("Writing to internal storage is not supported.");
        }
        mRows.add(new ContentValues(values));
        return ContentUris.withAppendedId(uri, mRows.size());
    }

    /**
     * The row that an insert's URI names.
     */
    public synchronized ContentValues row(Uri uri) {
        return mRows.get((int) ContentUris.parseId(uri) - 1);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        // Always null here, where a device's provider returns a cursor over the matching rows.
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }
}
