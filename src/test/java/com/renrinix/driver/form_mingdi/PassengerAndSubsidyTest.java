/*
 * Tests two carpool screens for driver 3. LookPassengerActivity lists a trip's passengers and
 * dials one, and ApplySubsidyActivity shows and submits a subsidy claim. The trip id arrives in
 * the extra type_int_order_id. Results are checked on screen and in the StandIn server's store,
 * where a claim sets the trip's isApply to 2 and adds a mingdiGrants entry.
 */
package com.renrinix.driver.form_mingdi;

import static com.renrinix.driver.form_mingdi.MingdiTests.await;
import static com.renrinix.driver.form_mingdi.MingdiTests.click;
import static com.renrinix.driver.form_mingdi.MingdiTests.trip;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.renrinix.driver.R;
import com.renrinix.driver.network.StandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class PassengerAndSubsidyTest {

    @Before
    public void setUp() {
        MingdiTests.signIn("3");
    }

    private static String text(Activity activity, int id) {
        // The id must belong to a TextView, or the cast fails.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void passengersOfATripAndCallingOne() throws Exception {
        // Trip 302 has passengers in the store for this list.
        Intent intent = new Intent().putExtra("type_int_order_id", 302);
        LookPassengerActivity activity = Robolectric.buildActivity(LookPassengerActivity.class, intent).setup().get();
        final RecyclerView rows = (RecyclerView) activity.findViewById(R.id.rv_detail);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits for exactly one row, the trip's single passenger.
                return rows.getChildCount() == 1;
            }
        });
        assertEquals("孙女士", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
        assertEquals("北京南站", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_start_origin)).getText().toString());
        // Tapping the call icon starts a dial intent for that passenger's number.
        click(rows.getChildAt(0).findViewById(R.id.iv_call));
        Intent dial = shadowOf(activity).getNextStartedActivity();
        // ACTION_DIAL opens the dialer with the number filled in and places no call.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13900000003", dial.getDataString());
    }

    @Test
    public void subsidyIsShownAndAppliedForOnce() throws Exception {
        // position is checked again on the result intent to show the screen hands it back
        // unchanged.
        Intent intent = new Intent().putExtra("type_int_order_id", 302).putExtra("position", 4);
        final ApplySubsidyActivity activity = Robolectric.buildActivity(ApplySubsidyActivity.class, intent).setup().get();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits until the total is filled in, then reads all four fields.
                return text(activity, R.id.tv_total_prices).length() > 0;
            }
        });
        assertEquals("2", text(activity, R.id.tv_vacancy));
        assertEquals("2", text(activity, R.id.tv_people_number));
        assertEquals("15.0", text(activity, R.id.tv_price));
        // 2 × 15.0 = 30.0; with both counts at 2, the test does not tell which of them is
        // multiplied.
        assertEquals("30.0", text(activity, R.id.tv_total_prices));

        // Submits the claim and waits for the screen to finish.
        click(activity.findViewById(R.id.btn_apply));
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.isFinishing();
            }
        });
        // The caller gets RESULT_OK along with the position it passed in.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(4, shadowOf(activity).getResultIntent().getIntExtra("position", -1));
        assertEquals(2, trip(302).get("isApply").getAsInt());
        JsonObject grant = StandIn.server().store().find("mingdiGrants", "orderId", "302");
        // A delta of 0 requires the stored sum to be exactly 30.0.
        assertEquals(30.0, grant.get("sumPrice").getAsDouble(), 0);
    }

    @Test
    public void aTripThatCantClaimTheSubsidyShowsNoneAndSendsNothing() throws Exception {
        // Trip 303 is one that cannot claim a subsidy.
        Intent intent = new Intent().putExtra("type_int_order_id", 303);
        final ApplySubsidyActivity activity = Robolectric.buildActivity(ApplySubsidyActivity.class, intent).setup().get();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits for the toast that shows when the load finds no claim allowed.
                return "该订单不能申请空补".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // With no subsidy info loaded, the tap shows a toast and sends nothing.
        click(activity.findViewById(R.id.btn_apply));
        // Checked straight after the tap, so the answer comes without any server round trip.
        assertEquals("未获取到空补信息", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        // No grant entry is stored for trip 303.
        assertNull(StandIn.server().store().find("mingdiGrants", "orderId", "303"));
    }
}
