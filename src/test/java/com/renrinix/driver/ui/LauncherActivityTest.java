/*
 * Checks which screen LauncherActivity opens, following the stored sign-in. With nothing stored it
 * opens SignInActivity, with driver "2" in role 4 it opens BusMainActivity, and after the stored
 * userRole changes to 5 it opens MainActivity. The launches share stored preferences, so each step
 * depends on the one before.
 */
package com.renrinix.driver.ui;

import static com.renrinix.driver.ui.bus.Screens.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.dralalia.xldutils.utils.SharedPreferencesUtils;
import com.renrinix.driver.ui.bus.BusMainActivity;
import com.renrinix.driver.ui.bus.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class LauncherActivityTest {

    @Test
    public void launchOpensSignInOrTheHomeOfTheStoredDriver() throws Exception {
        assertEquals(SignInActivity.class.getName(), launch());
        Screens.signIn("2", 4);
        assertEquals(BusMainActivity.class.getName(), launch());
        SharedPreferencesUtils.save("userRole", 5);
        assertEquals(MainActivity.class.getName(), launch());
    }

    /** Launches the app's first screen and returns the screen it opens when it finishes. */
    private static String launch() throws Exception {
        // Waits until the launcher finishes, then reads the screen it started; it returns the
        // class name, so the caller can compare it against the expected screen.
        final LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return launcher.isFinishing();
            }
        });
        return shadowOf(launcher).getNextStartedActivity().getComponent().getClassName();
    }
}
