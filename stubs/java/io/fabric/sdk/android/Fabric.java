// Stand-in for Fabric (not served by any registry here): records the kits it was asked to start.
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class Fabric {

    private static final String TAG = Fabric.class.getName();

    private static final List<Kit> kits = new ArrayList<>();

    private Fabric() {
    }

    public static void with(Context context, Kit... started) {
        kits.addAll(Arrays.asList(started));
        Log.d(TAG, "started " + started.length + " kit(s)");
    }

    /**
     * The kits started so far, for tests.
     */
    public static List<Kit> getKits() {
        return kits;
    }
}
