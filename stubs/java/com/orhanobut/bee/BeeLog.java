// Stand-in for the Bee debug log's BeeLog (not served by any registry here): writes to android.util.Log.
package com.orhanobut.bee;

import android.util.Log;

public final class BeeLog {

    private BeeLog() {
    }

    public static void e(String tag, String message) {
        Log.e(tag, message);
    }

    public static void w(String tag, String message) {
        Log.w(tag, message);
    }
}
