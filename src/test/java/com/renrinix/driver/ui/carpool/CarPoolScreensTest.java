/*
 * Tests the carpool history screen and the passenger list as driver "3", and one test as driver
 * "9". A trip is started, ended and deleted from its row, the history is filtered by date, a
 * failed page is retried, and a trip's passengers are opened from CarPoolOrderAdapter. Rows are
 * read through Screens.row and answers awaited with Screens.await. Outcomes are checked against
 * the "carPoolOrders" records of StandIn.server().store().
 */
package com.renrinix.driver.ui.carpool;

import static com.renrinix.driver.ui.bus.Screens.await;
import static com.renrinix.driver.ui.bus.Screens.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dralalia.xldutils.activitys.BaseActivity;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.renrinix.driver.R;
import com.renrinix.driver.adapter.CarPoolOrderAdapter;
import com.renrinix.driver.bean.CarPoolOrder;
import com.renrinix.driver.network.StandIn;
import com.renrinix.driver.ui.bus.PassengerListActivity;
import com.renrinix.driver.ui.bus.Screens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class CarPoolScreensTest {

    @Before
    public void signIn() {
        Screens.signIn("3", 5);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Clicks the action of the row at position, then waits until its label is no longer label. The
     * row is looked up again on every poll because the view bound to that position can change when
     * the list updates.
     */
    private static void actAndWait(final RecyclerView list, final int position, final String label) throws Exception {
        row(list, position).findViewById(R.id.action).performClick();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !label.equals(text(row(list, position), R.id.action));
            }
        });
    }

    /**
     * True once the adapter holds exactly count items; it is re-read on each poll of await.
     */
    private static Callable<Boolean> count(final RecyclerView list, final int count) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getItemCount() == count;
            }
        };
    }

    @Test
    public void historyStartsEndsDeletesAndFiltersByDate() throws Exception {
        CarPoolHistoryOrdersActivity activity = Robolectric.buildActivity(CarPoolHistoryOrdersActivity.class).setup().get();
        final RecyclerView list = Screens.list(activity);
        await(count(list, 4));
        // Row 1 is trip c2, which is started, ended and deleted below.
        View row = row(list, 1);
        assertEquals("大众朗逸(粤A54321)", text(row, R.id.tv_carName));
        assertEquals("深圳南山→广州天河", text(row, R.id.tv_Address));
        assertEquals("2024-05-03　18:00", text(row, R.id.tv_time));
        assertEquals("已完成", text(row, R.id.tv_state));
        // History rows hide the secondary action.
        assertEquals(View.GONE, row.findViewById(R.id.action0).getVisibility());
        assertEquals("删除订单", text(row(list, 0), R.id.action));

        // row still refers to the view laid out before any action was taken.
        assertEquals("开始行程", text(row, R.id.action));
        actAndWait(list, 1, "开始行程");
        assertEquals("结束行程", text(row(list, 1), R.id.action));
        // Starting the trip sets the stored state of c2 to 2.
        assertEquals(2, StandIn.server().store().find("carPoolOrders", "shiftId", "c2").get("state").getAsInt());
        actAndWait(list, 1, "结束行程");
        assertEquals("删除订单", text(row(list, 1), R.id.action));
        // Deleting asks for confirmation; after it the list drops to 3 rows and c2 is gone from
        // the store.
        row(list, 1).findViewById(R.id.action).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(count(list, 3));
        assertNull(StandIn.server().store().find("carPoolOrders", "shiftId", "c2"));

        for (int id : new int[]{R.id.tv_startTime, R.id.tv_endTime}) {
            activity.findViewById(id).performClick();
            DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
            // Month 4 is May, zero-based, so the range is 1 to 31 May 2024, which leaves 2 rows
            // after the search.
            dialog.updateDate(2024, 4, id == R.id.tv_startTime ? 1 : 31);
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        activity.findViewById(R.id.search).performClick();
        await(count(list, 2));
        assertEquals("广州天河→深圳南山", text(row(list, 0), R.id.tv_Address));
    }

    @Test
    public void aFailedLoadMoreOfTheHistoryIsAskedForAgain() throws Exception {
        // Driver 9 has 21 past trips: two pages.
        Screens.signIn("9", 5);
        JsonArray trips = StandIn.server().store().list("carPoolOrders");
        for (int i = 0; i < 21; i++) {
            // deepCopy leaves c1 itself unchanged; each copy gets its own shift id from h0 to h20
            // and driver "9".
            JsonObject trip = StandIn.server().store().find("carPoolOrders", "shiftId", "c1").deepCopy();
            trip.addProperty("shiftId", "h" + i);
            trip.addProperty("driverId", "9");
            trips.add(trip);
        }
        CarPoolHistoryOrdersActivity activity = Robolectric.buildActivity(CarPoolHistoryOrdersActivity.class).setup().get();
        RecyclerView list = Screens.list(activity);
        await(count(list, 21));
        // Page 2 fails once (the server can't read a trip it holds), then is asked for again.
        trips.add(new JsonObject());
        activity.loadMore();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "网络连接失败，请稍后重试".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // Removing it restores the list, and the retried page then brings the count to 22.
        trips.remove(trips.size() - 1);
        activity.loadMore();
        await(count(list, 22));
        assertEquals(22, list.getAdapter().getItemCount());
    }

    @Test
    public void aTripsPassengersAreThoseOfItsDay() throws Exception {
        // The list of the day's trips (CarPoolListFragment) shows the adapter with its passengers button.
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        // Trip c4 is read from the store into a CarPoolOrder with Gson.
        CarPoolOrder trip = new Gson().fromJson(StandIn.server().store().find("carPoolOrders", "shiftId", "c4"), CarPoolOrder.class);
        ArrayList<CarPoolOrder> trips = new ArrayList<>();
        trips.add(trip);
        CarPoolOrderAdapter adapter = new CarPoolOrderAdapter(trips);
        // setShowPassenger(true) is what makes the row show its passengers button, action0.
        adapter.setShowPassenger(true);
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new android.support.v7.widget.LinearLayoutManager(activity));
        list.setAdapter(adapter);
        ((FrameLayout) activity.findViewById(android.R.id.content)).addView(list);
        // The click starts an activity, and its intent is passed on unchanged, so the passengers
        // shown are the ones that intent asks for.
        row(list, 0).findViewById(R.id.action0).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();

        final PassengerListActivity passengers = Robolectric.buildActivity(PassengerListActivity.class, intent).setup().get();
        // Trip c4 has 2 passengers.
        await(count(Screens.list(passengers), 2));
        assertEquals("联系人:吴敏", text(row(Screens.list(passengers), 0), R.id.tv_contact_name));
    }
}
