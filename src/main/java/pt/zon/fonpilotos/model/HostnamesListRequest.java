/*
 * Carries a list of host names under the JSON key "SuportedHostnames", spelled exactly as it must
 * appear in the JSON.
 */
package pt.zon.fonpilotos.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class HostnamesListRequest {

    /**
     * Starts as an empty list, so an object built with new returns an empty list, not null, until
     * a setter replaces it.
     */
    @SerializedName("SuportedHostnames")
    @Expose
    private List<String> suportedHostnames = new ArrayList<String>();

    /**
     * 
     * @return
     *     The suportedHostnames
     */
    public List<String> getSuportedHostnames() {
        return suportedHostnames;
    }

    /**
     * 
     * @param suportedHostnames
     *     The SuportedHostnames
     */
    public void setSuportedHostnames(List<String> suportedHostnames) {
        this.suportedHostnames = suportedHostnames;
    }

}
