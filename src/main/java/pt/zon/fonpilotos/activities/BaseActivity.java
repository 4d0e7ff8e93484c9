/*
 * Base activity that, on every creation, logs which build-variant tag matches and then starts
 * Fabric with Crashlytics.
 */
package pt.zon.fonpilotos.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.crashlytics.android.Crashlytics;

import io.fabric.sdk.android.Fabric;
import pt.zon.fonpilotos.BuildConfig;

public class BaseActivity extends AppCompatActivity {
    public static final String TAG = BaseActivity.class.getName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // If CUSTOM_BUILD_VARIANT matches none of the three tags, nothing is logged.
        if (BuildConfig.CUSTOM_BUILD_VARIANT.equals(BuildConfig.JAVA_TAG_DEBUG)) {
            Log.e(TAG, "BuildConfig.JAVA_TAG_DEBUG");
        } else if (BuildConfig.CUSTOM_BUILD_VARIANT.equals(BuildConfig.JAVA_TAG_STAGING)) {
            Log.e(TAG, "BuildConfig.JAVA_TAG_STAGING");
        } else if (BuildConfig.CUSTOM_BUILD_VARIANT.equals(BuildConfig.JAVA_TAG_RELEASE)) {
            Log.e(TAG, "BuildConfig.JAVA_TAG_RELEASE");
        }

        // Runs after super.onCreate in each subclass instance.
        Fabric.with(this, new Crashlytics());
    }
}
