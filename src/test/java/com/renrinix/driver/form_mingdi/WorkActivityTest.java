/*
 * Tests the carpool work screen, WorkActivity, under Robolectric against the server that
 * StandIn.server() runs. The assertions cover what the screen shows and speaks, and the order and
 * trip records that the server holds. Before every test, setUp signs in account "3". Each test
 * then opens the screen on a trip's orders through open(), which also completes the speech
 * engine's init so that later spoken text can be read. Server answers arrive asynchronously, so
 * each step waits with await on a Callable, such as state() or titleIs(), before asserting. The
 * push test first connects CoreService through connectPush() so that server pushes reach the open
 * screen.
 */
package com.renrinix.driver.form_mingdi;

import static com.renrinix.driver.form_mingdi.MingdiTests.await;
import static com.renrinix.driver.form_mingdi.MingdiTests.click;
import static com.renrinix.driver.form_mingdi.MingdiTests.confirm;
import static com.renrinix.driver.form_mingdi.MingdiTests.order;
import static com.renrinix.driver.form_mingdi.MingdiTests.orders;
import static com.renrinix.driver.form_mingdi.MingdiTests.trip;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.speech.tts.TextToSpeech;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.renrinix.driver.R;
import com.renrinix.driver.form_mingdi.adapter.GalleryAdapter;
import com.renrinix.driver.form_mingdi.network_pin.entity.DrivingOrder;
import com.renrinix.driver.network.StandIn;
import com.renrinix.driver.network.netty.service.CoreService;
import com.renrinix.driver.utils.RxBus;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.ArrayList;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.functions.Action1;
import standin.MingdiMethods;

@RunWith(RobolectricTestRunner.class)
public class WorkActivityTest {

    @Before
    public void setUp() {
        // Runs before every test, so each one starts from the same signed-in account; the push
        // test later names the same id "3" to the push server.
        MingdiTests.signIn("3");
    }

