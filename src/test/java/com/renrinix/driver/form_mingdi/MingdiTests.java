package com.renrinix.driver.form_mingdi;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import com.dralalia.xldutils.utils.SharedPreferencesUtils;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.renrinix.driver.R;
import com.renrinix.driver.form_mingdi.network_pin.entity.DrivingOrder;
import com.renrinix.driver.network.StandIn;

import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.Callable;

/** What the carpool tests share: the signed-in carpool driver, the stand-in's data, waiting. */
class MingdiTests {

    static void signIn(String userId) {
        StandIn.server();
        SharedPreferencesUtils.save("userId", userId);
        SharedPreferencesUtils.save("userRole", 5);
        SharedPreferencesUtils.save("userIsLogin", true);
    }

    static JsonObject order(String orderNo) {
        return StandIn.server().store().find("mingdiOrders", "orderNo", orderNo);
    }

    static JsonObject trip(int id) {
        return StandIn.server().store().find("mingdiTrips", "id", String.valueOf(id));
    }

    /** The trip's orders as getOrderInfo gives them. */
    static ArrayList<DrivingOrder> orders(int tripId) {
        ArrayList<DrivingOrder> orders = new ArrayList<>();
        for (JsonElement e : StandIn.server().store().list("mingdiOrders")) {
            if (e.getAsJsonObject().get("orderID").getAsInt() == tripId) {
                orders.add(new Gson().fromJson(e, DrivingOrder.class));
            }
        }
        return orders;
    }

    /** Lets the main looper run until the condition holds (2 s at most). */
    static void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the view and lets the looper run (ButterKnife takes one tap a frame). */
    static void click(android.view.View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Confirms the MessageDialog that the screen shows. */
    static void confirm(FragmentActivity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        activity.getSupportFragmentManager().findFragmentByTag("MessageDialog").getView()
                .findViewById(R.id.tv_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
