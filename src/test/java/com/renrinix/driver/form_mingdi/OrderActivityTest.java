/*
 * Tests the carpool order list screen against data in the StandIn server's store, signed in as
 * driver 3, or as driver 6 for paging. Rows are found by the route text containing a trip's
 * lineName. Answers arrive asynchronously, so each lookup is polled with await while the main
 * looper runs. The failure cases cut the network with an RxJavaHooks start hook that fails only
 * Retrofit's subscriptions, and reset the hooks in finally. The last test binds OrderAdapter
 * directly to check what a reused view holder shows.
 */
package com.renrinix.driver.form_mingdi;

import static com.renrinix.driver.form_mingdi.MingdiTests.await;
import static com.renrinix.driver.form_mingdi.MingdiTests.click;
import static com.renrinix.driver.form_mingdi.MingdiTests.trip;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dralalia.xldutils.utils.SharedPreferencesUtils;
import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.renrinix.driver.R;
import com.renrinix.driver.bean.OrderItem;
import com.renrinix.driver.form_mingdi.adapter.OrderAdapter;
import com.renrinix.driver.form_mingdi.network_pin.entity.DrivingOrder;
import com.renrinix.driver.form_mingdi.network_pin.entity.Order;
import com.renrinix.driver.network.StandIn;
import com.renrinix.driver.ui.OrderDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.ConnectException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func2;
import rx.plugins.RxJavaHooks;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class OrderActivityTest {

    @Before
    public void setUp() {
        // The tests read trips 302 to 304 listed for this driver.
        MingdiTests.signIn("3");
    }

    /** The row of this trip in the list, or null. */
    private static View row(RecyclerView list, int tripId) {
        // The lineName comes from the store, so this throws once the trip has been deleted there;
        // the deletion check below uses a name saved beforehand.
        return row(list, trip(tripId).get("lineName").getAsString());
    }

    private static View row(RecyclerView list, String lineName) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            // The id test skips rows that are not order rows, such as the "no data" row; contains
            // is used because the route text carries a label before the name.
            if (child.getId() == R.id.root_layout
                    && ((TextView) child.findViewById(R.id.tv_route)).getText().toString().contains(lineName)) {
                return child;
            }
        }
        return null;
    }

    private static Callable<Boolean> shown(final RecyclerView list, final int tripId) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return row(list, tripId) != null;
            }
        };
    }

    @Test
    public void ordersOpenServeDeleteAndTheTaxiTabIsEmpty() throws Exception {
        OrderActivity activity = Robolectric.buildActivity(OrderActivity.class).setup().get();
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.rv_detail);
        await(shown(list, 302));
        assertEquals("已完成", ((TextView) row(list, 302).findViewById(R.id.tv_state)).getText().toString());
        // Trip 302 is shown as finished, with its tv_lift view visible.
        assertEquals(View.VISIBLE, row(list, 302).findViewById(R.id.tv_lift).getVisibility());

        // A trip in service opens the work screen with its orders.
        await(shown(list, 304));
        // Tapping a trip in service starts WorkActivity with the trip's orders.
        click(row(list, 304));
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Reads the activity through the list's context and peeks without consuming the
                // intent.
                return shadowOf(activity(list)).peekNextStartedActivity() != null;
            }
        });
        // getNextStartedActivity consumes the intent, so the next tap's intent is the first one
        // waiting.
        Intent work = shadowOf(activity).getNextStartedActivity();
        assertEquals(WorkActivity.class.getName(), work.getComponent().getClassName());
        ArrayList<DrivingOrder> orders = work.getParcelableArrayListExtra("data");
        // The first order handed over belongs to trip 304.
        assertEquals(304, orders.get(0).getOrderID());

        // A finished trip opens its detail.
        click(row(list, 302));
        // Read without awaiting: the detail intent is already there once click has idled the
        // looper.
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The OrderItem carries the trip id as a string.
        assertEquals("302", ((OrderItem) detail.getSerializableExtra("data")).getId());
        // The detail screen shows it, as the server answers for it.
        final TextView status = (TextView) Robolectric.buildActivity(OrderDetailActivity.class, detail).setup().get()
                .findViewById(R.id.tv_order_status);
        // The status text stays empty until the server's answer for the order has been shown.
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return status.getText().length() > 0;
            }
        });
        assertEquals("订单状态:待评价", status.getText().toString());

        // Saved before deleting, because trip(303) returns null afterwards and row(list, 303)
        // would then throw.
        final String line303 = trip(303).get("lineName").getAsString();
        // Tapping tv_right on trip 303's row removes the trip; the test waits for the row to
        // disappear and for the store entry to go.
        click(row(list, 303).findViewById(R.id.tv_right));
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return row(list, line303) == null;
            }
        });
        assertNull(trip(303));

        // No taxi orders: the one "no data" row.
        click(((ViewGroup) activity.findViewById(R.id.segment)).getChildAt(1));
        // The second segment child switches to the taxi list; the test waits for a single child
        // that is not an order row.
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getChildCount() == 1 && list.getChildAt(0).getId() != R.id.root_layout;
            }
        });
        assertEquals("暂无订单", ((TextView) list.getChildAt(0)).getText().toString());
    }

    @Test
    public void withoutADriverIdNothingIsAsked() {
        // An empty userId makes the screen stop before asking the server.
        SharedPreferencesUtils.save("userId", "");
        Robolectric.buildActivity(OrderActivity.class).setup();
        // Checked right after setup with no waiting, so the toast appears during creation.
        assertEquals("未获取到userId,请重新登录后再试", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aFailedPullToRefreshLeavesNoRowToTapAndStopsTheSpinner() throws Exception {
        OrderActivity activity = Robolectric.buildActivity(OrderActivity.class).setup().get();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.rv_detail);
        await(shown(list, 302));
        SwipeRefreshLayout refresh = (SwipeRefreshLayout) activity.findViewById(R.id.sr_refresh);
        // Switched off only after the first load, so only the refresh fails.
        offline();
        try {
            pull(refresh);
            await(networkFailed());
        } finally {
            // Reset in finally, so a failed await cannot leave the network off for later tests.
            RxJavaHooks.reset();
        }
        // The spinner must stop and the rows must be gone after the failure.
        assertFalse(refresh.isRefreshing());
        assertNull(row(list, 302));
    }

    @Test
    public void aFailedLoadMoreAsksForTheSamePageAgain() throws Exception {
        // Driver 6 gets 25 trips, more than one page.
        MingdiTests.signIn("6");
        // Added only once: the store is reached through StandIn.server(), and a second run in the
        // same process finds trip 600 already there.
        if (trip(600) == null) {
            for (int i = 0; i < 25; i++) {
                StandIn.server().store().list("mingdiTrips").add(JsonParser.parseString("{id:" + (600 + i)
                        + ",driverId:'6',type:1,state:6,seats:4,lineName:'线路" + i + "',grantPrice:15.0,isApply:1,isRefuse:1,addTime:" + i + "}"));
            }
        }
        OrderActivity activity = Robolectric.buildActivity(OrderActivity.class).setup().get();
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.rv_detail);
        // With 25 trips, 21 = the first 20 trips plus the load-more row.
        await(itemCount(list, 21)); // the first page and the load-more row
        offline();
        try {
            // Bringing position 20, the load-more row, into view asks for the next page, which
            // fails.
            list.scrollToPosition(20);
            await(networkFailed());
        } finally {
            RxJavaHooks.reset();
        }
        // The driver scrolls up and down to the load-more row again.
        list.scrollBy(0, -5000);
        // Scrolling back binds the load-more row again. A count of 25 = 20 + the 5 remaining
        // trips, with no load-more row left, shows the page that failed was asked for again.
        list.scrollBy(0, 5000);
        await(itemCount(list, 25));
        assertEquals(25, list.getAdapter().getItemCount());
    }

    private static Callable<Boolean> itemCount(final RecyclerView list, final int count) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Counts every adapter item, including a load-more or "no data" row.
                return list.getAdapter().getItemCount() == count;
            }
        };
    }

    /** From now until {@link RxJavaHooks#reset()} there is no network: each server call fails. */
    private static void offline() {
        // The hook sees each Observable's OnSubscribe when it is subscribed to and may swap it for
        // another.
        RxJavaHooks.setOnObservableStart(new Func2<Observable, Observable.OnSubscribe, Observable.OnSubscribe>() {
            @Override
            public Observable.OnSubscribe call(Observable observable, Observable.OnSubscribe onSubscribe) {
                // Only OnSubscribe classes from retrofit2 packages are replaced. Other Rx steps
                // still run, so the app's own error handling meets a ConnectException as it would
                // on a failed connection.
                return !onSubscribe.getClass().getName().startsWith("retrofit2") ? onSubscribe : new Observable.OnSubscribe<Object>() {
                    @Override
                    public void call(Subscriber<? super Object> subscriber) {
                        subscriber.onError(new ConnectException("offline"));
                    }
                };
            }
        });
    }

    private static Callable<Boolean> networkFailed() {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Compares only the latest toast.
                return "网络连接失败，请稍后重试".equals(ShadowToast.getTextOfLatestToast());
            }
        };
    }

    /**
     * The driver pulls the list down: the spinner shows and the screen is told (as the end of the
     * spinner's animation, which isn't drawn here, would tell it).
     */
    private static void pull(SwipeRefreshLayout refresh) throws Exception {
        // setRefreshing(true) shows the spinner but does not call the listener, so the private
        // mListener is read by reflection and called directly.
        refresh.setRefreshing(true);
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
    }

    @Test
    public void aRowReusedForAnOrderOfAnotherTypeShowsThatOrdersRouteAndNoPassengerCount() {
        OrderActivity activity = Robolectric.buildActivity(OrderActivity.class).setup().get();
        // A standalone adapter, not attached to the screen's list; the activity only provides a
        // parent for inflating.
        OrderAdapter adapter = new OrderAdapter();
        adapter.setOrderList(Arrays.asList(
                new Gson().fromJson("{type:1,state:2,lineName:'北京西站-首都机场T3',location:'北京西站',num:2}", Order.class),
                new Gson().fromJson("{type:2,state:2,lineName:'国贸-八达岭',location:'国贸',num:4}", Order.class)));
        // A single holder of view type 0 is bound twice, first to the type-1 order with num 2 and
        // then to the type-2 order. The asserts show the second binding replaces everything: the
        // passenger count is hidden and the route and first address are the second order's.
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder((ViewGroup) activity.findViewById(R.id.rv_detail), 0);
        adapter.onBindViewHolder(holder, 0);
        adapter.onBindViewHolder(holder, 1);
        assertEquals(View.GONE, holder.itemView.findViewById(R.id.tv_people_number).getVisibility());
        assertEquals("服务路线:国贸-八达岭", ((TextView) holder.itemView.findViewById(R.id.tv_route)).getText().toString());
        assertEquals("首接地址:国贸", ((TextView) holder.itemView.findViewById(R.id.tv_first_address)).getText().toString());
    }

    private static android.app.Activity activity(View view) {
        // The list was inflated by the activity, so its context is that activity.
        return (android.app.Activity) view.getContext();
    }
}
