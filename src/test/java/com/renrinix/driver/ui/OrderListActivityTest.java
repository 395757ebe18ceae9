/*
 * Builds OrderListActivity for a driver whose orders sit in the server's store, and checks each
 * order's row by its start address. rows marks a tab's fragment visible, then polls until its
 * RecyclerView holds at least three items. find creates and binds a fresh holder for each adapter
 * position, so rows off screen can be read too. click asserts the action label before pressing it.
 * The first test covers calling, entering a running trip, deleting, paying and the unpaid tab. The
 * second makes page 2 fail once and checks it is asked for again on the next scroll.
 */
package com.renrinix.driver.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dralalia.xldutils.utils.SharedPreferencesUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.renrinix.driver.R;
import com.renrinix.driver.application.MTApplication;
import com.renrinix.driver.bean.Order;
import com.renrinix.driver.network.StandIn;
import com.renrinix.driver.ui.trip.TripStateActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.Dispatcher;

@RunWith(RobolectricTestRunner.class)
public class OrderListActivityTest {

    @Test
    public void listsTheDriversOrdersAndActsOnTheirRows() throws Exception {
        SharedPreferencesUtils.save("userId", "1");
        SharedPreferencesUtils.save("userRole", 1);
        // The role is set on MTApplication as well as in preferences. The trip intent later must
        // carry role 1.
        MTApplication.role = 1;
        // The trip the driver has running: an order he grabbed.
        JsonObject waiting = JsonParser.parseString("{\"carType\":1,\"typeId\":1,\"distance\":2.2,\"nickName\":\"马先生\","
                + "\"uPhone\":\"13900000009\",\"startLoc\":\"水磨沟公园\",\"startLat\":43.83,\"startLon\":87.65,"
                + "\"endLoc\":\"红山公园\",\"endLat\":43.81,\"endLon\":87.61}").getAsJsonObject();
        // Dispatcher.add stores the order and returns its order number. grab gives it to driver 1,
        // and isCashPay 1 makes it a cash order.
        String running = Dispatcher.of(StandIn.server()).add(waiting);
        StandIn.grab("1", running);
        StandIn.server().store().find("orders", "orderNum", running).addProperty("isCashPay", 1);
        OrderListActivity list = Robolectric.buildActivity(OrderListActivity.class).setup().get();
        // Tab 0 holds all of the driver's orders.
        RecyclerView all = rows(list, 0);

        // Passenger still to pay: call.
        View unpaid = row(all, "西大桥");
        assertEquals("客户未付款", text(unpaid, R.id.tv_status));
        click(unpaid, "联系客户");
        // The call action starts an intent whose data is a tel: URI with the passenger's phone.
        assertEquals("tel:13900000006", shadowOf(list).getNextStartedActivity().getDataString());

        // The trip in progress, paid in cash: continued with the driver's role.
        View inTrip = row(all, "水磨沟公园");
        click(inTrip, "进入行程");
        Intent trip = null;
        // Entering the trip starts no activity at once, so the loop idles and polls
        // getNextStartedActivity until an intent comes.
        for (int i = 0; i < 500 && trip == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
            trip = shadowOf(list).getNextStartedActivity();
        }
        assertEquals(TripStateActivity.class.getName(), trip.getComponent().getClassName());
        assertEquals(1, trip.getIntExtra("role", 0));
        assertEquals(running, ((Order) trip.getParcelableExtra("data")).getOrderNum());
        StandIn.server().store().find("orders", "orderNum", running).addProperty("state", 4);
        StandIn.server().store().find("homes", "driverId", "1").addProperty("state", 0);

        // A finished order is deleted.
        click(row(all, "小西门"), "删除订单");
        // Waits until no bound row shows 小西门. The store check then shows order L708 itself was
        // deleted, not just its row.
        for (int i = 0; i < 500 && find(all, "小西门") != null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertNull(find(all, "小西门"));
        assertNull(StandIn.server().store().find("orders", "orderNum", "L708"));

        // A cash order to pay opens its detail; once paid, the row comes back marked.
        click(row(all, "碾子沟"), "立即支付");
        Intent detailIntent = shadowOf(list).getNextStartedActivity();
        OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class, detailIntent).setup().get();
        // Hands the payment result straight to the detail's handleMessage as message what 1 with a
        // result string. finish then lets its result code and intent go back to the list through
        // receiveResult.
        detail.handleMessage(Message.obtain(null, 1, "resultStatus={9000};memo={};result={}"));
        detail.finish();
        shadowOf(list).receiveResult(detailIntent, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        // Once the paid result comes back, the 碾子沟 row offers 删除订单, like a finished order.
        assertEquals("删除订单", text(row(all, "碾子沟"), R.id.tv_action));

        // The unpaid tab: only orders still to pay.
        RecyclerView toPay = rows(list, 1);
        assertTrue(find(toPay, "西大桥") != null);
        assertNull(find(toPay, "友好商场"));
    }

    @Test
    public void aFailedLoadMoreIsAskedForAgain() throws Exception {
        // Driver 9 has 21 orders: two pages.
        SharedPreferencesUtils.save("userId", "9");
        // Edits the store's own list in place. Copy i of E704 gets id "9"+i and number "P9"+i, for
        // example i = 20 gives 920 and P920, so all 21 copies are distinct and belong to driver 9.
        JsonArray orders = StandIn.server().store().list("orders");
        for (int i = 0; i < 21; i++) {
            JsonObject order = StandIn.server().store().find("orders", "orderNum", "E704").deepCopy();
            order.addProperty("id", "9" + i);
            order.addProperty("orderNum", "P9" + i);
            order.addProperty("driverId", "9");
            orders.add(order);
        }
        OrderListActivity list = Robolectric.buildActivity(OrderListActivity.class).setup().get();
        RecyclerView all = rows(list, 0);
        // awaitCount only waits and does not assert. Here it lets the first load finish before the
        // broken record is added.
        awaitCount(all, 21);
        // Page 2 fails once (the server can't read an order it holds), then is asked for again.
        JsonObject broken = new JsonObject();
        // The record has only a driverId, so it falls among driver 9's orders on the next page.
        broken.addProperty("driverId", "9");
        orders.add(broken);
        all.scrollBy(0, 100000);
        // Polls until the network failure toast shows the page 2 request failed.
        for (int i = 0; i < 500 && !"网络连接失败，请稍后重试".equals(ShadowToast.getTextOfLatestToast()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        orders.remove(broken);
        // Scrolling up and back down to the end asks for the page again. The count of 22 shows it
        // arrived once the broken record was removed.
        all.scrollBy(0, -100);
        all.scrollBy(0, 100000);
        awaitCount(all, 22);
        assertEquals(22, all.getAdapter().getItemCount());
    }

    private static void awaitCount(RecyclerView recycler, int count) throws Exception {
        for (int i = 0; i < 500 && recycler.getAdapter().getItemCount() != count; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** The list of the tab, once its first page is there. */
    private static RecyclerView rows(OrderListActivity list, int tab) throws Exception {
        // The fragment list is taken in tab order. The fragment is marked visible as a pager would
        // do when its tab is shown.
        Fragment fragment = list.getSupportFragmentManager().getFragments().get(tab);
        fragment.setUserVisibleHint(true);
        RecyclerView recycler = null;
        // Waits for the fragment's view to exist and hold at least 3 items. After 500 rounds it
        // returns whatever it has, which may be null.
        for (int i = 0; i < 500 && (recycler == null || recycler.getAdapter().getItemCount() < 3); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
            recycler = recycler(fragment.getView());
        }
        return recycler;
    }

    private static RecyclerView recycler(View view) {
        // Depth-first search through the view tree, returning the first RecyclerView found. A null
        // view matches neither instanceof, so the result is null.
        if (view instanceof RecyclerView) return (RecyclerView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = recycler(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The row of the order from this place, as the list's adapter binds it, or null. */
    private static View find(RecyclerView recycler, String startLoc) {
        RecyclerView.Adapter adapter = recycler.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // A new holder per position reads rows that are not laid out. Holders whose view type
            // has no tv_start_address are skipped before binding.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(recycler, adapter.getItemViewType(i));
            TextView start = (TextView) holder.itemView.findViewById(R.id.tv_start_address);
            if (start == null) continue;
            adapter.bindViewHolder(holder, i);
            // The returned itemView is detached. Clicks on it reach the listeners that binding set
            // on it.
            if (start.getText().toString().equals(startLoc)) return holder.itemView;
        }
        return null;
    }

    private static View row(RecyclerView recycler, String startLoc) {
        View row = find(recycler, startLoc);
        assertTrue("no row " + startLoc, row != null);
        return row;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static void click(View row, String action) {
        // Checking the label first makes the test fail on a row offering a different action,
        // instead of pressing it.
        assertEquals(action, text(row, R.id.tv_action));
        row.findViewById(R.id.tv_action).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
