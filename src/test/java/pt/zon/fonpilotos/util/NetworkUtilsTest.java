/*
 * Checks that NetworkUtils accepts an SSID or a credentials URL only after bootstrap() has stored
 * the configuration, and then only on an exact match.
 */
package pt.zon.fonpilotos.util;

import org.junit.Test;

import java.net.URL;

import pt.zon.fonpilotos.AppTestCase;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class NetworkUtilsTest extends AppTestCase {

    @Test
    public void onlyTheStoredSsidsAreSupportedWithOrWithoutQuotes() throws Exception {
        assertFalse(NetworkUtils.isSupportedNetwork(app, SSID));
        bootstrap();
        assertTrue(NetworkUtils.isSupportedNetwork(app, SSID));
        // A name wrapped in double quotes, as Android reports SSIDs, still matches; a lone leading
        // quote does not.
        assertTrue(NetworkUtils.isSupportedNetwork(app, "\"Hotspot-Livre-Teste\""));
        assertFalse(NetworkUtils.isSupportedNetwork(app, "Hotspot-Livre-X"));
        assertFalse(NetworkUtils.isSupportedNetwork(app, "\"Hotspot-Livre"));
        assertFalse(NetworkUtils.isSupportedNetwork(app, null));
        assertTrue(NetworkUtils.isSupportedNetwork(app, SSID, "00:11:22:33:44:01"));
        // With a BSSID argument, a null BSSID is refused even for a supported SSID.
        assertFalse(NetworkUtils.isSupportedNetwork(app, SSID, null));
    }

    @Test
    public void credentialsGoOnlyToTheStoredHostnames() throws Exception {
        URL portal = new URL(servers.baseUrl() + "portal/login");
        assertFalse(NetworkUtils.isSafeUrl(portal, app));
        bootstrap();
        assertTrue(NetworkUtils.isSafeUrl(portal, app));
        // The host must equal a stored host name. A host that only begins with the portal address,
        // the address as user info before @, and the address placed in the path are all refused.
        assertFalse(NetworkUtils.isSafeUrl(new URL("http://127.0.0.1.example.org/login"), app));
        assertFalse(NetworkUtils.isSafeUrl(new URL("http://127.0.0.1@example.org/login"), app));
        assertFalse(NetworkUtils.isSafeUrl(new URL("http://example.org/127.0.0.1/login"), app));
    }
}
