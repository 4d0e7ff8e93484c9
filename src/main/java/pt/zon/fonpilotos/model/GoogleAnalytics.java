/*
 * Holds the analytics settings read from JSON: an on/off flag under "enabled" and a tracking id
 * under "ga.tracking.id". isValid tells callers whether both were supplied.
 */
package pt.zon.fonpilotos.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GoogleAnalytics {

    @SerializedName("enabled")
    @Expose
    private Boolean enabled;
    @SerializedName("ga.tracking.id")
    @Expose
    private String gaTrackingId;

    /**
     * 
     * @return
     *     The enabled
     */
    public Boolean getEnabled() {
        return enabled;
    }

    /**
     * 
     * @param enabled
     *     The enabled
     */
    public void setEnabled(Boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * 
     * @return
     *     The gaTrackingId
     */
    public String getGaTrackingId() {
        return gaTrackingId;
    }

    /**
     * 
     * @param gaTrackingId
     *     The ga.tracking.id
     */
    public void setGaTrackingId(String gaTrackingId) {
        this.gaTrackingId = gaTrackingId;
    }

	public boolean isValid(){

		// Checks only that the flag is present, not its value. {"enabled": false,
		// "ga.tracking.id": "X"} is valid, while a missing flag or an empty id is not.
		return enabled != null  && gaTrackingId != null && !gaTrackingId.isEmpty();

	}

	
	
}
