/*
 * Holds base URLs and request paths; paths starting with '/' resolve from the host root, while
 * WISPR_CONFIRMATION resolves under the base URL's own path.
 */
package pt.zon.fonpilotos.util.retrofit;

public class Endpoints {

    public static final String APP_CONFIG_BASE_URL = "https://bootstrap.nos.pt/";
    public static final String HOTSPOT_BASE_URL = "http://maps.fon.com/";

    //endpoints
    public static final String APP_CONFIG__ENDPOINT = "/bootstrap/noswifi_android_v1.json";
    public static final String HOTSPOT_ENDPOINT_URL = "/ajax/getNodes";
    public static final String WISPR_CONFIRMATION =  "android.txt";
}
