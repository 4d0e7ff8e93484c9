/*
 * Maps the app-state object of a JSON response through Gson, using the dotted key in each
 * annotation. The boxed Booleans stay null when a key is absent, which keeps "absent" apart from
 * false. appUpgradeUrl is typed Object, so its runtime type follows the JSON value, such as String
 * for a JSON string.
 */
package pt.zon.fonpilotos.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AppState {

    @SerializedName("app.maintenance.mode")
    @Expose
    private Boolean appMaintenanceMode;

    @SerializedName("app.upgrade.required")
    @Expose
    private Boolean appUpgradeRequired;
    @SerializedName("app.upgrade.url")
    @Expose
    private Object appUpgradeUrl;

    public Boolean getAppMaintenanceMode() {
        return appMaintenanceMode;
    }

    public void setAppMaintenanceMode(Boolean appMaintenanceMode) {
        this.appMaintenanceMode = appMaintenanceMode;
    }

    public Boolean getAppUpgradeRequired() {
        return appUpgradeRequired;
    }

    public void setAppUpgradeRequired(Boolean appUpgradeRequired) {
        this.appUpgradeRequired = appUpgradeRequired;
    }

    public Object getAppUpgradeUrl() {
        return appUpgradeUrl;
    }

    public void setAppUpgradeUrl(Object appUpgradeUrl) {
        this.appUpgradeUrl = appUpgradeUrl;
    }

}