    /** Opens the work screen on a trip, as the order list does. */
    private WorkActivity open(int tripId) {
        // WorkActivity takes its passengers from the parcelable list under "data"; the "type"
        // value 1 is passed exactly as given here.
        Intent intent = new Intent().putExtra("type", 1).putParcelableArrayListExtra("data", orders(tripId));
        // setup() runs create, start and resume, so the views can be looked up as soon as the
        // activity is returned.
        WorkActivity activity = Robolectric.buildActivity(WorkActivity.class, intent).setup().get();
        // The speech engine is ready.
        shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        return activity;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Reads the last TextToSpeech instance, so it reports what the most recently opened screen
     * spoke, and only after open() has completed that engine's init.
     */
    private static String spoken() {
        return shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText();
    }

    /**
     * Returns a condition rather than a value, so that await can re-read the server's order record
     * on each poll until its state matches.
     */
    private static Callable<Boolean> state(final String orderNo, final int state) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return order(orderNo).get("state").getAsInt() == state;
            }
        };
    }

    @Test
    public void arriveBoardDeliverThenTheNextPassengerAndCancel() throws Exception {
        final WorkActivity activity = open(301);
        assertEquals("去接乘客", activity.getTitle().toString());
        assertEquals("北京西站北广场", text(activity, R.id.tv_origin));

        // Navigation starts an ACTION_VIEW geo intent; the assertion checks only the prefix:
        // coordinates, query coordinates and the start of the URI-encoded pickup name.
        click(activity.findViewById(R.id.iv_nav));
        Intent navi = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, navi.getAction());
        assertTrue(navi.getData().toString(), navi.getData().toString().startsWith("geo:39.8963,116.3213?q=39.8963,116.3213(" + android.net.Uri.encode("北京西站北广场")));

        // Each step needs the confirmation dialog before its request is sent; the test then waits
        // first for the server record (state 3) and then for the title, because the screen updates
        // only after the answer arrives.
        click(activity.findViewById(R.id.btn_batch_processing));
        confirm(activity);
        await(state("MD301A", 3));
        await(titleIs(activity, "等候乘客"));
        assertEquals("等候乘客", activity.getTitle().toString());
        // The served order moved to the end of the strip, and the strip's selection with it.
        RecyclerView strip = (RecyclerView) activity.findViewById(R.id.rv_passenger);
        // With two passengers, index 1 is the end of the strip, so the selection followed the
        // served order there.
        assertEquals(1, ((GalleryAdapter) strip.getAdapter()).selectPosition);

        click(activity.findViewById(R.id.btn_batch_processing));
        confirm(activity);
        await(state("MD301A", 4));
        await(titleIs(activity, "服务中"));
        assertEquals("服务中", activity.getTitle().toString());

        // Delivering the first passenger (state 5) makes the screen switch to the next one: the
        // origin changes, the title returns to the pickup title, and the next stop is announced.
        click(activity.findViewById(R.id.btn_batch_processing));
        confirm(activity);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "西直门地铁站".equals(text(activity, R.id.tv_origin));
            }
        });
        assertEquals(5, order("MD301A").get("state").getAsInt());
        assertEquals("去接乘客", activity.getTitle().toString());
        assertEquals("准备出发，下一站去往首都机场T3航站楼", spoken());

        // The first right-hand toolbar button cancels the current passenger after confirmation.
        // Once MD301B is cancelled (state 7) and no passenger is left, the screen finishes with
        // RESULT_OK and the trip record reaches state 5.
        click(activity.getRightButton(0));
        confirm(activity);
        await(state("MD301B", 7));
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.isFinishing();
            }
        });
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(5, trip(301).get("state").getAsInt());
    }

    @Test
    public void pushesAddMoveAndCancelPassengersAndRefusingStopsNewOnes() throws Exception {
        // The push service is connected before the screen opens, so pushes addressed to driver "3"
        // are delivered while it is showing.
        ServiceController<CoreService> push = connectPush("3");
        final WorkActivity activity = open(304);
        final RecyclerView strip = (RecyclerView) activity.findViewById(R.id.rv_passenger);

        // Trip 304 starts with two passengers; the joining order makes the strip's item count 3,
        // and the new passenger becomes the one shown and announced.
        assertTrue(MingdiMethods.passengerJoins(StandIn.server(), "MD400A", 304));
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return strip.getAdapter().getItemCount() == 3;
            }
        });
        assertEquals("公主坟", text(activity, R.id.tv_origin));
        assertEquals("您收到新的拼车订单，从公主坟出发，去往首都机场T3航站楼", spoken());

        // getChildAt only sees laid-out rows, so the wait requires three children and the expected
        // name in the third row before that row is clicked.
        assertTrue(MingdiMethods.passengerMoves(StandIn.server(), "MD304B", "太阳宫", "116.4481,39.9732"));
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return strip.getChildCount() == 3
                        && "郑先生".equals(((TextView) strip.getChildAt(2).findViewById(R.id.tv_name)).getText().toString());
            }
        });
        // Clicking a row selects that passenger, so the origin shows the moved pickup at once.
        click(strip.getChildAt(2));
        assertEquals("太阳宫", text(activity, R.id.tv_origin));

        // A cancelled passenger leaves; the screen goes on with the others.
        assertTrue(MingdiMethods.passengerCancels(StandIn.server(), "MD400A"));
        // The item count drops from 3 to 2; the screen must not finish and must select another
        // remaining passenger.
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return strip.getAdapter().getItemCount() == 2;
            }
        });
        assertFalse(activity.isFinishing());
        assertEquals("国贸地铁站", text(activity, R.id.tv_origin));

        // Refusing new passengers needs a confirmation; the server records it on the trip as
        // isRefuse 2.
        click(activity.findViewById(R.id.iv_refuse));
        confirm(activity);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return trip(304).get("isRefuse").getAsInt() == 2;
            }
        });
        // Destroying the service closes its connection, so later tests do not receive pushes for
        // this driver.
        push.destroy();
    }

    @Test
    public void batchDeliveryOfTheChosenPassengers() throws Exception {
        // Trip 305 has two orders, which both appear as rows on the batch screen.
        WorkActivity work = open(305);
        click(work.findViewById(R.id.btn_batch));
        // The intent started for a result is used twice: to build BatchActivity and, at the end,
        // to route its result back to the work screen.
        Intent toBatch = shadowOf(work).getNextStartedActivityForResult().intent;
        final BatchActivity batch = Robolectric.buildActivity(BatchActivity.class, toBatch).setup().get();
        RecyclerView rows = (RecyclerView) batch.findViewById(R.id.rv_detail);
        assertEquals(2, rows.getAdapter().getItemCount());

        // Nothing chosen: nothing is sent.
        click(batch.findViewById(R.id.btn_sure));
        // With no row checked, the sure button neither sends anything nor finishes the batch
        // screen.
        assertFalse(batch.isFinishing());

        // The select-all checkbox checks both rows, so both orders are delivered and reach state 5
        // on the server.
        click(batch.findViewById(R.id.cb_all));
        click(batch.findViewById(R.id.btn_sure));
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return batch.isFinishing();
            }
        });
        assertEquals(5, order("MD305A").get("state").getAsInt());
        assertEquals(5, order("MD305B").get("state").getAsInt());

        // The batch result carries the delivered orders; when it is handed back to the work screen
        // and every passenger is done, that screen finishes too.
        ArrayList<DrivingOrder> done = shadowOf(batch).getResultIntent().getParcelableArrayListExtra("data");
        assertEquals(2, done.size());
        shadowOf(work).receiveResult(toBatch, shadowOf(batch).getResultCode(), shadowOf(batch).getResultIntent());
        assertTrue(work.isFinishing());
    }

    /** Starts the push service and names the driver to the push server, as the main screen does. */
    private static ServiceController<CoreService> connectPush(String driverId) throws Exception {
        // Collects everything the service posts on the receive tag, including the server's
        // greeting.
        final BlockingQueue<String> received = new LinkedBlockingQueue<>();
        Observable<String> receiveObs = RxBus.get().register("com.renrinix.driver.action.receive", String.class);
        receiveObs.subscribe(new Action1<String>() {
            @Override
            public void call(String s) {
                received.add(s);
            }
        });
        // Started after the subscription, so the queue is already listening when the first message
        // arrives.
        ServiceController<CoreService> service = Robolectric.buildService(CoreService.class).create().startCommand(0, 0);
        // Waits up to 10 seconds for the greeting; the message is discarded, and on timeout the
        // method simply goes on.
        received.poll(10, TimeUnit.SECONDS);
        // Role 5 is sent with the driver id, as the carpool driver's home sends it.
        String ok = "{\"method\":\"OK\",\"code\":0,\"msg\":\"SUCCESS\",\"con\":{\"id\":\"" + driverId + "\",\"role\":5}}";
        // Texts posted on the action tag are written to the server by the service.
        RxBus.get().post("com.renrinix.driver.action", ok);
        // Polls up to 1000 × 10 ms = 10 s for the server to record this exact text; on timeout the
        // loop ends without failing.
        for (int i = 0; i < 1000 && !StandIn.server().push().received().contains(ok); i++) {
            Thread.sleep(10);
        }
        // Unsubscribes so that this listener does not keep collecting messages during later tests.
        RxBus.get().unregister("com.renrinix.driver.action.receive", receiveObs);
        return service;
    }

    /** The answer has reached the screen: its title says so. */
    private static Callable<Boolean> titleIs(final Activity activity, final String title) {
        // Compares the whole title, so a partial or old title keeps the wait going.
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return title.equals(activity.getTitle().toString());
            }
        };
    }
}
