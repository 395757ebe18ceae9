/*
 * Opens OrderDetailActivity on order L707 from the server's store, passed as an OrderItem extra
 * with position 2. It then walks the driver through the whole screen: the status and price, paying
 * on the passenger's behalf until a payment waits unpaid, the fare items, and a complaint. Each
 * child screen is built by Robolectric from the intent the detail screen started. click idles the
 * main looper once after pressing. awaitText and awaitToast poll up to 500 rounds with a 10 ms
 * sleep each, then assert.
 */
package com.renrinix.driver.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dralalia.xldutils.utils.SharedPreferencesUtils;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.renrinix.driver.R;
import com.renrinix.driver.bean.OrderItem;
import com.renrinix.driver.network.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OrderDetailActivityTest {

    @Test
    public void showsTheOrderPaysUnpaidAndTakesAComplaint() throws Exception {
        SharedPreferencesUtils.save("userId", "1");
        // deepCopy keeps the userPhone edit out of the stored order, which the test later reads
        // back for dstate.
        JsonObject item = StandIn.server().store().find("orders", "orderNum", "L707").deepCopy();
        // The store holds the passenger phone as uPhone. The same value is added as userPhone
        // before Gson builds the OrderItem from this object.
        item.add("userPhone", item.get("uPhone"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity.class)
                .putExtra("data", new Gson().fromJson(item, OrderItem.class)).putExtra("position", 2);
        OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class, intent).setup().get();
        awaitText(detail, R.id.tv_order_status, "订单状态:司机代付");
        assertEquals("31.00元", text(detail, R.id.tv_price));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.rl_pay).getVisibility());

        // Paying on the passenger's behalf: a method, its app, then the payment ends unpaid.
        click(detail, R.id.tv_action);
        // Pressing the action with no payment method checked shows a toast asking for one.
        assertEquals("请先选择一种支付方式。", ShadowToast.getTextOfLatestToast());
        ((RadioButton) detail.findViewById(R.id.icon_ali_pay)).setChecked(true);
        click(detail, R.id.tv_action);
        // With a method chosen but its app's package not installed, the screen stops at a toast.
        // Installing a PackageInfo with that package name in the shadow package manager lets the
        // next click go on.
        assertEquals("请先安装支付宝！", ShadowToast.getTextOfLatestToast());
        PackageInfo alipay = new PackageInfo();
        alipay.packageName = "com.eg.android.AlipayGphone";
        shadowOf(detail.getPackageManager()).installPackage(alipay);
        click(detail, R.id.tv_action);
        awaitToast("支付失败");
        JsonObject payment = null;
        // Walks the whole list and keeps the last entry, which the asserts take as the payment
        // this click created.
        for (JsonElement e : StandIn.server().store().list("payments")) payment = e.getAsJsonObject();
        assertEquals("L707", payment.get("orderNum").getAsString());
        assertEquals("WAIT_BUYER_PAY", payment.get("status").getAsString());
        // The failed payment leaves the stored order's dstate at 0.
        assertEquals(0, StandIn.server().store().find("orders", "orderNum", "L707").get("dstate").getAsInt());

        // The fare items.
        click(detail, R.id.tv_price_detail);
        ChargeDetailActivity charge = Robolectric.buildActivity(ChargeDetailActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        assertEquals("31.00元", text(charge, R.id.tv_total_money));
        LinearLayout items = (LinearLayout) charge.findViewById(R.id.ll_items);
        // Child 1 of ll_items is the mileage line: 7.20 km gives 10.50元 of the 31.00元 total.
        assertEquals("里程费(7.20公里)：10.50元", ((TextView) items.getChildAt(1)).getText().toString());

        // A complaint about the passenger needs a reason.
        detail.getRightButton(0).performClick();
        ComplaintActivity complaint = Robolectric.buildActivity(ComplaintActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        // Submitting with no reason checked gives a toast asking for one.
        click(complaint, R.id.tv_action);
        assertEquals("请选择投诉原因", ShadowToast.getTextOfLatestToast());
        ((RadioButton) complaint.findViewById(R.id.rb_reason_late)).setChecked(true);
        ((EditText) complaint.findViewById(R.id.et_description)).setText("迟到二十分钟");
        click(complaint, R.id.tv_action);
        // Waits up to 500 rounds for the complaint screen to finish after the submit. There is no
        // assert here; the store lookups below fail if nothing was stored.
        for (int i = 0; i < 500 && !complaint.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // The complaint is keyed by the order id 707, not its number L707, and the checked radio
        // button is stored as its reason text.
        JsonObject stored = StandIn.server().store().find("complaints", "orderId", "707");
        assertEquals("u7", stored.get("coverId").getAsString());
        assertEquals("1", stored.get("roleId").getAsString());
        assertEquals("乘客迟到", stored.get("reason").getAsString());
        assertEquals("迟到二十分钟", stored.get("description").getAsString());
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // One idle after the click lets posted work run, such as the toasts the next asserts read.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void awaitText(Activity activity, int id, String text) throws Exception {
        // Stops as soon as the text matches. Otherwise it gives up after 500 rounds, and the
        // assert below reports the last text seen.
        for (int i = 0; i < 500 && !text(activity, id).equals(text); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(text, text(activity, id));
    }

    private static void awaitToast(String text) throws Exception {
        for (int i = 0; i < 500 && !text.equals(ShadowToast.getTextOfLatestToast()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }
}
