/*
 * Tests the carpool main screen as driver "3". Its three day tabs each hold a CarPoolListFragment,
 * found by its "type" argument, that lists the trips of one day from StandIn.server().store(). A
 * record edited in the store shows up after the refresh button, and the More screen returning
 * result 11 finishes the screen and opens SignInActivity. awaitAddress polls a tab's first row
 * until its route text matches.
 */
package com.renrinix.driver.ui.carpool;

import static com.renrinix.driver.ui.bus.Screens.await;
import static com.renrinix.driver.ui.bus.Screens.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.dralalia.xldutils.utils.TimeUtils;
import com.dralalia.xldutils.view.SwipeRefreshRecyclerLayout;
import com.google.gson.JsonObject;
import com.renrinix.driver.R;
import com.renrinix.driver.network.StandIn;
import com.renrinix.driver.ui.SignInActivity;
import com.renrinix.driver.ui.bus.BusMoreActivity;
import com.renrinix.driver.ui.bus.Screens;
import com.renrinix.driver.ui.fragment.CarPoolListFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.Calendar;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class CarPoolMainActivityTest {

    /**
     * Runs any work still posted on the main looper when a test ends.
     */
    @After
    public void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The list of the tab at this position. */
    private static RecyclerView list(CarPoolMainActivity activity, int position) {
        // Returns null when no fragment for that tab has been added yet.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // Each fragment carries its tab position as the "type" argument; tab 1 is the one
            // labelled with tomorrow's date, as checked below.
            if (f instanceof CarPoolListFragment && f.getArguments().getInt("type") == position) {
                return ((SwipeRefreshRecyclerLayout) f.getView().findViewById(com.dralalia.xldutils.R.id.swipe_refresh_recycler_layout)).getRecyclerView();
            }
        }
        return null;
    }

    private static String address(final RecyclerView list) {
        return ((TextView) row(list, 0).findViewById(R.id.tv_Address)).getText().toString();
    }

    private static void awaitAddress(final RecyclerView list, final String text) throws Exception {
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The count and view checks come first because row() finds no holder in an empty
                // list, and the row may not be bound yet while the list loads.
                return list.getAdapter().getItemCount() > 0 && row(list, 0).findViewById(R.id.tv_Address) != null
                        && address(list).equals(text);
            }
        });
        assertEquals(text, address(list));
    }

    @Test
    public void threeDayTabsListTheirTripsRefreshAndSignOutFromMore() throws Exception {
        Screens.signIn("3", 5);
        CarPoolMainActivity activity = Robolectric.buildActivity(CarPoolMainActivity.class).setup().get();
        TabLayout tabs = activity.findViewById(R.id.mTabLayout);
        assertEquals(3, tabs.getTabCount());
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, 1);
        // Tab 1's title is tomorrow's date in the MMDD-with-weekday format.
        assertEquals(TimeUtils.getMMDDWeek(day.getTimeInMillis()), tabs.getTabAt(1).getText().toString());
        awaitAddress(list(activity, 0), "广州天河→佛山禅城");
        ((ViewPager) activity.findViewById(R.id.mViewPager)).setCurrentItem(1);
        awaitAddress(list(activity, 1), "佛山禅城→广州天河");

        // The stored record is edited in place and shows on screen only after the refresh click
        // reloads the list; afterwards it is set back to its earlier destination.
        JsonObject trip = StandIn.server().store().find("carPoolOrders", "shiftId", "c5");
        trip.addProperty("endLoc", "广州白云");
        activity.findViewById(R.id.action_refresh).performClick();
        awaitAddress(list(activity, 1), "佛山禅城→广州白云");
        trip.addProperty("endLoc", "广州天河");

        // Lets the posted work finish before More is opened.
        idle();
        activity.getRightButton(0).performClick();
        ShadowActivity.IntentForResult more = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(BusMoreActivity.class.getName(), more.intent.getComponent().getClassName());
        // Result code 11 from More is what signs out: the screen finishes and starts
        // SignInActivity.
        shadowOf(activity).receiveResult(more.intent, 11, null);
        assertTrue(activity.isFinishing());
        assertEquals(SignInActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
