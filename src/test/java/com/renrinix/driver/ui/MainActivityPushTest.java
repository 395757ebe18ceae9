/*
 * Tests the driver home, MainActivity, with its push connection against StandIn's server. Orders
 * dispatched through Dispatcher appear as a card and are spoken, grabbing one opens its trip or
 * carpool work screen, pings are answered with OK, a sign-in elsewhere shows a notice, and GPS
 * fixes are kept and uploaded. onDuty() marks the driver's home record on duty, signs in, starts
 * the home and CoreService, and waits until the driver's OK has reached the server. The fields
 * driverId, push and tripOrder record what a test changed, so that disconnect() can restore the
 * shared server records after each test.
 */
package com.renrinix.driver.ui;

import static com.renrinix.driver.ui.bus.Screens.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.renrinix.driver.R;
import com.renrinix.driver.application.MTApplication;
import com.renrinix.driver.bean.Order;
import com.renrinix.driver.form_mingdi.WorkActivity;
import com.renrinix.driver.form_mingdi.network_pin.entity.DrivingOrder;
import com.renrinix.driver.network.StandIn;
import com.renrinix.driver.network.netty.service.CoreService;
import com.renrinix.driver.ui.bus.Screens;
import com.renrinix.driver.ui.trip.TripStateActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.concurrent.Callable;

import standin.Dispatcher;

@RunWith(RobolectricTestRunner.class)
public class MainActivityPushTest {

    /**
     * The push service a test started, or null; destroyed after each test.
     */
    private ServiceController<CoreService> push;
    /**
     * The driver whose home and location records disconnect() resets.
     */
    private String driverId;
    /**
     * The server's record of an order a test took, which disconnect() sets to state 4.
     */
    private JsonObject tripOrder;

