/*
 * Gson target for one hotspot position; lat and lon map to primitive doubles, so a key missing
 * from the JSON leaves 0.0.
 */
package pt.zon.fonpilotos.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One hotspot of the hotspot server's "add" list.
 */
public class HotspotAddResponseModel {

    @SerializedName("lat")
    @Expose
    private double lat;
    @SerializedName("lon")
    @Expose
    private double lon;

    public double getLat() {
        return lat;
    }

    public double getLon() {
        return lon;
    }
}
