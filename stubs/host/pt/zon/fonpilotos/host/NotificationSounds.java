// Host stand-in for the device's media provider (authority "media"): lists the notification sounds that
// RingtoneManager asks it for. Under Robolectric the device has no sounds of its own.
package pt.zon.fonpilotos.host;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

public class NotificationSounds extends ContentProvider {

    public static final String SOUNDS = "content://media/internal/audio/media/";

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(projection);
        // Only the internal audio list itself gives rows, four fixed sounds; any other URI gives
        // an empty cursor, unlike the device's media provider.
        if (uri.toString().equals(SOUNDS.substring(0, SOUNDS.length() - 1))) {
            String[] titles = {"Bolha", "Dupla Gota", "Gota", "Sino"};
            for (int i = 0; i < titles.length; i++) {
                cursor.addRow(new Object[]{i + 1, titles[i], titles[i], titles[i].toLowerCase()});
            }
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
