package com.renrinix.driver.form_mingdi;

import static com.renrinix.driver.form_mingdi.MingdiTests.await;
import static com.renrinix.driver.form_mingdi.MingdiTests.click;
import static com.renrinix.driver.form_mingdi.MingdiTests.trip;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dralalia.xldutils.utils.SharedPreferencesUtils;
import com.renrinix.driver.R;
import com.renrinix.driver.bean.OrderItem;
import com.renrinix.driver.form_mingdi.network_pin.entity.DrivingOrder;
import com.renrinix.driver.ui.OrderDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class OrderActivityTest {

    @Before
    public void setUp() {
        MingdiTests.signIn("3");
    }

    /** The row of this trip in the list, or null. */
    private static View row(RecyclerView list, int tripId) {
        return row(list, trip(tripId).get("lineName").getAsString());
    }

    private static View row(RecyclerView list, String lineName) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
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
        assertEquals(View.VISIBLE, row(list, 302).findViewById(R.id.tv_lift).getVisibility());

        // A trip in service opens the work screen with its orders.
        await(shown(list, 304));
        click(row(list, 304));
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(activity(list)).peekNextStartedActivity() != null;
            }
        });
        Intent work = shadowOf(activity).getNextStartedActivity();
        assertEquals(WorkActivity.class.getName(), work.getComponent().getClassName());
        ArrayList<DrivingOrder> orders = work.getParcelableArrayListExtra("data");
        assertEquals(304, orders.get(0).getOrderID());

        // A finished trip opens its detail.
        click(row(list, 302));
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("302", ((OrderItem) detail.getSerializableExtra("data")).getId());
        // The detail screen shows it, as the server answers for it.
        final TextView status = (TextView) Robolectric.buildActivity(OrderDetailActivity.class, detail).setup().get()
                .findViewById(R.id.tv_order_status);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return status.getText().length() > 0;
            }
        });
        assertEquals("订单状态:待评价", status.getText().toString());

        final String line303 = trip(303).get("lineName").getAsString();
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
        SharedPreferencesUtils.save("userId", "");
        Robolectric.buildActivity(OrderActivity.class).setup();
        assertEquals("未获取到userId,请重新登录后再试", ShadowToast.getTextOfLatestToast());
    }

    private static android.app.Activity activity(View view) {
        return (android.app.Activity) view.getContext();
    }
}
