/*
 * Holds seven user settings, six on/off flags and one notification sound URI string, as a mutable
 * bean with one getter and setter per field. Each field has a string constant whose value is the
 * field's name in snake case. toString labels every value with that constant's name. An instance
 * made by the no-argument constructor has every flag false and the URI null.
 */
package pt.zon.fonpilotos.model;

public class AppSettings {
    /**
     * The constant names and values match the fields one to one, in the same order as the fields
     * below.
     */
    public static final String AUTOMATIC_CONNECTION = "automatic_connection";
    public static final String PRIORITY_TO_PRIVATE_CONNECTIONS = "priority_to_private_connections";
    public static final String SILENT_MODE = "silent_mode";
    public static final String NOTIFICATIONS = "notifications";
    public static final String NOTIFICATIONS_WITH_SOUND = "notifications_with_sound";
    public static final String NOTIFICATIONS_WITH_SOUND_URI = "notifications_with_sound_uri";
    public static final String NOTIFICATIONS_WITH_VIBRATION = "notifications_with_vibration";

    private boolean automaticConnection;
    private boolean priorityToPrivateConnections;
    private boolean silentMode;
    private boolean notifications;
    private boolean notificationsWithSound;
    private String notificationsWithSoundUri;
    private boolean notificationsWithVibration;


    public AppSettings() {
    }

    /**
     * The sound URI parameter sits between notificationsWithSound and notificationsWithVibration,
     * and positional calls must follow this order, since swapping two of the booleans would still
     * compile.
     */
    public AppSettings(boolean automaticConnection, boolean priorityToPrivateConnections, boolean silentMode, boolean notifications, boolean notificationsWithSound, String notificationsWithSoundUri, boolean notificationsWithVibration) {
        this.automaticConnection = automaticConnection;
        this.priorityToPrivateConnections = priorityToPrivateConnections;
        this.silentMode = silentMode;
        this.notifications = notifications;
        this.notificationsWithSoundUri = notificationsWithSoundUri;
        this.notificationsWithSound = notificationsWithSound;
        this.notificationsWithVibration = notificationsWithVibration;
    }


    @Override
    public String toString() {
        // Booleans print through %b and the URI through %s, so an unset URI shows as null. For
        // example, default settings give "AppSettings || AUTOMATIC_CONNECTION: false; ..." ending
        // in "NOTIFICATIONS_WITH_SOUND_URI: null; NOTIFICATIONS_WITH_VIBRATION: false;".
        return String.format("AppSettings || " +
                        "AUTOMATIC_CONNECTION: %b; " +
                        "PRIORITY_TO_PRIVATE_CONNECTIONS: %b; " +
                        "SILENT_MODE: %b; " +
                        "NOTIFICATIONS: %b; " +
                        "NOTIFICATIONS_WITH_SOUND: %b; " +
                        "NOTIFICATIONS_WITH_SOUND_URI: %s; " +
                        "NOTIFICATIONS_WITH_VIBRATION: %b;"
                ,
                automaticConnection, priorityToPrivateConnections, silentMode,
                notifications, notificationsWithSound, notificationsWithSoundUri, notificationsWithVibration);
    }

    public boolean getAutomaticConnection() {
        return automaticConnection;
    }

    public void setAutomaticConnection(boolean automaticConnection) {
        this.automaticConnection = automaticConnection;
    }

    public boolean getPriorityToPrivateConnections() {
        return priorityToPrivateConnections;
    }

    public void setPriorityToPrivateConnections(boolean priorityToPrivateConnections) {
        this.priorityToPrivateConnections = priorityToPrivateConnections;
    }

    public boolean getSilentMode() {
        return silentMode;
    }

    public void setSilentMode(boolean silentMode) {
        this.silentMode = silentMode;
    }

    public boolean getNotifications() {
        return notifications;
    }

    public void setNotifications(boolean notifications) {
        this.notifications = notifications;
    }

    public boolean getNotificationsWithSound() {
        return notificationsWithSound;
    }

    public void setNotificationsWithSound(boolean notificationsWithSound) {
        this.notificationsWithSound = notificationsWithSound;
    }

    public boolean getNotificationsWithVibration() {
        return notificationsWithVibration;
    }

    public void setNotificationsWithVibration(boolean notificationsWithVibration) {
        this.notificationsWithVibration = notificationsWithVibration;
    }

    /**
     * Returns the stored text as is; nothing here checks that it parses as a URI, and it can be
     * null.
     */
    public String getNotificationsWithSoundUri() {
        return notificationsWithSoundUri;
    }

    public void setNotificationsWithSoundUri(String notificationsWithSoundUri) {
        this.notificationsWithSoundUri = notificationsWithSoundUri;
    }
}
