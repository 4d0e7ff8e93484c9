/*
 * Hosts the app's main screen: a toolbar, a navigation drawer with three custom menu rows, and a
 * frame container into which one of three fragments is swapped. prepareNavigationDrawer highlights
 * the chosen row and reinstalls the row click handlers, then goFragment replaces the fragment,
 * sets the toolbar title and closes the drawer; every call in this class pairs the two in that
 * order. onCreate binds views, sets up the drawer toggle and a back-stack listener, reads a
 * notification id from the launching intent and, on first use, schedules a repeating Wi-Fi
 * analysis broadcast. onResume routes that notification id to a screen once, and only goHelpScreen
 * pushes onto the back stack, which the listener uses to switch the toolbar button between back
 * and drawer.
 */
package pt.zon.fonpilotos.activities;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import pt.zon.fonpilotos.R;
import pt.zon.fonpilotos.fragments.ConnectionStatusFragment;
import pt.zon.fonpilotos.fragments.HelpFragment;
import pt.zon.fonpilotos.fragments.HotspotMapFragment;
import pt.zon.fonpilotos.fragments.SettingsDialogFragment;
import pt.zon.fonpilotos.fragments.SettingsFragment;
import pt.zon.fonpilotos.notifications.NotificationHelper;
import pt.zon.fonpilotos.receivers.WiFianalyzerReceiver;
import pt.zon.fonpilotos.util.preference.ConfigurationsPreference;
import pt.zon.fonpilotos.util.preference.SimplePreferenceUtils;
import pt.zon.fonpilotos.util.views.NosTextView;
import pt.zon.fonpilotos.util.wispr.WISPrConstants;

public class MainActivity extends BaseActivity {

    /**
     * Log tag
     */
    public static final String TAG = MainActivity.class.getName();

    /**
     * Bundle Extra tag
     */
    public static final String BUNDLE_EXTRA_TAG = "BUNDLE_EXTRA_TAG";

    /**
     * intent code
     */
    public static final int INTENT_SCREEN_HOTSPOT_MAP = 111;

