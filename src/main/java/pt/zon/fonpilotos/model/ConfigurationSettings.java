/*
 * Holds seven int settings, named for Wi-Fi read intervals and for signal-difference and
 * signal-strength thresholds, as a mutable bean with one getter and setter each. Each field pairs
 * with a string constant whose value is the constant's name in lower case. All values are 0 after
 * the no-argument constructor, and nothing here checks ranges or signs.
 */
package pt.zon.fonpilotos.model;

public class ConfigurationSettings {
    /**
     * There are seven constants, one per field in field order; the repeat-read constant pairs with
     * repeatTimesReadWifiDataEveryXSeconds even though that field's name adds Times.
     */
    public static final String ANALIZE_WIFI_EVERY_X_SECONDS = "analize_wifi_every_x_seconds";
    public static final String READ_WIFI_DATA_EVERY_X_SECONDS = "read_wifi_data_every_x_seconds";
    public static final String REPEAT_READ_WIFI_DATA_EVERY_X_SECONDS = "repeat_read_wifi_data_every_x_seconds";
    public static final String MIN_DIFERENCE_BETWEEN_FREE_HOTSPOT_RSSID = "min_diference_between_free_hotspot_rssid";
    public static final String MIN_DIFERENCE_BETWEEN_PRIVATE_AP = "min_diference_between_private_ap";
    public static final String MIN_STRENGTH_VALUE_FOR_CONNECTION = "min_strength_value_for_connection";
    public static final String MIN_STRENGTH_VALUE_TO_PREFER_PRIVATENETWORK = "min_strength_value_to_prefer_privatenetwork";

    private int analizeWiFiEveryXSeconds;
    private int readWifiDataEveryXSeconds;
    private int repeatTimesReadWifiDataEveryXSeconds;

    private int minDifBetweenFreeHotSpot;
    private int minDifBetweenPrivateAp;

    private int minStrengthValueForConnection;
    private int minStrenghValueToPreferPrivateNetwork;

    public ConfigurationSettings() {
    }

    /**
     * Parameters follow field order exactly, and since all seven are int, a swapped pair compiles
     * and stores values in the wrong fields.
     */
    public ConfigurationSettings(int analizeWiFiEveryXSeconds, int readWifiDataEveryXSeconds, int repeatTimesReadWifiDataEveryXSeconds, int minDifBetweenFreeHotSpot, int minDifBetweenPrivateAp, int minStrengthValueForConnection, int minStrenghValueToPreferPrivateNetwork) {
        this.analizeWiFiEveryXSeconds = analizeWiFiEveryXSeconds;
        this.readWifiDataEveryXSeconds = readWifiDataEveryXSeconds;
        this.repeatTimesReadWifiDataEveryXSeconds = repeatTimesReadWifiDataEveryXSeconds;

        this.minDifBetweenFreeHotSpot = minDifBetweenFreeHotSpot;
        this.minDifBetweenPrivateAp = minDifBetweenPrivateAp;

        this.minStrengthValueForConnection = minStrengthValueForConnection;
        this.minStrenghValueToPreferPrivateNetwork = minStrenghValueToPreferPrivateNetwork;
    }


    @Override
    public String toString() {
        // Prints each value with %d after a label, in field order. For example, new
        // ConfigurationSettings(10, 5, 3, 4, 6, 7, 8) prints "ConfigurationSettings ||
        // ANALIZE_WIFI_EVERY_X_SECONDS: 10; READ_WIFI_DATA_EVERY_X_SECONDS: 5; ..." and ends with
        // the last value, 8.
        return String.format("ConfigurationSettings || " +
                        "ANALIZE_WIFI_EVERY_X_SECONDS: %d; " +
                        "READ_WIFI_DATA_EVERY_X_SECONDS: %d; " +
                        "REPEAT_READ_WIFI_DATA_EVERY_X_SECONDS: %d; " +
                        "MIN_DIFERENCE_BETWEEN_FREE_HOTSPOT_RSSID: %d; " +
                        "MIN_DIFERENCE_BETWEEN_PRIVATE_AP: %d; " +
                        "MIN_STRENGTH_VALUE_FOR_CONNECTION: %d; " +
                        "MIN_STRENGTH_VALUE_FOR_PREFER_PRIVATENETWORK: %d; "
                ,
                analizeWiFiEveryXSeconds, readWifiDataEveryXSeconds, repeatTimesReadWifiDataEveryXSeconds,
                minDifBetweenFreeHotSpot, minDifBetweenPrivateAp, minStrengthValueForConnection, minStrenghValueToPreferPrivateNetwork);
    }

    public int getAnalizeWiFiEveryXSeconds() {
        return analizeWiFiEveryXSeconds;
    }

    public void setAnalizeWiFiEveryXSeconds(int analizeWiFiEveryXSeconds) {
        this.analizeWiFiEveryXSeconds = analizeWiFiEveryXSeconds;
    }

    public int getReadWifiDataEveryXSeconds() {
        return readWifiDataEveryXSeconds;
    }

    public void setReadWifiDataEveryXSeconds(int readWifiDataEveryXSeconds) {
        this.readWifiDataEveryXSeconds = readWifiDataEveryXSeconds;
    }

    /**
     * Returns the stored count as given, which is 0 after the no-argument constructor.
     */
    public int getRepeatTimesReadWifiDataEveryXSeconds() {
        return repeatTimesReadWifiDataEveryXSeconds;
    }

    public void setRepeatTimesReadWifiDataEveryXSeconds(int repeatTimesReadWifiDataEveryXSeconds) {
        this.repeatTimesReadWifiDataEveryXSeconds = repeatTimesReadWifiDataEveryXSeconds;
    }

    /**
     * These are plain int accessors: the setters store any value, including zero or negatives,
     * unchanged.
     */
    public int getMinDifBetweenFreeHotSpot() {
        return minDifBetweenFreeHotSpot;
    }

    public void setMinDifBetweenFreeHotSpot(int minDifBetweenFreeHotSpot) {
        this.minDifBetweenFreeHotSpot = minDifBetweenFreeHotSpot;
    }

    public int getMinDifBetweenPrivateAp() {
        return minDifBetweenPrivateAp;
    }

    public void setMinDifBetweenPrivateAp(int minDifBetweenPrivateAp) {
        this.minDifBetweenPrivateAp = minDifBetweenPrivateAp;
    }

    public int getMinStrengthValueForConnection() {
        return minStrengthValueForConnection;
    }

    public void setMinStrengthValueForConnection(int minStrengthValueForConnection) {
        this.minStrengthValueForConnection = minStrengthValueForConnection;
    }

    public int getMinStrenghValueToPreferPrivateNetwork() {
        return minStrenghValueToPreferPrivateNetwork;
    }

    public void setMinStrenghValueToPreferPrivateNetwork(int minStrenghValueToPreferPrivateNetwork) {
        this.minStrenghValueToPreferPrivateNetwork = minStrenghValueToPreferPrivateNetwork;
    }
}
