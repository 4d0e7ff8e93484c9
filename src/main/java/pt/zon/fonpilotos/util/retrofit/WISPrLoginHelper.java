/*
 * Runs a WISPr captive-portal login and logout over Retrofit, reporting each outcome through
 * WISPrLoginListener. forceLogIn picks the probe URL and, on API 23, may first bind the process to
 * a requested Wi-Fi network; initconnection fetches the probe page, tryConection looks for WISPr
 * XML in it, and tryToLogin posts the credentials, retrying when handling the reply throws. Every
 * login step writes into the one shared LoggerResult before handing it to the listener.
 */
package pt.zon.fonpilotos.util.retrofit;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;
import android.util.Xml;

import com.google.gson.Gson;

import java.io.IOException;
import java.net.URL;
import java.net.URLEncoder;

import javax.xml.parsers.FactoryConfigurationError;
import javax.xml.parsers.ParserConfigurationException;

import okhttp3.ResponseBody;

import pt.zon.fonpilotos.handler.WISPrInfoHandler;
import pt.zon.fonpilotos.handler.WISPrResponseHandler;
import pt.zon.fonpilotos.util.NetworkUtils;
import pt.zon.fonpilotos.util.Utils;
import pt.zon.fonpilotos.util.preference.HashmapPreference;
import pt.zon.fonpilotos.util.preference.UserPreference;
import pt.zon.fonpilotos.util.wispr.LoggerResult;
import pt.zon.fonpilotos.util.wispr.WISPrConstants;
import pt.zon.fonpilotos.util.wispr.WISPrUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class WISPrLoginHelper {
    private static final String TAG = WISPrLoginHelper.class.getName();

    /**
     * Number of retries allowed after the first login attempt, not the total number of attempts.
     */
    public final static int RETRY_TIMES = 3;
    /**
     * Shared by every login step and callback; each report overwrites its fields, so a listener
     * that keeps the reference sees later changes.
     */
    private LoggerResult loggerResult;
    private Context context;
    private WISPrLoginListener listener;
    /** The Wi-Fi request of the last forceLogIn on API 23, replaced by the next one. */
    private ConnectivityManager.NetworkCallback networkCallback;

    public WISPrLoginHelper(final Context context, WISPrLoginListener listener, LoggerResult loggerResult) {
        this.listener = listener;
        this.context = context;
        this.loggerResult = loggerResult;
    }

    /**
     * Uses the stored ping-server entry as the probe base URL, falling back to a fixed default
     * when the preference does not exist or the entry is null or empty.
     */
    public void forceLogIn(final UserPreference userPreference) {

        String url;

        HashmapPreference hashPref = new HashmapPreference(context, new Gson());
        if (!hashPref.exists()) {
            url = "http://cm.fon.mobi/";

        } else if (hashPref.get().get(HashmapPreference.KEY_PING_SERVER) != null && !hashPref.get().get(HashmapPreference.KEY_PING_SERVER).isEmpty()) {
            url = hashPref.get().get(HashmapPreference.KEY_PING_SERVER);
        } else {
            url = "http://cm.fon.mobi/";
        }

        // Only API 23 exactly takes the network-binding path.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.M) {


            // Without the write-settings permission, the probe goes out on the default network.
            if (Settings.System.canWrite(context)) {
                final String finalUrl = url;
                final ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                // Each call replaces the previous request, so no earlier callback logs in again.
                if (networkCallback != null) {
                    manager.unregisterNetworkCallback(networkCallback);
                }
                networkCallback = new ConnectivityManager.NetworkCallback() {
                    @Override
                    public void onAvailable(Network network) {

                        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.M) {
                            // Binding the whole process makes the probe and the later login
                            // requests, which open their own sockets, use this Wi-Fi network.
                            manager.bindProcessToNetwork(network);
                        }
                        try {
                            initconnection(finalUrl, userPreference);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                    }
                };

                // Request an internet-capable Wi-Fi network so the login goes through it
                NetworkRequest.Builder builder = new NetworkRequest.Builder();
                builder.addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
                builder.addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
                manager.requestNetwork(builder.build(), networkCallback);
            } else {
                initconnection(url, userPreference);
            }
        } else {
            initconnection(url, userPreference);


        }

    }

    public void initconnection(String url, final UserPreference userPreference) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(url)
                .build();
        Call<ResponseBody> call = retrofit.create(APIRequests.class)
                .wisprFirstCallToValidate(8420);


        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // A non-2xx answer has no body and reads as a page without WISPr XML.
                String html = response.body() == null ? "" : Utils.convertStreamToString(response.body().byteStream());

                Log.e(TAG, "updateConnectionInfo() onResponse() html3: " + html);
                tryConection(html, userPreference);
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

                Log.e("TAG DEV", "onFailure " + t.toString());
                // Reached when no HTTP reply arrives; an internal error is reported with no logoff
                // URL.
                loggerResult.setResult(WISPrConstants.WISPR_RESPONSE_CODE_INTERNAL_ERROR);
                loggerResult.setLogOffUrl(null);
                listener.onErrorLogin(loggerResult);

            }
        });
    }

    /**
     * A plain CONNECTED reply, in any letter case and with or without one trailing newline, means
     * no login is needed. Otherwise a login is tried only when the page holds WISPr XML with an
     * initial message type and a no-error code. Any exception, XML parse errors included, is
     * reported with its message as the result.
     */
    public void tryConection(String html, final UserPreference userPreference) {
        Log.e(TAG, "try Conection");

        try {

            if (html.equalsIgnoreCase("CONNECTED") || html.equalsIgnoreCase("CONNECTED\n")) {
                Log.e(TAG, "Already connected");

                // Already connected travels through onErrorLogin, with the fixed logoff URL so the
                // caller can still log out.
                loggerResult.setResult(WISPrConstants.ALREADY_CONNECTED);
                loggerResult.setLogOffUrl("http://192.168.182.1/logoff");
                listener.onErrorLogin(loggerResult);
            } else {
                String WISPrXML = WISPrUtils.getWISPrXML(html);

                if (WISPrXML != null) {
                    WISPrInfoHandler wisprInfo = new WISPrInfoHandler();
                    Xml.parse(WISPrXML, wisprInfo);

                    if (wisprInfo.getMessageType().equals(WISPrConstants.WISPR_MESSAGE_TYPE_INITIAL)
                            && wisprInfo.getResponseCode().equals(WISPrConstants.WISPR_RESPONSE_CODE_NO_ERROR)) {
                        Log.e(TAG, "try to login");

                        tryToLogin(context, wisprInfo, RETRY_TIMES, userPreference);
                    } else {
                        // Any other message type or response code offers no login.
                        loggerResult.setResult(WISPrConstants.WISPR_NOT_PRESENT);
                        loggerResult.setLogOffUrl(null);
                        listener.onErrorLogin(loggerResult);
                    }

                } else {
                    Log.e(TAG, "WISPrXML NOT FOUND");

                    loggerResult.setResult(WISPrConstants.WISPR_NOT_PRESENT);
                    loggerResult.setLogOffUrl(null);
                    listener.onErrorLogin(loggerResult);

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            loggerResult.setResult(e.getMessage());
            loggerResult.setLogOffUrl(null);
            listener.onErrorLogin(loggerResult);
        }

    }

    /**
     * Throws MalformedURLException before any request if the login URL is not a valid URL. A URL
     * rejected by NetworkUtils.isSafeUrl is reported as not present. retrys counts the attempts
     * still allowed after this one.
     */
    public void tryToLogin(Context context, final WISPrInfoHandler wisprInfo, final int retrys, final UserPreference userPreference) throws IOException, ParserConfigurationException, FactoryConfigurationError {
        URL url = new URL(wisprInfo.getLoginURL());

        if (NetworkUtils.isSafeUrl(url, context)) {
            String[] urlParts = wisprInfo.getLoginURL().split("/");
            String urlOnlyHost = urlParts[0] + "//" + urlParts[2] + "/";

            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(urlOnlyHost)
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .build();

            APIRequests apiService = retrofit.create(APIRequests.class);
            String loginBody;

            if (userPreference != null && userPreference.get() != null) {
                // Both values are form-encoded, so an email a+b@x becomes a%2Bb%40x after the
                // fixed UserName prefix.
                loginBody = "UserName=NOS/" + formEncode(userPreference.get().getEmail()) + "&Password=" + formEncode(userPreference.get().getPassword());
            } else {
                // A null preference, or one with no stored user, falls back to a newly built
                // UserPreference.
                UserPreference newUserPreference = getNewUserPreferences(context);

                loginBody = "UserName=NOS/" + formEncode(newUserPreference.get().getEmail()) + "&Password=" + formEncode(newUserPreference.get().getPassword());
            }
            // The POST goes to the full login URL; the host-only base exists just to satisfy the
            // builder.
            Call<ResponseBody> call = apiService.wisprDoLoginString(wisprInfo.getLoginURL(), loginBody);
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                    // Retrofit gives a null body for non-2xx replies, so those land in the
                    // not-present branch below.
                    if (response != null && response.body() != null && response.body().byteStream() != null) {
                        String html = Utils.convertStreamToString(response.body().byteStream());

                        Log.e(TAG, "updateConnectionInfo() onResponse() html5: " + html);

                        if (html != null) {
                            String wispResponse = WISPrUtils.getWISPrXML(html);
                            if (wispResponse != null) {
                                Log.d(TAG, "WISPr response:" + response);
                                WISPrResponseHandler responseHandler = new WISPrResponseHandler();
                                try {
                                    Xml.parse(wispResponse, responseHandler);

                                    // Success takes the logoff URL from the reply. A recognised
                                    // error code or a non-empty getFonResponseCode keeps the fixed
                                    // logoff URL. Any other code leaves loggerResult's previous
                                    // values, yet onFinishLogin still fires.
                                    if (responseHandler.getResponseCode().equals(WISPrConstants.WISPR_RESPONSE_CODE_LOGIN_SUCCEEDED)) {
                                        loggerResult.setResult(responseHandler.getResponseCode());
                                        loggerResult.setLogOffUrl(responseHandler.getLogoffURL());


                                    } else if (WISPrConstants.isNOSErrorCode(responseHandler.getResponseCode())) {
                                        loggerResult.setResult(responseHandler.getResponseCode());
                                        loggerResult.setLogOffUrl("http://192.168.182.1/logoff");

                                    } else if (responseHandler.getFonResponseCode() != null && !responseHandler.getFonResponseCode().isEmpty()) {
                                        loggerResult.setResult(responseHandler.getResponseCode());
                                        loggerResult.setLogOffUrl("http://192.168.182.1/logoff");
                                    }

                                    // These listener calls sit inside the try, so an exception
                                    // thrown by the listener also triggers a retry.
                                    listener.onFinishLogin(loggerResult);
                                    listener.onUpdateStatus();

                                } catch (Exception e) {
                                    Log.e(TAG, e.getMessage());
                                    // Each retry re-sends the same login with one fewer retry
                                    // left; from 3 the chain runs 3, 2, 1, 0, and the call at 0
                                    // gives up with not present.
                                    if (retrys > 0) {
                                        int newRetryNumber = retrys - 1;
                                        try {
                                            if (userPreference != null) {
                                                tryToLogin(context, wisprInfo, newRetryNumber, userPreference);
                                            } else {
                                                // A null userPreference is replaced here; a non-null
                                                // one with no user passes on and is reloaded inside
                                                // the next call.
                                                tryToLogin(context, wisprInfo, newRetryNumber, getNewUserPreferences(context));
                                            }
                                        } catch (Exception e1) {
                                            e1.printStackTrace();
                                        }
                                    } else {
                                        loggerResult.setResult(WISPrConstants.WISPR_NOT_PRESENT);
                                        loggerResult.setLogOffUrl(null);
                                        listener.onFinishLogin(loggerResult);
                                        listener.onUpdateStatus();
                                    }

                                }
                            } else {
                                // Here onUpdateStatus fires before onErrorLogin, the reverse of
                                // the success path.
                                listener.onUpdateStatus();
                                loggerResult.setResult(WISPrConstants.WISPR_NOT_PRESENT);
                                loggerResult.setLogOffUrl(null);
                                listener.onErrorLogin(loggerResult);
                            }
                        }
                    } else {
                        loggerResult.setResult(WISPrConstants.WISPR_NOT_PRESENT);
                        loggerResult.setLogOffUrl(null);
                        listener.onErrorLogin(loggerResult);

                    }

                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    loggerResult.setResult(WISPrConstants.WISPR_RESPONSE_CODE_INTERNAL_ERROR);
                    loggerResult.setLogOffUrl(null);
                    listener.onErrorLogin(loggerResult);
                }
            });
        } else {
            loggerResult.setResult(WISPrConstants.WISPR_NOT_PRESENT);
            loggerResult.setLogOffUrl(null);
            listener.onErrorLogin(loggerResult);
        }


    }

    // Escapes a value for the form-urlencoded login body
    private static String formEncode(String value) throws IOException {
        // UTF-8 form encoding turns spaces into + and reserved characters into %XX, so "a b&c"
        // becomes a+b%26c.
        return value == null ? null : URLEncoder.encode(value, "UTF-8");
    }

    /**
     * Builds a new UserPreference from the given context on each call; nothing is cached.
     */
    public UserPreference getNewUserPreferences(Context context) {
        return new UserPreference(context);
    }

    public void logout(String url) {
        String[] urlParts = url.split("/");
        String urlOnlyHost = urlParts[0] + "//" + urlParts[2] + "/";


        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(urlOnlyHost)
                .build();

        APIRequests apiService = retrofit.create(APIRequests.class);
        Call<ResponseBody> call = apiService.wisprLogout(url);

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                listener.onFinishLogout(new LoggerResult(WISPrConstants.WISPR_RESPONSE_CODE_LOGOFF_SUCCEEDED, null));

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                listener.onErrorLogout(new LoggerResult(WISPrConstants.WISPR_RESPONSE_CODE_INTERNAL_ERROR, null));

            }
        });
    }

    /**
     * onErrorLogin also carries the already-connected case, so its result code must be checked.
     * onUpdateStatus fires only after a login POST returns a body.
     */
    public interface WISPrLoginListener {
        void onFinishLogin(LoggerResult loggerResult);

        void onErrorLogin(LoggerResult loggerResult);

        void onErrorLogout(LoggerResult loggerResult);

        void onFinishLogout(LoggerResult loggerResult);

        void onUpdateStatus();
    }

}
