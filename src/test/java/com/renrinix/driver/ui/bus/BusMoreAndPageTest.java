/*
 * Checks the bus driver's more menu and driver page under Robolectric. The menu test clicks each
 * entry through ProfileScreensTest.click and matches the screen it starts, checks the dial intent
 * for the service number, confirms sign-out, and checks how the screen handles the account
 * screen's result 13. The page test waits for the driver row to load, then compares its pictures
 * with the images of the busDrivers record in the server's store.
 */
package com.renrinix.driver.ui.bus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.dralalia.xldutils.activitys.ImagePagerActivity;
import com.renrinix.driver.R;
import com.renrinix.driver.application.MTApplication;
import com.renrinix.driver.network.StandIn;
import com.renrinix.driver.network.netty.service.CoreService;
import com.renrinix.driver.ui.InviteFriendsActivity;
import com.renrinix.driver.ui.ProfileScreensTest;
import com.renrinix.driver.ui.more.AboutUsActivity;
import com.renrinix.driver.ui.more.AccountSafeActivity;
import com.renrinix.driver.ui.more.FeedBackActivity;
import com.renrinix.driver.ui.more.MessageCenterActivity;
import com.renrinix.driver.ui.more.PlatformAgreementActivity;
import com.renrinix.driver.ui.wallet.MineWalletActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

/** The bus driver's more menu and own page. */
@RunWith(RobolectricTestRunner.class)
public class BusMoreAndPageTest {

    @Test
    public void moreMenuOpensEachScreenAndSignsOut() {
        // Set before the screen is built so the service entry dials this number.
        MTApplication.servicePhone = "4008000001";
        BusMoreActivity activity = Robolectric.buildActivity(BusMoreActivity.class).setup().get();
        // These are parallel arrays of seven: entry i must start screens[i], so both lists have to
        // change together.
        int[] entries = {R.id.tv_mine_income, R.id.tv_messages, R.id.tv_account, R.id.tv_feedback,
                R.id.tv_share, R.id.tv_platform_agreement, R.id.tv_about_us};
        Class<?>[] screens = {MineWalletActivity.class, MessageCenterActivity.class, AccountSafeActivity.class,
                FeedBackActivity.class, InviteFriendsActivity.class, PlatformAgreementActivity.class, AboutUsActivity.class};
        for (int i = 0; i < entries.length; i++) {
            ProfileScreensTest.click(activity.findViewById(entries[i]));
            assertEquals(screens[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
        ProfileScreensTest.click(activity.findViewById(R.id.tv_platform_service));
        assertEquals("tel:4008000001", shadowOf(activity).getNextStartedActivity().getDataString());

        // Sign-out asks for confirmation, and its positive button sets result code 11, which
        // BusMainActivity answers by finishing and opening sign-in.
        ProfileScreensTest.click(activity.findViewById(R.id.action_sign_out));
        ProfileScreensTest.click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
        assertEquals(11, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());

        // The account screen's 13 (password changed) stops the push service and signs out too.
        BusMoreActivity other = Robolectric.buildActivity(BusMoreActivity.class).setup().get();
        ProfileScreensTest.click(other.findViewById(R.id.tv_account));
        Intent account = shadowOf(other).getNextStartedActivity();
        shadowOf(other).receiveResult(account, 13, null);
        // The stopped service is read from the recorded stops, and the screen then ends with the
        // same 11 as a confirmed sign-out.
        assertEquals(CoreService.class.getName(), shadowOf(other).getNextStoppedService().getComponent().getClassName());
        assertEquals(11, shadowOf(other).getResultCode());
    }

    @Test
    public void driverPageShowsTheDriverAndAllPictures() throws Exception {
        // Driver id "2" is the busDrivers record read further down.
        Screens.signIn("2", 4);
        final BusDriverInfoActivity activity = Robolectric.buildActivity(BusDriverInfoActivity.class).setup().get();
        final RecyclerView list = Screens.list(activity);
        // The row's name text is empty until the page's data has loaded.
        Screens.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((TextView) Screens.row(list, 0).findViewById(R.id.tv_name)).getText().length() > 0;
            }
        });
        TextView name = (TextView) Screens.row(list, 0).findViewById(R.id.tv_name);
        assertEquals("李志强", name.getText().toString());
        // Two pictures on the page, all of them (as stored now) in the viewer.
        int stored = StandIn.server().store().find("busDrivers", "id", "2").getAsJsonArray("images").size();
        RecyclerView pictures = (RecyclerView) Screens.row(list, 0).findViewById(R.id.mRecyclerView);
        assertEquals(Math.min(2, stored), pictures.getAdapter().getItemCount());

        // Its urls extra must hold one entry per stored image, not just the ones in the row.
        ProfileScreensTest.click(Screens.row(list, 0).findViewById(R.id.tv_all_pic));
        Intent all = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImagePagerActivity.class.getName(), all.getComponent().getClassName());
        assertEquals(stored, all.getStringArrayListExtra("urls").size());
    }
}
