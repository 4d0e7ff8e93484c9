/*
 * Static helpers that read a stream into text, check an email address, and find a display name for
 * a uri.
 */
package pt.zon.fonpilotos.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.util.Log;
import android.util.Patterns;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

public class Utils {

    private static final String TAG = Utils.class.getName();

    /**
     * Reads the whole stream as UTF-8 text and closes it. On a read error the text read so far is
     * returned.
     */
    public static String convertStreamToString(InputStream is) {
        StringBuilder sb = new StringBuilder();
        try {
            // Decodes explicitly as UTF-8 rather than the platform charset; the inner finally
            // closes the reader, and with it the stream, even when a read throws.
            Reader reader = new InputStreamReader(is, "UTF-8");
            try {
                char[] buffer = new char[4096];
                int n;
                // Appends only the n characters just read, since the buffer's tail may still hold
                // characters from an earlier, longer read.
                while ((n = reader.read(buffer)) != -1) {
                    sb.append(buffer, 0, n);
                }
            } finally {
                reader.close();
            }
        } catch (IOException e) {
            Log.e(TAG, "convertStreamToString: " + e.getMessage());
        }
        return sb.toString();
    }

    public static boolean isValidEmail(String email) {
        // Null is rejected before matching; matches() requires the whole string to be an address,
        // so text around an address fails.
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * The display name the content provider gives for the uri, else the uri's last path segment.
     */
    public static String getFileName(Context context, Uri uri) {
        String name = null;
        if ("content".equals(uri.getScheme())) {
            Cursor cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null);
            if (cursor != null) {
                try {
                    // An empty cursor leaves name null, so the path-segment fallback below
                    // applies, as it does when the query returns no cursor.
                    if (cursor.moveToFirst()) {
                        name = cursor.getString(0);
                    }
                } finally {
                    cursor.close();
                }
            }
        }
        if (name == null) {
            name = uri.getLastPathSegment();
        }
        return name;
    }
}
