/*
 * Carries a list of network names under the JSON key "SuportedSSIDs", with the same shape as
 * HostnamesListRequest.
 */
package pt.zon.fonpilotos.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class SSIDsListRequest {

    /**
     * Begins empty, so getSuportedSSIDs on a new object gives an empty list rather than null.
     */
    @SerializedName("SuportedSSIDs")
    @Expose
    private List<String> suportedSSIDs = new ArrayList<String>();

    /**
     * 
     * @return
     *     The suportedSSIDs
     */
    public List<String> getSuportedSSIDs() {
        return suportedSSIDs;
    }

    /**
     * 
     * @param suportedSSIDs
     *     The SuportedSSIDs
     */
    public void setSuportedSSIDs(List<String> suportedSSIDs) {
        this.suportedSSIDs = suportedSSIDs;
    }

}