    @After
    public void disconnect() {
        // Each reset runs only for what the test set, so tests that never went on duty clean
        // nothing.
        if (push != null) push.destroy();
        if (tripOrder != null) tripOrder.addProperty("state", 4);
        if (driverId != null) {
            // Puts the home record back to state 0 and drops the driver's uploaded location, so
            // the next test starts off duty with no known position.
            home(driverId).addProperty("state", 0);
            StandIn.server().store().list("driverLocations").remove(StandIn.server().store().find("driverLocations", "id", driverId));
        }
        // Runs the tasks still queued on the main looper before the next test starts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static JsonObject home(String driverId) {
        return StandIn.server().store().find("homes", "driverId", driverId);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A fix from the GPS, which the location service then also knows as its last one. */
    private static void fix(double lat, double lon) {
        // The fine-location permission is granted before the fix, so the app's location code is
        // allowed to receive it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lon);
        fix.setTime(System.currentTimeMillis());
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // Delivers the fix to registered listeners; idle() then runs the callbacks posted to the
        // main looper.
        shadowOf(manager).simulateLocation(fix);
        idle();
    }

    /** The next screen started for a result (permission requests passed over). */
    private static ShadowActivity.IntentForResult started(Activity activity) {
        ShadowActivity.IntentForResult next;
        do {
            // Intents without a component, such as permission requests, are skipped; null means no
            // screen was started.
            next = shadowOf(activity).getNextStartedActivityForResult();
        } while (next != null && next.intent.getComponent() == null);
        return next;
    }

    private static int okCount(String driverId) {
        int n = 0;
        for (String text : StandIn.server().push().received()) {
            // Counts OK texts the server received that also carry this driver's id; both parts
            // must match.
            if (text.contains("\"method\":\"OK\"") && text.contains("\"id\":\"" + driverId + "\"")) n++;
        }
        return n;
    }

    /** The home of a driver on duty in this role, with the push service it starts connected. */
    private MainActivity onDuty(String id, int role) throws Exception {
        // Set first so that disconnect() can clean up even if a later step fails.
        driverId = id;
        // The server's home record is put on duty in this role before the home starts, so it opens
        // already working.
        home(id).addProperty("state", 1);
        home(id).addProperty("currentRole", role);
        Screens.signIn(id, role);
        // Counts before starting, so only an OK sent by this home satisfies the wait.
        final int oks = okCount(id);
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The home starts CoreService, but Robolectric does not run it, so the test builds the
        // service itself below.
        assertEquals(CoreService.class.getName(), shadowOf(activity).getNextStartedService().getComponent().getClassName());
        // The speech engine is ready.
        shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        push = Robolectric.buildService(CoreService.class).create().startCommand(0, 0);
        // The server greets the connection with PING; the home's OK names the driver.
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Requires both a new OK on the server and the work-status button showing the text
                // it has while on duty.
                return okCount(driverId) > oks && text(activity, R.id.tv_work_status).equals("下班");
            }
        });
        assertTrue(okCount(id) > oks);
        return activity;
    }

    /** A waiting order of this car type (carpool: 5), pushed to the drivers on duty. */
    private static String order(int carType, String start, String end) {
        // Carpool records (car type 5) use the carpool field names and are stored with carType 1;
        // every other car type uses the other field set with its own carType. Either way
        // Dispatcher.add queues the order and returns its number.
        JsonObject order = new JsonObject();
        if (carType == 5) {
            order.addProperty("userID", 2001);
            order.addProperty("carType", 1);
            order.addProperty("num", 1);
            order.addProperty("name", "乘客");
            order.addProperty("phone", "13900000020");
            order.addProperty("starName", start);
            order.addProperty("starLocation", "116.31,39.90");
            order.addProperty("endName", end);
            order.addProperty("endLocation", "116.61,40.05");
            order.addProperty("takeTime", System.currentTimeMillis());
        } else {
            order.addProperty("carType", carType);
            order.addProperty("typeId", 1);
            order.addProperty("distance", 1.5);
            order.addProperty("userId", "u20");
            order.addProperty("nickName", "乘客");
            order.addProperty("uPhone", "13900000020");
            order.addProperty("startLoc", start);
            order.addProperty("startLat", 43.80);
            order.addProperty("startLon", 87.60);
            order.addProperty("endLoc", end);
            order.addProperty("endLat", 43.85);
            order.addProperty("endLon", 87.55);
        }
        return Dispatcher.of(StandIn.server()).add(order);
    }

    private static void awaitCard(final Activity activity, final String start) throws Exception {
        // Dispatching offers the queued orders to the drivers on duty; the wait ends only when the
        // card shows this start.
        Dispatcher.of(StandIn.server()).dispatch();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.findViewById(R.id.ll_new_order).getVisibility() == View.VISIBLE
                        && text(activity, R.id.tv_start_address).equals(start);
            }
        });
        assertEquals(start, text(activity, R.id.tv_start_address));
    }

    @Test
    public void aPushedOrderIsShownAndSpokenAndAfter30SecondsTheNextOne() throws Exception {
        MainActivity activity = onDuty("1", 1);
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        // Two orders are queued; the card shows the first, and the status starts a 30-second
        // countdown.
        order(1, "火车站", "体育馆");
        order(1, "图书馆", "医院");
        awaitCard(activity, "火车站");
        assertEquals("体育馆", text(activity, R.id.tv_end_address));
        assertTrue(text(activity, R.id.tv_distance).startsWith("距您约"));
        assertEquals("您收到新的出租车订单，从火车站出发，去往体育馆" + text(activity, R.id.tv_distance), shadowOf(tts).getLastSpokenText());
        assertEquals("抢单\n30", text(activity, R.id.tv_order_status));

        // Advancing the clock 31 seconds runs past the countdown, so the card moves to the second
        // order.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertEquals("图书馆", text(activity, R.id.tv_start_address));
        // Closing the card hides it and puts the status back to its waiting text.
        activity.findViewById(R.id.tv_closeOrderView).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.ll_new_order).getVisibility());
        assertEquals("接单中", text(activity, R.id.tv_order_status));
    }

    @Test
    public void aGrabbedOrderOpensItsTripAndOneTakenFirstClosesTheCard() throws Exception {
        // The fix is given before going on duty, so the home and the trip screen already know a
        // position.
        fix(43.83, 87.59);
        final MainActivity activity = onDuty("1", 1);
        String orderNum = order(1, "南湖", "北站");
        awaitCard(activity, "南湖");
        // Tapping the status grabs the order; the card closes and TripStateActivity is started
        // with the order.
        activity.findViewById(R.id.tv_order_status).performClick();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.findViewById(R.id.ll_new_order).getVisibility() == View.GONE;
            }
        });
        ShadowActivity.IntentForResult trip = started(activity);
        assertEquals(TripStateActivity.class.getName(), trip.intent.getComponent().getClassName());
        assertEquals(orderNum, ((Order) trip.intent.getParcelableExtra("data")).getOrderNum());
        JsonObject taken = StandIn.server().store().find("orders", "orderNum", orderNum);
        tripOrder = taken;
        assertEquals("1", taken.get("driverId").getAsString());
        // errState is 1 after the grab and becomes 2 once the driver confirms arriving at the
        // pickup.
        assertEquals(1, taken.get("errState").getAsInt());
        // It is a trip that the trip screen runs, from the fix known: the driver arrives at the pickup.
        TripStateActivity running = Robolectric.buildActivity(TripStateActivity.class, trip.intent).setup().get();
        idle();
        assertEquals("去南湖接乘客", text(running, R.id.tv_tips));
        running.findViewById(R.id.tv_action).performClick();
        // Arriving asks for confirmation; the dialog's positive button sends it.
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        final JsonObject grabbed = taken;
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return grabbed.get("errState").getAsInt() == 2;
            }
        });
        assertEquals(2, taken.get("errState").getAsInt());

        // While the trip runs, back on duty, the driver is offered no other order.
        home("1").addProperty("state", 1);
        // The home is back on duty, yet the new order is not offered while the trip runs, so its
        // dispatch record has no "offered" mark; it is removed so it cannot affect later steps.
        JsonObject notOffered = StandIn.server().store().find("dispatchOrders", "orderNum", order(1, "东湖", "西站"));
        Dispatcher.of(StandIn.server()).dispatch();
        StandIn.server().store().list("dispatchOrders").remove(notOffered);
        assertFalse(notOffered.has("offered"));

        // The passenger cancels: the trip closes on the invalid order and the driver is free again.
        taken.addProperty("state", 4);
        // With the order set to state 4, the trip screen's cancelled result frees the driver, and
        // new cards appear again.
        shadowOf(activity).receiveResult(trip.intent, Activity.RESULT_CANCELED, null);
        String other = order(1, "西湖", "东站");
        awaitCard(activity, "西湖");
        // Assigning the dispatch record to driver "2" before the tap makes the grab fail: the card
        // closes and no screen opens.
        StandIn.server().store().find("dispatchOrders", "orderNum", other).addProperty("driverId", "2");
        activity.findViewById(R.id.tv_order_status).performClick();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.findViewById(R.id.ll_new_order).getVisibility() == View.GONE;
            }
        });
        assertEquals(View.GONE, activity.findViewById(R.id.ll_new_order).getVisibility());
        assertEquals(null, started(activity));
    }

    @Test
    public void aCarpoolOrderGrabbedAfterAnotherWasLetGoOpensItsOwnWork() throws Exception {
        fix(39.90, 116.30);
        final MainActivity activity = onDuty("3", 5);
        // Three carpool orders are queued, so another card still follows after the first is
        // closed.
        order(5, "公主坟东", "机场");
        order(5, "西单北", "机场");
        order(5, "西直门", "机场");
        Dispatcher.of(StandIn.server()).dispatch();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.findViewById(R.id.ll_new_order).getVisibility() == View.VISIBLE;
            }
        });
        activity.findViewById(R.id.tv_closeOrderView).performClick();
        idle();
        // The start is read from whichever card is showing after the first was let go; that is the
        // order grabbed.
        String start = text(activity, R.id.tv_start_address);
        activity.findViewById(R.id.tv_order_status).performClick();
        final Intent[] work = new Intent[1];
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // getNextStartedActivity removes each intent it returns, so the first one with a
                // component is kept in the array across polls.
                Intent next = shadowOf(activity).getNextStartedActivity();
                if (next != null && next.getComponent() != null) work[0] = next;
                return work[0] != null;
            }
        });
        assertEquals(WorkActivity.class.getName(), work[0].getComponent().getClassName());
        DrivingOrder drivingOrder = work[0].getParcelableExtra("data");
        assertEquals(start, drivingOrder.getStarName());
        // A positive orderID shows the server created the carpool order record for the grab.
        assertTrue(StandIn.server().store().find("mingdiOrders", "orderNo", drivingOrder.getOrderNo()).get("orderID").getAsInt() > 0);
        // The work screen opens from the fix known and, on the grab's update push, goes to the pickup.
        ActivityController<WorkActivity> controller = Robolectric.buildActivity(WorkActivity.class, work[0]).setup();
        final WorkActivity workActivity = controller.get();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return workActivity.getTitle().toString().equals("去接乘客");
            }
        });
        assertEquals("去接乘客", workActivity.getTitle().toString());
        assertEquals("到达预约地点", text(workActivity, R.id.btn_batch_processing));
        // The work screen is destroyed, and any cards still showing are closed, so nothing carries
        // into later tests.
        controller.destroy();
        while (activity.findViewById(R.id.ll_new_order).getVisibility() == View.VISIBLE) {
            activity.findViewById(R.id.tv_closeOrderView).performClick();
            idle();
        }
    }

    @Test
    public void aPingIsAnsweredWithOkAndNotByAHomeThatIsGone() throws Exception {
        Screens.signIn("77", 1);
        // A home for driver "77" is created and destroyed first; after the ping it must have sent
        // no OK, since that home is gone.
        Robolectric.buildActivity(MainActivity.class).setup().destroy();
        onDuty("1", 1);
        final int oks = okCount("1");
        Dispatcher.of(StandIn.server()).ping();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return okCount("1") > oks;
            }
        });
        assertTrue(okCount("1") > oks);
        assertEquals(0, okCount("77"));
    }

    @Test
    public void aPushWithoutAnOrderOrWithABrokenOneLeavesTheNextOrdersComing() throws Exception {
        MainActivity activity = onDuty("1", 1);
        // One push has no order body and one has a non-numeric distance; neither may stop the next
        // real order from showing.
        StandIn.server().push().push("1", "{\"method\":\"1001\",\"code\":0}");
        StandIn.server().push().push("1", "{\"method\":\"1001\",\"code\":0,\"con\":{\"distance\":\"far\"}}");
        order(1, "会展中心", "机场");
        awaitCard(activity, "会展中心");
    }

    @Test
    public void signingInElsewhereShowsTheNoticeWhoseButtonLeadsToSignIn() throws Exception {
        final MainActivity activity = onDuty("1", 1);
        // A second connection sends an OK for driver "1" as a newline-ended line; the home then
        // starts OtherLoginActivity and stops CoreService.
        Socket elsewhere = new Socket(InetAddress.getLoopbackAddress(), StandIn.server().push().port());
        OutputStream out = elsewhere.getOutputStream();
        out.write("{\"method\":\"OK\",\"code\":0,\"con\":{\"id\":\"1\",\"role\":1}}\n".getBytes(StandardCharsets.UTF_8));
        out.flush();
        final ShadowActivity.IntentForResult[] notice = new ShadowActivity.IntentForResult[1];
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // started() is called on each poll until some screen has been started.
                if (notice[0] == null) notice[0] = started(activity);
                return notice[0] != null;
            }
        });
        elsewhere.close();
        assertEquals(OtherLoginActivity.class.getName(), notice[0].intent.getComponent().getClassName());
        assertEquals(CoreService.class.getName(), shadowOf(activity).getNextStoppedService().getComponent().getClassName());
        OtherLoginActivity other = Robolectric.buildActivity(OtherLoginActivity.class, notice[0].intent).setup().get();
        other.findViewById(R.id.tv_action).performClick();
        assertTrue(other.isFinishing());
        // The notice's result makes the home open SignInActivity and finish.
        shadowOf(activity).receiveResult(notice[0].intent, shadowOf(other).getResultCode(), null);
        assertEquals(SignInActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theLockedScreenOrderOpensTheHomeOrCloses() {
        ActivityController<NewOrder4LockedActivity> controller = Robolectric.buildActivity(NewOrder4LockedActivity.class).setup();
        NewOrder4LockedActivity locked = controller.get();
        // Grabbing from the locked-screen card opens the home; closing the card finishes this
        // screen.
        locked.findViewById(R.id.tv_order_status).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(locked).getNextStartedActivity().getComponent().getClassName());
        idle();
        locked.findViewById(R.id.tv_closeOrderView).performClick();
        assertTrue(locked.isFinishing());
        // The lock screen, put aside for the home, is back once this screen is gone.
        controller.destroy();
        // After the screen is destroyed, the keyguard lock reports enabled again.
        KeyguardManager keyguard = (KeyguardManager) locked.getSystemService(Context.KEYGUARD_SERVICE);
        assertTrue(shadowOf(keyguard.newKeyguardLock("")).isEnabled());
    }

    @Test
    public void eachFixIsKeptAndUploadedOnDuty() throws Exception {
        // The permission is granted before the home starts, as well as again in fix().
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        onDuty("1", 1);
        fix(43.83, 87.59);
        // The fix is stored in MTApplication at once, while the upload to the server is awaited
        // separately below.
        assertEquals(43.83, MTApplication.lat, 1e-9);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                JsonObject at = StandIn.server().store().find("driverLocations", "id", "1");
                return at != null && at.get("lat").getAsDouble() == 43.83;
            }
        });
        JsonObject at = StandIn.server().store().find("driverLocations", "id", "1");
        assertEquals(87.59, at.get("lon").getAsDouble(), 1e-9);
    }

    @Test
    public void aTripInProgressIsOfferedToGoBackIn() throws Exception {
        // Set so that disconnect() resets this driver's home and location afterwards.
        driverId = "1";
        String orderNum = order(1, "南湖", "北站");
        // The grab is made through the API before any home exists; home state 2 then shows a trip
        // in progress.
        StandIn.grab("1", orderNum);
        tripOrder = StandIn.server().store().find("orders", "orderNum", orderNum);
        assertEquals(2, home("1").get("state").getAsInt());
        Screens.signIn("1", 1);
        fix(43.83, 87.59);
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The home offers to go back into the trip with a dialog; the test waits until it
                // is showing.
                return ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing();
            }
        });
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        ShadowActivity.IntentForResult trip = started(activity);
        assertEquals(TripStateActivity.class.getName(), trip.intent.getComponent().getClassName());
        // The trip screen is opened with type 1 and the taken order, and it shows the way to the
        // pickup.
        assertEquals(1, trip.intent.getIntExtra("type", 0));
        assertEquals(orderNum, ((Order) trip.intent.getParcelableExtra("data")).getOrderNum());
        TripStateActivity running = Robolectric.buildActivity(TripStateActivity.class, trip.intent).setup().get();
        idle();
        assertEquals("去南湖接乘客", text(running, R.id.tv_tips));
    }
}
