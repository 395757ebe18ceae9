/*
 * Drives MainActivity under Robolectric against the StandIn server, setting up and checking each
 * driver's "homes" record directly in its store. open signs a driver in through Screens, builds
 * the activity, then waits until tv_status has text or the activity is finishing. awaitText polls
 * one view for an expected string and then asserts it. The tests cover the day's figures and going
 * on and off duty, the wallet and order entries for two roles, and being sent back to sign-in
 * after a lock or a sign-out result. The @After idle runs whatever a test left queued on the main
 * looper.
 */
package com.renrinix.driver.ui;

import static com.renrinix.driver.ui.bus.Screens.await;
import static com.renrinix.driver.ui.bus.Screens.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.dralalia.xldutils.utils.SharedPreferencesUtils;
import com.dralalia.xldutils.view.XTwoTextView;
import com.google.gson.JsonObject;
import com.renrinix.driver.R;
import com.renrinix.driver.form_mingdi.OrderActivity;
import com.renrinix.driver.network.StandIn;
import com.renrinix.driver.ui.bus.Screens;
import com.renrinix.driver.ui.dialog.ChooseRoleDialog;
import com.renrinix.driver.ui.wallet.MineWalletActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @After
    public void idle() {
        // Runs every task posted to the main looper. The wallet test also calls it between clicks,
        // so the work of one click is done before the next starts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static JsonObject home(String driverId) {
        // The tests change this object in place with addProperty to shape the next answer, and
        // read it back to see what the activity sent. They rely on find returning the stored
        // record itself.
        return StandIn.server().store().find("homes", "driverId", driverId);
    }

    private static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The home of this driver once its figures are there. */
    private static MainActivity open(String id, int role) throws Exception {
        Screens.signIn(id, role);
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Either outcome ends the wait. A normal home fills tv_status, while a locked
                // driver makes the activity finish first, and the lock test needs that case to
                // return.
                return text(activity, R.id.tv_status).length() > 0 || activity.isFinishing();
            }
        });
        return activity;
    }

    private static void awaitText(final MainActivity activity, final int id, final String text) throws Exception {
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(activity, id).equals(text);
            }
        });
        // The assert after the wait makes a poll that ends without a match fail, showing the
        // expected and actual text.
        assertEquals(text, text(activity, id));
    }

    @Test
    public void theHomeShowsTheDaysFiguresAndTheDriverGoesOnDutyInAChosenRoleAndOff() throws Exception {
        // Puts driver 1 off duty, so the button reads 上班 and the first click opens the
        // ChooseRoleDialog instead of a confirmation.
        home("1").addProperty("state", 0);
        MainActivity activity = open("1", 1);
        assertEquals("今日已抢单:6单", text(activity, R.id.tv_status));
        assertEquals("¥356.50", text(activity, R.id.tv_orderTotalMoney));
        // XTwoTextView holds two text children, and child 1 carries the count.
        assertEquals("128", ((TextView) ((XTwoTextView) activity.findViewById(R.id.xttv_orderTotalCount)).getChildAt(1)).getText().toString());
        assertEquals("上班", text(activity, R.id.tv_work_status));

        activity.findViewById(R.id.tv_work_status).performClick();
        ChooseRoleDialog dialog = (ChooseRoleDialog) ShadowDialog.getLatestDialog();
        RecyclerView roles = dialog.findViewById(R.id.mRecyclerView);
        assertEquals("专车", ((TextView) row(roles, 1).findViewById(R.id.tv_name)).getText().toString());
        row(roles, 1).findViewById(R.id.tv_name).performClick();
        // Clicking row 1 moves the selection to it, so row 0 is no longer selected.
        assertTrue(row(roles, 1).findViewById(R.id.tv_name).isSelected());
        assertFalse(row(roles, 0).findViewById(R.id.tv_name).isSelected());
        dialog.findViewById(R.id.action_sure).performClick();
        awaitText(activity, R.id.tv_work_status, "下班");
        // After the dialog is confirmed the store holds state 1 and currentRole 2. The saved role
        // comes from the chosen row, not from the role 1 used to sign in.
        assertEquals(1, home("1").get("state").getAsInt());
        assertEquals(2, home("1").get("currentRole").getAsInt());

        // The next home reads the duty it was left in; going off duty asks first.
        activity = open("1", 1);
        assertEquals("下班", text(activity, R.id.tv_work_status));
        activity.findViewById(R.id.tv_work_status).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        awaitText(activity, R.id.tv_work_status, "上班");
        assertEquals(0, home("1").get("state").getAsInt());
    }

    @Test
    public void theWalletAndTheOrdersOfTheRoleOpen() throws Exception {
        MainActivity activity = open("1", 1);
        activity.findViewById(R.id.ll_wallet).performClick();
        // getNextStartedActivity takes the intent off Robolectric's queue, so each assert sees
        // only the activity started by the click just before it.
        assertEquals(MineWalletActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        idle();
        activity.findViewById(R.id.tv_order).performClick();
        assertEquals(OrderListActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        idle();
        // Driver 3 signed in with role 5 makes the same tv_order entry start OrderActivity instead
        // of OrderListActivity.
        activity = open("3", 5);
        activity.findViewById(R.id.tv_order).performClick();
        assertEquals(OrderActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aLockedDriverIsSignedOutAndSoIsOneWhoSignsOutInMore() throws Exception {
        home("1").addProperty("isLock", 1);
        MainActivity activity = open("1", 1);
        // Unlocks driver 1 once the locked home has been loaded, so the second half opens a normal
        // home for the same driver.
        home("1").addProperty("isLock", 0);
        assertTrue(activity.isFinishing());
        assertEquals(SignInActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Besides starting SignInActivity, the lock clears the userIsLogin preference.
        assertFalse(SharedPreferencesUtils.getBoolean("userIsLogin"));

        activity = open("1", 1);
        activity.getRightButton(0).performClick();
        ShadowActivity.IntentForResult more = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MoreActivity.class.getName(), more.intent.getComponent().getClassName());
        // Delivers result code 11 straight to the activity without running MoreActivity. 11 is the
        // code ProfileScreensTest sees MoreActivity set on sign-out.
        shadowOf(activity).receiveResult(more.intent, 11, null);
        assertTrue(activity.isFinishing());
        assertEquals(SignInActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertFalse(SharedPreferencesUtils.getBoolean("userIsLogin"));
    }
}
