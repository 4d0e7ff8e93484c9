/*
 * Maps the top-level JSON response through Gson, each field under the dotted key in its
 * annotation. It covers the app name and app state, bootstrap version and refresh rate, analytics
 * settings, supported SSIDs and hostnames, Wi-Fi chooser settings, services and custom settings.
 * The four list fields start as empty ArrayLists, so a response missing one of those keys yields
 * an empty list rather than null, while missing object fields stay null. Getters return the live
 * field and setters replace it, so changes made through a returned list show up in this object.
 */
package pt.zon.fonpilotos.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class AppStateResponse {

    @SerializedName("app.name")
    @Expose
    private String appName;
    @SerializedName("app.state")
    @Expose
    private AppState appState;
    /**
     * Version and refresh rate are kept as strings exactly as sent, and any numeric reading of
     * them is left to the caller.
     */
    @SerializedName("bootstrap.version")
    @Expose
    private String bootstrapVersion;
    @SerializedName("bootstrap.refresh.rate")
    @Expose
    private String bootstrapRefreshRate;
    @SerializedName("google.analytics")
    @Expose
    private GoogleAnalytics googleAnalytics;
    /**
     * The Java field names differ in spelling from the JSON keys, and only the annotation value
     * decides which key fills the field. Renaming a field is therefore harmless, but changing an
     * annotation is not.
     */
    @SerializedName("supported.ssids")
    @Expose
    private List<String> suportedSSIDs = new ArrayList<>();
    @SerializedName("supported.hostnames")
    @Expose
    private List<String> suportedHostnames = new ArrayList<>();
    @SerializedName("wifi.chooser.configs")
    @Expose
    private WifiChoserConfig wifiChoserConfig;
    @SerializedName("services")
    @Expose
    private List<Service> services = new ArrayList<>();
    @SerializedName("custom.settings")
    @Expose
    private List<CustomSetting> customSettings = new ArrayList<>();

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getBootstrapVersion() {
        return bootstrapVersion;
    }

    public void setBootstrapVersion(String bootstrapVersion) {
        this.bootstrapVersion = bootstrapVersion;
    }

    public String getBootstrapRefreshRate() {
        return bootstrapRefreshRate;
    }

    public void setBootstrapRefreshRate(String bootstrapRefreshRate) {
        this.bootstrapRefreshRate = bootstrapRefreshRate;
    }

    public AppState getAppState() {
        return appState;
    }

    public void setAppState(AppState appState) {
        this.appState = appState;
    }

    public List<String> getSuportedSSIDs() {
        return suportedSSIDs;
    }

    public void setSuportedSSIDs(List<String> suportedSSIDs) {
        this.suportedSSIDs = suportedSSIDs;
    }

    public List<String> getSuportedHostnames() {
        return suportedHostnames;
    }

    public void setSuportedHostnames(List<String> suportedHostnames) {
        this.suportedHostnames = suportedHostnames;
    }

    public WifiChoserConfig getWifiChoserConfig() {
        return wifiChoserConfig;
    }

    public void setWifiChoserConfig(WifiChoserConfig wifiChoserConfig) {
        this.wifiChoserConfig = wifiChoserConfig;
    }

    public GoogleAnalytics getGoogleAnalytics() {
        return googleAnalytics;
    }

    public void setGoogleAnalytics(GoogleAnalytics googleAnalytics) {
        this.googleAnalytics = googleAnalytics;
    }

    public List<Service> getServices() {
        return services;
    }

    public void setServices(List<Service> services) {
        this.services = services;
    }

    public List<CustomSetting> getCustomSettings() {
        return customSettings;
    }

    public void setCustomSettings(List<CustomSetting> customSettings) {
        this.customSettings = customSettings;
    }
}
