/*
 * Declares the Retrofit calls the app makes: app configuration, hotspot nodes inside a map
 * bounding box, and the WISPr probe, login and logout exchanges. Login and logout take a full URL
 * through @Url, which replaces the builder's base URL.
 */
package pt.zon.fonpilotos.util.retrofit;

import okhttp3.ResponseBody;

import pt.zon.fonpilotos.model.AppStateResponse;
import pt.zon.fonpilotos.model.HotspotResponseModel;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface APIRequests {

    @GET(Endpoints.APP_CONFIG__ENDPOINT)
    Call<AppStateResponse> updateAppStateProperties();

    /**
     * Each double is sent in Java's string form, so a zoom of 12 becomes zoom=12.0 in the query.
     */
    @GET(Endpoints.HOTSPOT_ENDPOINT_URL)
    Call<HotspotResponseModel> getHotspotLocations(
            @Query("swLat") double swLat,
            @Query("swLng") double swLng,
            @Query("neLat") double neLat,
            @Query("neLng") double neLng,
            @Query("zoom") double zoom,
            @Query("forceRefresh") double forceRefresh,
            @Query("filters") double filters,
            @Query("status") double status
    );


    @GET(Endpoints.WISPR_CONFIRMATION)
    @Headers({"User-Agent: FONAccess; wispr; (Linux; U; Android)"})
    Call<ResponseBody> wisprFirstCallToValidate(@Query("t") int t);

    @Headers({"User-Agent: FONAccess; wispr; (Linux; U; Android)", "Content-Type: application/x-www-form-urlencoded"})
    @POST
    Call<ResponseBody> wisprDoLoginString(@Url String url, @Body String body);

    @Headers({"User-Agent: FONAccess; wispr; (Linux; U; Android)", "Content-Type: application/x-www-form-urlencoded"})
    @GET
    Call<ResponseBody> wisprLogout(@Url String url);
}