    //Navigation Drawer Options
    public static final int SCREEN_CONNECTION_STATUS    = 0;
    /**
     * Screen ids shared by prepareNavigationDrawer and goFragment; SCREEN_LOGIN opens
     * UserCredentialsActivity instead of a fragment and highlights no drawer row.
     */
    public static final int SCREEN_HOTSPOT_MAP          = 1;
    public static final int SCREEN_SETTINGS             = 2;
    public static final int SCREEN_LOGIN                = 3;

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.drawer_layout)
    DrawerLayout drawer;
    @BindView(R.id.nav_view)
    NavigationView navigationView;

    @BindView(R.id.help_action_bar)
    TextView help;

    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;

    @BindView(R.id.navigation_drawer_app_version)
    TextView navigationDrawerTextViewVersion;

    /**
     * Navigation drawer items
     */
    @BindView(R.id.navigation_menu_item_1)
    View navMenuConnection;
    @BindView(R.id.navigation_menu_item_2)
    View navMenuHotSpotMap;
    @BindView(R.id.navigation_menu_item_3)
    View navMenuSettings;

    protected Bundle mSavedInstanceState;

    /**
     * Toggle
     */
    private ActionBarDrawerToggle toggle;

    /**
     * Double clicks to exit
     */
    boolean doubleBackToExitPressedOnce = false;

    /**
     * Notification click id
     */
    private String notificationClickedId;

    /**
     * Class name of the last fragment placed by goFragment, used as its transaction tag and
     * written to the saved instance state; empty until the first goFragment call.
     */
    private String fragmentTag = "";

    /**
     * Dialogs
     */
    private SettingsDialogFragment dialog;

    @BindString(R.string.click_again_to_exit)
    String stringBackClickMessage;

    @BindString(R.string.app_name)
    String stringAppName;

    @BindString(R.string.user_profile_screen_name)
    String stringUserProfileScreenName;

    @BindString(R.string.connection_status_screen_name)
    String stringConnectionStatusScreenName;

    @BindString(R.string.settings_screen_name)
    String stringSettingsScreenName;

    @BindString(R.string.hotspot_map_title)
    String stringHotspotMapScreenName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Must follow setContentView, because the binder looks up views in the content just set;
        // all @BindView and @BindString fields are filled here.
        ButterKnife.bind(this);

        setSupportActionBar(toolbar);
        // The toggle draws the drawer icon on the toolbar; calling syncState in the open and close
        // callbacks keeps that icon matching the drawer's position.
        toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close) {
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                toggle.syncState();
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                toggle.syncState();
            }
        };
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        // Add listener for the back button
        getSupportFragmentManager().addOnBackStackChangedListener(
                new FragmentManager.OnBackStackChangedListener() {
                    @SuppressWarnings("ConstantConditions")
                    public void onBackStackChanged() {
                        // In this class only goHelpScreen adds back-stack entries, so a height
                        // above zero means the help screen is showing.
                        int stackHeight = getSupportFragmentManager().getBackStackEntryCount();

                        if (getSupportActionBar() != null) {
                            if (stackHeight > 0) { // if we have something on the stack (doesn't include the current shown fragment)
                                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                                getSupportActionBar().setHomeButtonEnabled(true);
                                // While an entry exists, the toolbar navigation button acts as
                                // back and pops to the previous fragment.
                                toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        onBackPressed();
                                    }
                                });
                            } else {
                                getSupportActionBar().setDisplayHomeAsUpEnabled(false);
                                getSupportActionBar().setHomeButtonEnabled(false);
                                // With an empty stack the button opens the drawer instead, and
                                // syncState below puts the drawer icon back in place of the up
                                // arrow.
                                toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        drawer.openDrawer(Gravity.LEFT);
                                    }
                                });

                                // remove the back button
                                toggle.syncState();
                            }
                        } else {
                            Log.e(TAG, "getSupportActionBar === null");
                        }
                    }
                });


        // Check for the "go to" screen
        Bundle extras;
        // Assigns and tests the extras in one step; a launch without extras leaves
        // notificationClickedId null, so onResume skips notification routing.
        if ((extras = getIntent().getExtras()) != null) {
            // come from a notification?
            notificationClickedId = extras.getString(NotificationHelper.EXTRA_NOTIFICATION_CLICK);
        }

        // Go to initial screen
        if (savedInstanceState == null) {
            // first time
            Log.e(TAG, "mSavedInstanceState == null");
            setConnectionStatusScreen();
        } else {
            // fragment is being recreated
            Log.e(TAG, "GO TO screen");
        }

        // Start the Alarm service to get the Wi-Fi networks around
        if(SimplePreferenceUtils.isFirstTimeUse(this)) {
            // Registered only while the first-time flag is set, and the flag is cleared right
            // after, so later launches do not schedule the alarm again.
            putReceiverInAlarmeManager();
            SimplePreferenceUtils.setFirstTimeUSe(this , false);
            Log.e("FIRST TIME", "first time running");
        } else {
            Log.e("FIRST TIME", "NOT FIRST TIME running");
        }

        // Runs on every creation, recreated or not, so after a recreation the connection status
        // screen replaces the restored fragment; on a first creation it repeats what
        // setConnectionStatusScreen just did.
        prepareNavigationDrawer(SCREEN_CONNECTION_STATUS);
        goFragment(SCREEN_CONNECTION_STATUS);
        
        // Set the version
        try {
            // If the package lookup fails, the drawer footer shows the app name instead of the
            // version.
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);

            navigationDrawerTextViewVersion.setText(getString(R.string.navigation_bar_version, pInfo.versionName));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            navigationDrawerTextViewVersion.setText(getString(R.string.app_name));
        }
    }

    /**
     * Every X seconds we call "alarmeManger" to search for Wi-Fi connections around
     */
    private void putReceiverInAlarmeManager() {
        // Fires WiFianalyzerReceiver starting now with RTC_WAKEUP, which wakes the device; the
        // interval from ConfigurationsPreference goes straight to setRepeating, which reads it as
        // milliseconds. With request code 0 and no flags, a matching PendingIntent already
        // registered is reused, so this replaces that earlier schedule rather than adding a second
        // one.
        ConfigurationsPreference confPreference = new ConfigurationsPreference(this);

        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(this, WiFianalyzerReceiver.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, intent, 0);

        alarmManager.setRepeating(
                AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), confPreference.get().getAnalizeWiFiEveryXSeconds(), pendingIntent);
    }

    @Override
    protected void onSaveInstanceState( Bundle outState ) {
        super.onSaveInstanceState( outState );
        // Save UI state changes to the savedInstanceState.
        // This bundle will be passed to onCreate if the activity is
        // re-created.
        outState.putString(BUNDLE_EXTRA_TAG, fragmentTag);

        Log.e(TAG, "onSaveInstanceState TAG: " + fragmentTag);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Get back UI changes that were saved.

        String fragTag = savedInstanceState.getString(BUNDLE_EXTRA_TAG);

        // The restored tag is only logged here; which screen appears after recreation is decided
        // in onCreate.
        Log.e(TAG, "onRestoreInstanceState TAG: " + fragTag);
    }

    @Override
    protected void onResume() {
        // The action bar's own title is blanked below because screen names are shown in the
        // separate toolbarTitle view set by setActioBarName.
        super.onResume();

        // Reenable the name
        if(getSupportActionBar() != null) { getSupportActionBar().setTitle(""); }

        // The notification id is cleared after routing, so it is handled once and later resumes
        // keep the current screen.
        if(notificationClickedId != null && !notificationClickedId.isEmpty()) {
            // Load the different Fragments
            goFragmentFromNotification(notificationClickedId);
            notificationClickedId = null;
        }

        // show help again to the user
        if(getSupportFragmentManager().getBackStackEntryCount() == 0) {
            // An empty back stack means the help screen is not showing, so its toolbar button,
            // hidden by goHelpScreen, is shown again.
            help.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Forwards the change so the drawer toggle can update its icon.
        toggle.onConfigurationChanged(newConfig);
    }

    @OnClick(R.id.help_action_bar)
    protected void clickHelp() {
        // Also closes the drawer in case it was open when help was tapped.
        goHelpScreen();
        drawer.closeDrawer(GravityCompat.START);
    }

    public void showHelp() {
        help.setVisibility(View.VISIBLE);
    }

    public void setActioBarName(String title) {
        toolbarTitle.setText(title);
    }

    // Go to help screen
    private void goHelpScreen() {
        // The help button stays hidden while help is displayed; onResume and showHelp make it
        // visible again.
        help.setVisibility(View.INVISIBLE);
        String title = getString(R.string.help_map_title);
        toolbarTitle.setText(title);

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.frame_container, HelpFragment.newInstance());
        // Unlike goFragment, this transaction goes on the back stack, so back returns to the
        // previous screen and the back-stack listener turns the toolbar button into back.
        ft.addToBackStack(null);
        ft.commit();
    }

    /**
     * Expects a non-null id, which onResume checks before calling. The three credential-related
     * ids open the login activity, the other listed ids show connection status, and an id matching
     * none of them changes nothing.
     */
    private void goFragmentFromNotification(String notificationClickedId) {
        //only for disconnected state
        if (notificationClickedId.equals(WISPrConstants.WISPR_NOS_CREDENIALS_PROBLEMS) ||
                notificationClickedId.equals(WISPrConstants.INVALID_CREDENTIALS) ||
                notificationClickedId.equals(WISPrConstants.WISPR_MESSAGE_TYPE_INITIAL)) {

            setUserCredentialsScreen();
        } else if (notificationClickedId.equals(WISPrConstants.ALREADY_CONNECTED)) {
            setConnectionStatusScreen();
        } else if (notificationClickedId.equals(WISPrConstants.WISPR_RESPONSE_CODE_LOGIN_FAILED)) {
            goDefaultScreen();
        } else if (notificationClickedId.equals(WISPrConstants.WISPR_NOT_PRESENT)) {
            goDefaultScreen();
        } else if (notificationClickedId.equals(WISPrConstants.WISPR_RESPONSE_CODE_INTERNAL_ERROR)) {
            goDefaultScreen();
        }
    }

    private void goDefaultScreen() {
        setConnectionStatusScreen();
    }

    private void setConnectionStatusScreen() {
        prepareNavigationDrawer(SCREEN_CONNECTION_STATUS);
        goFragment(SCREEN_CONNECTION_STATUS);
    }

    private void setUserCredentialsScreen() {
        prepareNavigationDrawer(SCREEN_LOGIN);
        goFragment(SCREEN_LOGIN);
    }

    /**
     * Redraws all three drawer rows so that only the row matching posClicked shows its selected
     * image, main color and active state; SCREEN_LOGIN or any other value leaves all three
     * inactive. The click listeners are set again on every call, replacing the previous ones.
     */
    public void prepareNavigationDrawer(int posClicked) {
        // Connection status image
        NosTextView nameConnection = (NosTextView) navMenuConnection.findViewById(R.id.navigation_item_name);
        ImageView imgConnection = (ImageView) navMenuConnection.findViewById(R.id.navigation_item_img);

        // hotspot map image
        NosTextView nameHotspot = (NosTextView) navMenuHotSpotMap.findViewById(R.id.navigation_item_name);
        ImageView imgHotspot = (ImageView) navMenuHotSpotMap.findViewById(R.id.navigation_item_img);

        // Settings image
        NosTextView nameSettings = (NosTextView) navMenuSettings.findViewById(R.id.navigation_item_name);
        ImageView imgSettings = (ImageView) navMenuSettings.findViewById(R.id.navigation_item_img);

        //set texts
        nameConnection.setText(getResources().getString(R.string.navigation_drawer_connection_status));
        nameHotspot.setText(getResources().getString(R.string.navigation_drawer_hotspot_map));
        nameSettings.setText(getResources().getString(R.string.navigation_drawer_settings));

        // CONNECTION STATUS
        if( posClicked == SCREEN_CONNECTION_STATUS) {
            // The drawable's name is itself a string resource, turned into a drawable id in this
            // package by getIdentifier at run time.
            imgConnection.setImageDrawable(getResources().getDrawable(getResources().getIdentifier(getResources().getString(R.string.navigation_drawer_connection_status_image_selected), "drawable", getPackageName())));
            nameConnection.setTextColor(getResources().getColor(R.color.nos_wifi_main_color));
            nameConnection.setActive();
        } else {
            imgConnection.setImageDrawable(getResources().getDrawable(getResources().getIdentifier(getResources().getString(R.string.navigation_drawer_connection_status_image), "drawable", getPackageName())));
            nameConnection.setTextColor(getResources().getColor(R.color.black));
            nameConnection.setInactive();
        }

        // HOTSPOT MAP
        if( posClicked == SCREEN_HOTSPOT_MAP) {
            imgHotspot.setImageDrawable(getResources().getDrawable(getResources().getIdentifier(getResources().getString(R.string.navigation_drawer_hotspot_map_image_selected), "drawable", getPackageName())));
            nameHotspot.setTextColor(getResources().getColor(R.color.nos_wifi_main_color));
            nameHotspot.setActive();
        } else {
            imgHotspot.setImageDrawable(getResources().getDrawable(getResources().getIdentifier(getResources().getString(R.string.navigation_drawer_hotspot_map_image), "drawable", getPackageName())));
            nameHotspot.setTextColor(getResources().getColor(R.color.black));
            nameHotspot.setInactive();
        }

        // SETTINGS
        if( posClicked == SCREEN_SETTINGS ) {
            imgSettings.setImageDrawable(getResources().getDrawable(getResources().getIdentifier(getResources().getString(R.string.navigation_drawer_settings_image_selected), "drawable", getPackageName())));
            nameSettings.setTextColor(getResources().getColor(R.color.nos_wifi_main_color));
            nameSettings.setActive();
        } else {
            imgSettings.setImageDrawable(getResources().getDrawable(getResources().getIdentifier(getResources().getString(R.string.navigation_drawer_settings_image), "drawable", getPackageName())));
            nameSettings.setTextColor(getResources().getColor(R.color.black));
            nameSettings.setInactive();
        }

        // Click actions
        navMenuConnection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                prepareNavigationDrawer(SCREEN_CONNECTION_STATUS);
                goFragment(SCREEN_CONNECTION_STATUS);
            }
        });

        navMenuHotSpotMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                prepareNavigationDrawer(SCREEN_HOTSPOT_MAP);
                goFragment(SCREEN_HOTSPOT_MAP);
            }
        });

        navMenuSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                prepareNavigationDrawer(SCREEN_SETTINGS);
                goFragment(SCREEN_SETTINGS);
            }
        });

    }

    /**
     * Replaces the frame container's content with the fragment for idClicked, without adding it to
     * the back stack, then sets the toolbar title and closes the drawer. Example:
     * SCREEN_HOTSPOT_MAP yields a HotspotMapFragment tagged with its class name and titled with
     * the hotspot map string. SCREEN_LOGIN starts UserCredentialsActivity and leaves fragmentTag
     * unchanged, so the title falls back to the app name; an unknown id does the same without
     * starting anything.
     */
    public void goFragment(int idClicked) {
        Fragment fragment = null;
        String title = stringAppName;

        switch (idClicked) {
            case SCREEN_CONNECTION_STATUS:
                fragment = ConnectionStatusFragment.newInstance();
                fragmentTag = ConnectionStatusFragment.class.getName();
                title = stringConnectionStatusScreenName;
                break;

            case SCREEN_HOTSPOT_MAP:
                fragment = HotspotMapFragment.newInstance();
                fragmentTag = HotspotMapFragment.class.getName();
                title = stringHotspotMapScreenName;
                break;

            case SCREEN_SETTINGS:
                fragment = SettingsFragment.newInstance();
                fragmentTag = SettingsFragment.class.getName();
                title = stringSettingsScreenName;
                break;

            case SCREEN_LOGIN:
                Intent i = new Intent(this, UserCredentialsActivity.class);
                startActivity(i);
                break;

            default:
        }

        if (fragment != null) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            // The tag is the class name that was just stored in fragmentTag, the same value
            // written to the saved state.
            ft.replace(R.id.frame_container, fragment, fragmentTag);
            ft.commit();
        }

        // Set the name
        setActioBarName(title);

        // Hide the drawer
        drawer.closeDrawer(GravityCompat.START);
    }

}
