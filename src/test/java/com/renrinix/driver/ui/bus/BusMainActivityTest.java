/*
 * Checks the bus driver's home screen after Screens.signIn("2", 4): its sixteen day tabs, a
 * calendar result choosing a tab, the history and more screens, the sign-out result, and the
 * camera-gated ticket scanner whose result opens the ticket's details. A fresh activity is built
 * before each test. The click helper starts a screen for result and checks its target, so the test
 * can feed a result back through receiveResult.
 */
package com.renrinix.driver.ui.bus;

import static com.renrinix.driver.ui.bus.Screens.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

import com.dralalia.xldutils.utils.TimeUtils;
import com.renrinix.driver.R;
import com.renrinix.driver.bean.Ticket;
import com.renrinix.driver.ui.SignInActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class BusMainActivityTest {

    private BusMainActivity activity;

    @Before
    public void open() {
        Screens.signIn("2", 4);
        activity = Robolectric.buildActivity(BusMainActivity.class).setup().get();
    }

    @After
    public void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Idles the main looper before clicking so the click is not ignored after an earlier one, then
     * takes the next started-for-result intent and fails unless it targets opens.
     */
    private ShadowActivity.IntentForResult click(int id, Class<?> opens) {
        idle();
        activity.findViewById(id).performClick();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(opens.getName(), started.intent.getComponent().getClassName());
        return started;
    }

    @Test
    public void sixteenDayTabsTheCalendarsDayPicksItsTabAndMoreSignsOut() {
        TabLayout tabs = activity.findViewById(R.id.mTabLayout);
        assertEquals(16, tabs.getTabCount());
        // Tab 0 holds today's date as formatted by TimeUtils.getMMDDWeek.
        assertEquals(TimeUtils.getMMDDWeek(System.currentTimeMillis()), tabs.getTabAt(0).getText().toString());
        ShadowActivity.IntentForResult calendar = click(R.id.action_more, BusCalendarActivity.class);
        // A calendar result with position 5 moves the pager to item 5.
        shadowOf(activity).receiveResult(calendar.intent, Activity.RESULT_OK, new Intent().putExtra("position", 5));
        assertEquals(5, ((ViewPager) activity.findViewById(R.id.mViewPager)).getCurrentItem());
        click(R.id.action_history_orders, BusHistoryOrdersActivity.class);
        // Lets the history click settle before the right title button is pressed.
        idle();
        activity.getRightButton(0).performClick();
        ShadowActivity.IntentForResult more = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(BusMoreActivity.class.getName(), more.intent.getComponent().getClassName());
        // Result code 11 from the more screen makes this screen finish and open sign-in, the same
        // code the more screen sets on sign-out.
        shadowOf(activity).receiveResult(more.intent, 11, null);
        assertTrue(activity.isFinishing());
        assertEquals(SignInActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theScannerOpensOnceTheCameraIsAllowedAndTheScannedTicketIsShown() throws Exception {
        // Without the camera permission, refresh asks for it. One start for result with request
        // code 0x10 is recorded and none after it, so the scanner has not opened.
        activity.findViewById(R.id.action_refresh).performClick();
        assertEquals(Manifest.permission.CAMERA, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals(0x10, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        assertNull(shadowOf(activity).getNextStartedActivityForResult());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ShadowActivity.IntentForResult scan = click(R.id.action_refresh, QRTicketActivity.class);
        // The scanned value goes back as the result extra, and the test waits for the detail
        // screen to be started before reading it.
        shadowOf(activity).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("result", "T2030061501"));
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // peek leaves the intent in place for the get below.
                return shadowOf(activity).peekNextStartedActivityForResult() != null;
            }
        });
        Intent detail = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(ScanTicketDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail intent carries the Ticket as a Serializable under data.
        assertEquals("刘芳", ((Ticket) detail.getSerializableExtra("data")).getName());
    }
}
