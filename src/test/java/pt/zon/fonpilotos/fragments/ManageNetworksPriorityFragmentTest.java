/*
 * Checks the screen that lists configured Wi-Fi networks for priority ordering, which is reached
 * from the settings screen. With nothing configured, it shows the empty label. Seven
 * configurations are then added, and the activity is paused and resumed. After that, the list
 * holds a header row and then five names, as the expected list shows: surrounding quotes are
 * removed (even doubled ones), the null SSID is left out, the repeated "Biblioteca" appears once,
 * and names come in alphabetical order with both "casa" and "Casa" kept.
 */
package pt.zon.fonpilotos.fragments;

import android.net.wifi.WifiConfiguration;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import pt.zon.fonpilotos.AppTestCase;
import pt.zon.fonpilotos.R;
import pt.zon.fonpilotos.activities.MainActivity;

import static org.junit.Assert.assertEquals;

public class ManageNetworksPriorityFragmentTest extends AppTestCase {

    @Test
    public void listsTheConfiguredNetworksOnceEachSortedAfterTheUniversalEntry() throws Exception {
        bootstrap();
        saveUser(USER, PASSWORD);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // Menu item 3 opens the settings screen, whose priority arrow leads to this list.
        main.get().findViewById(R.id.navigation_menu_item_3).performClick();
        idleFor(100);
        main.get().findViewById(R.id.priority_private_networks_arrow).performClick();
        idleFor(100);
        View empty = main.get().findViewById(R.id.empty_recycler);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals("NO WIFI NETWORKS AVAILABLE", ((TextView) empty).getText().toString());

        // Networks configured meanwhile show when the user comes back.
        for (String ssid : new String[]{"\"casa\"", "\"Biblioteca\"", null, "\"Casa\"", "\"Biblioteca\"", "\"\"Escola\"\"", "\"alfama\""}) {
            WifiConfiguration config = new WifiConfiguration();
            config.SSID = ssid;
            wifi().addNetwork(config);
        }
        // The list is read again when the activity resumes; the networks added above are expected
        // to appear only after this pause and resume.
        main.pause().resume();
        idleFor(100);
        assertEquals(View.GONE, empty.getVisibility());
        assertEquals(Arrays.asList(app.getString(R.string.manage_networks_text), "alfama", "Biblioteca", "casa", "Casa", "Escola"),
                rows((RecyclerView) main.get().findViewById(R.id.network_recycler_view)));
    }

    private static List<String> rows(RecyclerView list) {
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Row 0 is the header and holds its text in a sound_name view; the network rows use
            // network_manager_item_name.
            TextView name = (TextView) row.findViewById(i == 0 ? R.id.sound_name : R.id.network_manager_item_name);
            rows.add(name.getText().toString());
        }
        return rows;
    }
}
