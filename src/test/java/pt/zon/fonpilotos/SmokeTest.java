package pt.zon.fonpilotos;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import pt.zon.fonpilotos.activities.MainActivity;
import pt.zon.fonpilotos.activities.SplashScreenActivity;

import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Test
    public void starts() {
        Activity a = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        assertNotNull(a);
        Activity m = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNotNull(m.findViewById(R.id.frame_container));
    }
}
