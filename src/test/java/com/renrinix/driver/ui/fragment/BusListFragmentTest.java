/*
 * Tests BusListFragment for the day "2030-06-15", hosted in a bare BaseActivity as driver "2".
 * Shift b1 is started, marked arrived and deleted from its row action, and its passengers are
 * opened from the second action. stateOnServer reads the stored "busShiftDays" record of a shift
 * on a date, so each step is checked through the row label and status and through the saved state:
 * "1" after departure, "2" after arrival and "3" after deletion.
 */
package com.renrinix.driver.ui.fragment;

import static com.renrinix.driver.ui.bus.Screens.await;
import static com.renrinix.driver.ui.bus.Screens.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dralalia.xldutils.activitys.BaseActivity;
import com.google.gson.JsonElement;
import com.renrinix.driver.R;
import com.renrinix.driver.network.StandIn;
import com.renrinix.driver.ui.bus.PassengerListActivity;
import com.renrinix.driver.ui.bus.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class BusListFragmentTest {

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Scans the stored days for the first record that has both this shift id and this date, and
     * returns its state as a string; returns null when no record matches.
     */
    private static String stateOnServer(String shiftId, String date) {
        for (JsonElement e : StandIn.server().store().list("busShiftDays")) {
            if (e.getAsJsonObject().get("shiftId").getAsString().equals(shiftId) && e.getAsJsonObject().get("date").getAsString().equals(date)) {
                return e.getAsJsonObject().get("state").getAsString();
            }
        }
        return null;
    }

    /** Clicks the row's action and waits until the label changes from what it was. */
    private static void act(final RecyclerView list, final String label) throws Exception {
        row(list, 0).findViewById(R.id.tv_action0).performClick();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !label.equals(text(row(list, 0), R.id.tv_action0));
            }
        });
    }

    @Test
    public void aShiftDepartsArrivesIsDeletedAndListsItsPassengers() throws Exception {
        Screens.signIn("2", 4);
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        // commitNow adds the fragment at once, so its list exists when Screens.list looks it up.
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, BusListFragment.getInstance("2030-06-15")).commitNow();
        final RecyclerView list = Screens.list(activity);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getItemCount() == 3;
            }
        });
        View row = row(list, 0);
        assertEquals("广州南站⇀佛山西站", text(row, R.id.tv_title));
        assertEquals("发车时间：08:00", text(row, R.id.tv_content));
        assertEquals("应坐:30人", text(row, R.id.tv_people_count));
        assertEquals("已坐1人", text(row, R.id.tv_thing_count));
        assertEquals("开始发车", text(row, R.id.tv_action0));

        // The passengers of the shift on this day.
        row.findViewById(R.id.tv_action1).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // The passengers screen receives the shift id b1 in the "id" extra.
        assertEquals("b1", intent.getStringExtra("id"));
        final PassengerListActivity passengers = Robolectric.buildActivity(PassengerListActivity.class, intent).setup().get();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Screens.list(passengers).getAdapter().getItemCount() == 3;
            }
        });
        View passenger = row(Screens.list(passengers), 0);
        assertEquals("上车时间:2030-06-15 08:00:00", text(passenger, R.id.tv_time));
        assertEquals("乘坐人:2", text(passenger, R.id.tv_name));
        assertEquals("联系人:刘芳", text(passenger, R.id.tv_contact_name));
        assertEquals("联系电话:13900000002", text(passenger, R.id.tv_call_phone));

        // row is the view laid out before any action, still showing the waiting status.
        assertEquals("待发车", text(row, R.id.tv_status));
        act(list, "开始发车");
        assertEquals("安全到达", text(row(list, 0), R.id.tv_action0));
        assertEquals("行驶中", text(row(list, 0), R.id.tv_status));
        assertEquals("1", stateOnServer("b1", "2030-06-15"));
        act(list, "安全到达");
        assertEquals("删除订单", text(row(list, 0), R.id.tv_action0));
        // After arrival, the status text turns to the orange_fd color.
        assertEquals(ContextCompat.getColor(activity, R.color.orange_fd), ((TextView) row(list, 0).findViewById(R.id.tv_status)).getCurrentTextColor());
        assertEquals("2", stateOnServer("b1", "2030-06-15"));

        // A third click of the same action deletes the shift once the dialog is confirmed.
        row(list, 0).findViewById(R.id.tv_action0).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getItemCount() == 2;
            }
        });
        // The remaining shift moves up to row 0.
        assertEquals("佛山西站⇀广州南站", text(row(list, 0), R.id.tv_title));
        // The day record stays in the store with its state changed instead of being removed.
        assertEquals("3", stateOnServer("b1", "2030-06-15"));
        // b2 has no day record for 2030-06-15.
        assertNull(stateOnServer("b2", "2030-06-15"));
    }
}
