/*
 * Lists the screens reported to analytics. Each constant carries the screen name that
 * getScreenString returns when a screen view is sent.
 */
package pt.zon.fonpilotos.analytics;

/**
 * Holds all of the possible screen to be tracked in Google Analytics
 */

public class GAScreen {


    public enum Screen {

        ENTRY_LOADING_SCREEN("Entry Loading Screen"),
        USER_CREDENTIALS("User credentials"),
        CONNECTION_STATUS("Connection Status"),
        HOTSPOT_MAP("Hotspot map"),
        SETTINGS("Settings"),
        PRIORITY_NETWORKS("Priority nerworks"),
        CHOOSE_NOTIFICATION_SOUND("Choose notification sound"),
        HELP("Help");

        private String screen;

        Screen(String screenText) {
            screen = screenText;
        }

        /**
         * Overwrites the name on the constant itself, so it affects every later screen view for
         * that screen.
         */
        public void setScreenString(String s) {
            this.screen = s;
        }

        public String getScreenString() {
            return screen;
        }
    }


}
