/*
 * Checks CoreService's push connection end to end against StandIn's server. Server messages must
 * come out on the RxBus receive tag, texts posted on the action tag must reach the server, and
 * destroying the service must close the connection. The single test follows that order, since the
 * server can only push to driver "1" after that driver's OK has arrived.
 */
package com.renrinix.driver.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.renrinix.driver.network.netty.service.CoreService;
import com.renrinix.driver.utils.RxBus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.functions.Action1;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class CoreServiceTest {

    private static final String RECEIVE = "com.renrinix.driver.action.receive";

    @Test
    public void pushesArriveOnTheReceiveTagAndPostedTextsReachTheServer() throws Exception {
        StandInServer server = StandIn.server();
        final BlockingQueue<String> received = new LinkedBlockingQueue<>();
        // The subscription is made before the service starts, so the queue is listening when the
        // greeting comes.
        Observable<String> receiveObs = RxBus.get().register(RECEIVE, String.class);
        receiveObs.subscribe(new Action1<String>() {
            @Override
            public void call(String s) {
                received.add(s);
            }
        });
        ServiceController<CoreService> service = Robolectric.buildService(CoreService.class).create().startCommand(0, 0);

        // The server greets a new connection with PING; the app's OK names the driver.
        String ping = received.poll(10, TimeUnit.SECONDS);
        assertNotNull("no message from the push server", ping);
        assertTrue(ping, ping.contains("\"method\":\"PING\""));
        String ok = "{\"method\":\"OK\",\"code\":0,\"msg\":\"SUCCESS\",\"con\":{\"id\":\"1\",\"role\":1}}";
        RxBus.get().post("com.renrinix.driver.action", ok);
        // Waits up to 10 seconds, polling every 20 ms, until the server has recorded exactly this
        // OK text.
        long end = System.currentTimeMillis() + 10000;
        while (!server.push().received().contains(ok) && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertTrue(server.push().received().contains(ok));

        String order = "{\"method\":\"1001\",\"code\":0,\"con\":{\"orderNum\":\"T1\"}}";
        // push returns true here because driver "1" now has an open connection on the server.
        assertTrue(server.push().push("1", order));
        assertEquals(order, received.poll(10, TimeUnit.SECONDS));

        // Stopped: the connection closes, so the driver can no longer be reached.
        service.destroy();
        // Keeps pushing until push returns false, meaning the connection is gone; the following
        // assertion fails if the 10-second deadline was reached instead.
        end = System.currentTimeMillis() + 10000;
        while (server.push().push("1", order) && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertTrue(System.currentTimeMillis() < end);
        // Unsubscribes so that this listener does not outlive the test.
        RxBus.get().unregister(RECEIVE, receiveObs);
    }
}
