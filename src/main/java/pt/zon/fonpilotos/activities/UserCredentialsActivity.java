/*
 * Full-screen activity shown when user credentials are missing or invalid; onCreate sets the
 * layout, binds the string resource and places UserProfileFragment in the container before logging
 * a screen view.
 */
package pt.zon.fonpilotos.activities;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.WindowManager;

import butterknife.BindString;
import butterknife.ButterKnife;

import pt.zon.fonpilotos.AppInstance;
import pt.zon.fonpilotos.R;
import pt.zon.fonpilotos.analytics.GAScreen;
import pt.zon.fonpilotos.analytics.GAnalytics;
import pt.zon.fonpilotos.fragments.UserProfileFragment;

public class UserCredentialsActivity extends BaseActivity{

    /**
     * The fully qualified class name, passed to the fragment so it receives this activity's name.
     */
    public static final String TAG = UserCredentialsActivity.class.getName();

    @BindString(R.string.click_again_to_exit) String stringBackClickMessage;

    boolean doubleBackToExitPressedOnce = false;

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_user_credentials);

        ButterKnife.bind(this);

        setUserCredentialsFragment();

        GAnalytics
                .createScreenView((AppInstance) getApplication(), GAScreen.Screen.USER_CREDENTIALS);
    }

    /**
     * Start user credential fragment
     */
    private void setUserCredentialsFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragTransaction = fragmentManager.beginTransaction();
        // replace swaps out any fragment the container already holds, so a recreated activity,
        // which runs onCreate again, ends up with one new fragment rather than two stacked ones.
        fragTransaction.replace(R.id.frame_container_user_credentials, UserProfileFragment.newInstance(TAG)).commit();
    }

}
