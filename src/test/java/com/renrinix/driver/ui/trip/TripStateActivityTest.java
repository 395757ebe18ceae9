/*
 * Runs a trip screen through its states and its settlement screens under Robolectric, checking
 * labels, fares and the orders kept in the store from StandIn.server(). start builds
 * TripStateActivity from an order read out of that store, fix feeds it GPS locations, and click,
 * confirm and act press buttons and accept their dialogs. Screens the trip opens are caught with
 * await(Activity) and built from their Intents. Their results are handed back with receiveResult.
 * Every wait goes through await(Callable), which idles the main looper between checks and fails
 * with the latest toast in its message.
 */
package com.renrinix.driver.ui.trip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.TextView;

import com.dralalia.xldutils.utils.SharedPreferencesUtils;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.renrinix.driver.R;
import com.renrinix.driver.bean.Order;
import com.renrinix.driver.network.ApiService;
import com.renrinix.driver.network.HttpManager;
import com.renrinix.driver.network.RRetrofit;
import com.renrinix.driver.network.StandIn;
import com.renrinix.driver.network.netty.service.CoreService;
import com.renrinix.driver.utils.RxBus;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class TripStateActivityTest {

    /**
     * Time stamp for the next location; each call to fix adds 6000 ms, so consecutive locations
     * are six seconds apart.
     */
    private long fixTime = System.currentTimeMillis();

    @Before
    public void signIn() {
        SharedPreferencesUtils.save("userId", "4");
        SharedPreferencesUtils.save("userRole", 1);
        SharedPreferencesUtils.save("userIsLogin", true);
        // Grants fine location so the screen is allowed to take the locations that fix simulates.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @Test
    public void tripGoesThroughItsStatesToSettlement() throws Exception {
        final TripStateActivity trip = start("E701", 2, 0);
        fix(43.80, 87.60);
        // The driver's position has to reach the server's driverLocations entry for id "4" before
        // its latitude is read.
        await(new Callable<Boolean>() {
            public Boolean call() {
                return StandIn.server().store().find("driverLocations", "id", "4") != null;
            }
        });
        assertEquals(43.80, StandIn.server().store().find("driverLocations", "id", "4").get("lat").getAsDouble(), 1e-9);
        assertEquals("去红山公园接刘女士", text(trip, R.id.tv_tips));
        click(trip, R.id.tv_guide);
        // Before service starts, navigation heads for the pickup, whose coordinates go into the
        // started Intent's data with six decimals.
        assertTrue(shadowOf(trip).getNextStartedActivity().getDataString().contains("dlat=43.810000&dlon=87.610000"));

        // act presses the action button, confirms the dialog and waits until the button shows the
        // next label.
        act(trip, "开始计费");
        click(trip, R.id.tv_guide);
        assertEquals("您正在等待乘客上车，请在乘客上车后再执行导航操作！", ShadowToast.getTextOfLatestToast());
        act(trip, "结束计费");

        // In service: the fare grows with the way driven, 0.05° of longitude east to west here.
        fix(43.81, 87.61);
        // Waiting for lastLat on the order and the first fare on screen makes sure the next
        // location is measured from this one.
        await(new Callable<Boolean>() {
            public Boolean call() {
                // The first fare is on the screen before the next fix, so it can't come in after it.
                return order("E701").has("lastLat") && text(trip, R.id.tv_driving_price).equals("12.00元");
            }
        });
        // From 87.61 to 87.56 is 0.05° of longitude; at latitude 43.81 that is about 0.05 × 111.19
        // km × cos 43.81° ≈ 4.01 km, the distance shown.
        fix(43.81, 87.56);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return text(trip, R.id.tv_driving_price).equals("14.53元");
            }
        });
        assertEquals("行驶:4.01公里", text(trip, R.id.tv_driving_distance));

        click(trip, R.id.tv_action);
        confirm();
        // Ending service opens the settlement screen with the order number as an extra.
        final Intent settle = await(trip);
        assertEquals(SettlementOrderActivity.class.getName(), settle.getComponent().getClassName());
        assertEquals("E701", settle.getStringExtra("orderNum"));

        // Settlement: an extra amount needs its remark.
        final SettlementOrderActivity settlement = Robolectric.buildActivity(SettlementOrderActivity.class, settle).setup().get();
        assertEquals("4.81公里", text(settlement, R.id.tv_driving_distance));
        assertEquals("18.54元", text(settlement, R.id.tv_total_money));
        ((EditText) settlement.findViewById(R.id.et_other_money)).setText("5");
        // An extra amount without its remark is refused with a toast, before any confirmation
        // dialog.
        click(settlement, R.id.tv_action);
        assertEquals("请输入其他费用的说明！", ShadowToast.getTextOfLatestToast());
        ((EditText) settlement.findViewById(R.id.et_remark)).setText("高速费");
        click(settlement, R.id.tv_action);
        confirm();
        awaitFinish(settlement);
        // The stored order money is the total plus the extra amount: 18.54 + 5 = 23.54.
        assertEquals(23.54, order("E701").get("orderMoney").getAsDouble(), 1e-9);
        assertEquals("高速费", order("E701").get("remark").getAsString());
        assertEquals(Activity.RESULT_OK, shadowOf(settlement).getResultCode());

        // The trip screen finishes with OK once settlement returns OK.
        shadowOf(trip).receiveResult(settle, Activity.RESULT_OK, null);
        assertTrue(trip.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(trip).getResultCode());
    }

    @Test
    public void taxiTripInServiceSettlesTheMeteredAmount() throws Exception {
        // A taxi order, role 1 and type 1, is already in service: the action button ends service
        // at once and settlement goes to TaxiSettlementActivity.
        TripStateActivity trip = start("T705", 1, 1);
        assertEquals("结束服务", text(trip, R.id.tv_action));
        click(trip, R.id.tv_action);
        confirm();
        Intent settle = await(trip);
        assertEquals(TaxiSettlementActivity.class.getName(), settle.getComponent().getClassName());

        TaxiSettlementActivity taxi = Robolectric.buildActivity(TaxiSettlementActivity.class, settle).setup().get();
        assertEquals("北门", text(taxi, R.id.tv_start_address));
        click(taxi, R.id.tv_action);
        // An empty amount and then zero are refused locally with toasts; 35.5 is accepted, stored
        // as the order's money, and the order's state becomes 1.
        assertEquals("金额不能为空！", ShadowToast.getTextOfLatestToast());
        ((EditText) taxi.findViewById(R.id.et_money)).setText("0");
        click(taxi, R.id.tv_action);
        assertEquals("金额不能低于0.01", ShadowToast.getTextOfLatestToast());
        ((EditText) taxi.findViewById(R.id.et_money)).setText("35.5");
        click(taxi, R.id.tv_action);
        awaitFinish(taxi);
        assertEquals(Activity.RESULT_OK, shadowOf(taxi).getResultCode());
        assertEquals(35.5, order("T705").get("orderMoney").getAsDouble(), 1e-9);
        assertEquals(1, order("T705").get("state").getAsInt());
    }

    @Test
    public void tripClosesOnCancelsAndOnAnOrderNoLongerValid() throws Exception {
        // The driver cancels while going to the pickup.
        TripStateActivity trip = start("E702", 2, 0);
        // The idle lets the click's dialog appear before confirm reaches for it.
        trip.getRightButton(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        confirm();
        awaitFinish(trip);
        // A driver cancel closes the trip with result code 12 and sets the order's state to 4.
        assertEquals(12, shadowOf(trip).getResultCode());
        assertEquals(4, order("E702").get("state").getAsInt());

        // The passenger cancels: the server pushes 1009 to the driver's connection.
        ServiceController<CoreService> push = Robolectric.buildService(CoreService.class).create().startCommand(0, 0);
        // Repeats until the push to driver "4" succeeds: each try posts an OK message for driver
        // "4", role 1, on RxBus, then sends a PING; the loop ends when push returns true.
        await(new Callable<Boolean>() {
            public Boolean call() {
                RxBus.get().post("com.renrinix.driver.action", "{\"method\":\"OK\",\"code\":0,\"con\":{\"id\":\"4\",\"role\":1}}");
                return StandIn.server().push().push("4", "{\"method\":\"PING\",\"code\":0}");
            }
        });
        trip = start("E703", 2, 0);
        // Cancels E703 through the API as role 2 and blocks for the answer; the pushed cancel that
        // follows closes the trip with code 12.
        RRetrofit.getInstance().create(ApiService.class).baseJsonObjectRequest(HttpManager.ParamsBuilder
                .create("app/cancel/cancelOrder").append("role", 2).append("orderNum", "E703").build(true)).toBlocking().first();
        awaitFinish(trip);
        push.destroy();
        assertEquals(12, shadowOf(trip).getResultCode());

        // An order the passenger cancelled before the driver arrived: code 2 closes the trip.
        trip = start("E704", 2, 0);
        click(trip, R.id.tv_action);
        confirm();
        awaitFinish(trip);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(trip).getResultCode());
    }

    /**
     * The Order extra is parsed by Gson from the store's entry, so the screen starts from what the
     * server holds; role and type go in as extras.
     */
    private TripStateActivity start(String orderNum, int role, int type) {
        Order order = new Gson().fromJson(order(orderNum), Order.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TripStateActivity.class)
                .putExtra("data", order).putExtra("role", role).putExtra("type", type);
        return Robolectric.buildActivity(TripStateActivity.class, intent).setup().get();
    }

    private static JsonObject order(String orderNum) {
        return StandIn.server().store().find("orders", "orderNum", orderNum);
    }

    private void fix(double lat, double lng) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setAccuracy(5);
        fixTime += 6000;
        location.setTime(fixTime);
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // The looper's clock moves six seconds, matching fixTime, before the location is
        // delivered; the idle after it runs the work the location sets off.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        shadowOf(manager).simulateLocation(location);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Confirms the screen's dialog, then waits for the state the server answers with. */
    private void act(final TripStateActivity trip, final String nextAction) throws Exception {
        click(trip, R.id.tv_action);
        confirm();
        await(new Callable<Boolean>() {
            public Boolean call() {
                return text(trip, R.id.tv_action).equals(nextAction);
            }
        });
    }

    /** Clicks and lets the main looper run (ButterKnife takes one click a frame). */
    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * getNextStartedActivity takes the Intent off Robolectric's list, so it is kept in started[0]
     * and returned; a second call would not see it.
     */
    private static Intent await(final Activity activity) throws Exception {
        final Intent[] started = new Intent[1];
        await(new Callable<Boolean>() {
            public Boolean call() {
                started[0] = shadowOf(activity).getNextStartedActivity();
                return started[0] != null;
            }
        });
        return started[0];
    }

    private static void awaitFinish(final Activity activity) throws Exception {
        await(new Callable<Boolean>() {
            public Boolean call() {
                return activity.isFinishing();
            }
        });
    }

    /**
     * Checks once, then up to 500 more times with the looper idled and 10 ms slept between tries,
     * about five seconds of sleep at most; on timeout the latest toast in the message shows what
     * the screen last said.
     */
    private static void await(Callable<Boolean> done) throws Exception {
        boolean ok = done.call();
        for (int i = 0; i < 500 && !ok; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
            ok = done.call();
        }
        assertTrue("timed out, last toast: " + ShadowToast.getTextOfLatestToast(), ok);
    }

}
