/*
 * Covers the driver profile, the More screen, password reset and invitations against the server's
 * store. It also holds public helpers that other tests can use. await polls an Until condition
 * while idling the main looper and fails with "timed out". addDriver stores an extra driver, click
 * presses a view and idles, and text and secondText read labels. The @Before saves userId 1, role
 * 1 and a signed-in flag, so each test runs as driver 1. The tests check what each screen shows,
 * which activities or services it starts or stops, and what the store holds after each request.
 */
package com.renrinix.driver.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.dralalia.xldutils.activitys.CropImageActivity;
import com.dralalia.xldutils.activitys.SelectPhotoDialog;
import com.dralalia.xldutils.bean.ResultData;
import com.dralalia.xldutils.utils.Md5;
import com.dralalia.xldutils.utils.SharedPreferencesUtils;
import com.dralalia.xldutils.view.SwipeRefreshRecyclerLayout;
import com.google.gson.JsonObject;
import com.renrinix.driver.R;
import com.renrinix.driver.application.MTApplication;
import com.renrinix.driver.bean.LoginInfo;
import com.renrinix.driver.network.HttpManager;
import com.renrinix.driver.network.StandIn;
import com.renrinix.driver.network.netty.service.CoreService;
import com.renrinix.driver.ui.more.AboutUsActivity;
import com.renrinix.driver.ui.more.AccountSafeActivity;
import com.renrinix.driver.ui.more.FeedBackActivity;
import com.renrinix.driver.ui.more.MessageCenterActivity;
import com.renrinix.driver.ui.more.PlatformAgreementActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.util.Scanner;

import standin.Store;

@RunWith(RobolectricTestRunner.class)
public class ProfileScreensTest {

    /** A condition the test waits for while the main looper runs the answers. */
    public abstract static class Until {
        /**
         * Returning true ends the wait. It is checked before every round and once more by the
         * assert.
         */
        public abstract boolean done();
    }

    public static void await(Until until) throws InterruptedException {
        // At most 500 rounds of idling and a 10 ms sleep. If the condition still fails after that,
        // the assert ends the test instead of letting it go on.
        for (int i = 0; i < 500 && !until.done(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("timed out", until.done());
    }

    /** Adds a driver of its own to the stand-in, so that a test may change it. */
    public static void addDriver(String id, String phone) {
        JsonObject driver = new JsonObject();
        driver.addProperty("id", id);
        driver.addProperty("phone", phone);
        // The password is kept as the Md5 value of "123456". The reset test later compares against
        // this value and signs in with the Md5 of the new one.
        driver.addProperty("password", Md5.getMd5Value("123456"));
        driver.addProperty("role", 1);
        StandIn.server().store().list("drivers").add(driver);
    }

    /** Clicks and lets the looper run: ButterKnife takes no second click until it has. */
    public static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /** The right text of a TwoTextLinearView, the bottom text of an XTwoTextView. */
    public static String secondText(View view) {
        // Reads child 1 of either compound view.
        return text(((ViewGroup) view).getChildAt(1));
    }

    private static Store store() {
        return StandIn.server().store();
    }

    @Before
    public void signIn() {
        SharedPreferencesUtils.save("userId", "1");
        SharedPreferencesUtils.save("userRole", 1);
        SharedPreferencesUtils.save("userIsLogin", true);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void profileShowsTheDriverPagesAppraisalsAndChangesTheHead() throws Exception {
        // Adds twenty appraisals for driver 1, enough that the list needs a second page.
        for (int i = 0; i < 20; i++) {
            JsonObject appraise = new JsonObject();
            appraise.addProperty("driverId", "1");
            appraise.addProperty("timeStr", "2024-04-0" + (i % 9 + 1) + " 10:00");
            appraise.addProperty("content", "评价" + i);
            appraise.addProperty("score", 5);
            store().list("appraisals").add(appraise);
        }
        DriverInfoActivity activity = Robolectric.buildActivity(DriverInfoActivity.class).setup().get();
        final TextView name = activity.findViewById(R.id.tv_name);
        await(new Until() {
            public boolean done() {
                return name.getText().length() > 0;
            }
        });
        assertEquals("张建国", text(name));
        assertEquals("京A12345　大众帕萨特", text(activity.findViewById(R.id.tv_signature)));
        assertEquals("身份证号　1101**********1234", text(activity.findViewById(R.id.tv_idCard)));
        assertEquals("4.8", text(activity.findViewById(R.id.tv_score)));
        assertEquals("126", secondText(activity.findViewById(R.id.ttv_order_num)));
        // The ranking and order count are the right texts of their views.
        assertEquals("2%", secondText(activity.findViewById(R.id.ttv_ranking)));

        click(activity.findViewById(R.id.headImage));
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(SelectPhotoDialog.class.getName(), pick.getComponent().getClassName());
        File photo = File.createTempFile("head", ".png");
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(photo));
        // Returning the picked file under "path" makes the profile start CropImageActivity with
        // that path under "uri" and mode 1.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("path", photo.getPath()));
        Intent crop = shadowOf(activity).getNextStartedActivity();
        assertEquals(CropImageActivity.class.getName(), crop.getComponent().getClassName());
        assertEquals(photo.getPath(), crop.getStringExtra("uri"));
        assertEquals(1, crop.getIntExtra("mode", 0));
        // The crop screen decodes the picture and saves its middle square.
        CropImageActivity cropping = Robolectric.buildActivity(CropImageActivity.class, crop).setup().get();
        click(cropping.getRightButton(0));
        Intent cropped = shadowOf(cropping).getResultIntent();
        // The 40×30 picture cropped to its middle square comes out 30 wide, the shorter side.
        assertEquals(30, BitmapFactory.decodeFile(cropped.getStringExtra("path")).getWidth());
        // Passing the crop result back makes the profile upload the head. The wait ends when the
        // stored profile's headUrl lies under resources/upload/.
        shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, cropped);
        await(new Until() {
            public boolean done() {
                return store().find("profiles", "driverId", "1").get("headUrl").getAsString().contains("resources/upload/");
            }
        });

        // header + 20 appraisals + footer; scrolling to the end loads the other 3.
        final RecyclerView list = ((SwipeRefreshRecyclerLayout) activity.findViewById(R.id.swipe_refresh_recycler_layout)).getRecyclerView();
        assertEquals(22, list.getAdapter().getItemCount());
        // Scrolling far past the list's height reaches the end and asks for the next page.
        list.scrollBy(0, 100000);
        await(new Until() {
            public boolean done() {
                return list.getAdapter().getItemCount() == 25;
            }
        });
    }

    @Test
    public void moreShowsVersionAndServiceOpensEachScreenAndSignsOut() throws Exception {
        // Set before the screen is built, so the screen shows this number and dials it.
        MTApplication.servicePhone = "4008000001";
        MoreActivity activity = Robolectric.buildActivity(MoreActivity.class).setup().get();
        assertEquals("1.0", secondText(activity.findViewById(R.id.tv_version)));
        assertEquals("4008000001", secondText(activity.findViewById(R.id.tv_platform_service)));

        // entries and screens are paired by index. started keeps each intent for the page checks
        // below.
        int[] entries = {R.id.tv_messages, R.id.tv_account, R.id.tv_feedback, R.id.tv_share, R.id.tv_platform_agreement, R.id.tv_about_us};
        Class<?>[] screens = {MessageCenterActivity.class, AccountSafeActivity.class, FeedBackActivity.class,
                InviteFriendsActivity.class, PlatformAgreementActivity.class, AboutUsActivity.class};
        Intent[] started = new Intent[entries.length];
        for (int i = 0; i < entries.length; i++) {
            click(activity.findViewById(entries[i]));
            started[i] = shadowOf(activity).getNextStartedActivity();
            assertEquals(screens[i].getName(), started[i].getComponent().getClassName());
        }
        // The agreement and about pages: served under the base address, shown under the screens' titles.
        String[] titles = {"平台协议", "关于我们"};
        for (int i = 0; i < 2; i++) {
            // started[4] and started[5] are the agreement and about intents, matching titles[0]
            // and titles[1].
            Intent page = started[4 + i];
            assertTrue(page.getStringExtra("url").startsWith(StandIn.server().baseUrl() + "resources/"));
            Activity screen = Robolectric.buildActivity(screens[4 + i].asSubclass(Activity.class), page).setup().get();
            assertEquals(titles[i], screen.getTitle().toString());
            assertEquals(page.getStringExtra("url"), shadowOf((android.webkit.WebView) screen.findViewById(R.id.web_view)).getLastLoadedUrl());
            // Fetches the page over HTTP from the server. The "\\A" delimiter makes the Scanner
            // return the whole stream as one token.
            String html = new Scanner(new URL(page.getStringExtra("url")).openStream(), "UTF-8").useDelimiter("\\A").next();
            assertTrue(html, html.contains("<title>" + titles[i] + "</title>"));
        }

        click(activity.findViewById(R.id.tv_platform_service));
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4008000001", dial.getDataString());

        // Starting CoreService and taking it off the started queue lets the sign-out check find it
        // as the next stopped service.
        activity.startService(new Intent(activity, CoreService.class));
        shadowOf(activity).getNextStartedService();
        click(activity.findViewById(R.id.action_sign_out));
        // The sign-out click only opens a confirmation. The positive button then stops
        // CoreService, sets result code 11 and finishes the screen.
        assertFalse(activity.isFinishing());
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
        assertEquals(CoreService.class.getName(), shadowOf(activity).getNextStoppedService().getComponent().getClassName());
        assertEquals(11, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void forgotPasswordChecksTheCodeAndTheRulesThenSignInTakesTheNewPassword() throws Exception {
        addDriver("52", "13800000052");
        final ForgetPasswordActivity activity = Robolectric.buildActivity(ForgetPasswordActivity.class).setup().get();
        final TextView getCode = activity.findViewById(R.id.tv_getCode);
        // The get-code button stays disabled until a phone number is entered.
        assertFalse(getCode.isEnabled());
        ((EditText) activity.findViewById(R.id.et_phone)).setText("13800000052");
        click(getCode);
        await(new Until() {
            public boolean done() {
                // The button turns disabled again once the code has been requested. The code is
                // then read from the store's smsCodes for that phone.
                return !getCode.isEnabled();
            }
        });
        String code = store().find("smsCodes", "phone", "13800000052").get("code").getAsString();
        ((EditText) activity.findViewById(R.id.et_code)).setText(code);
        click(activity.findViewById(R.id.tv_action));
        // Submitting with an empty new password toasts the 6 to 18 character rule.
        assertEquals("请输入6-18位密码！", ShadowToast.getTextOfLatestToast());

        ((EditText) activity.findViewById(R.id.et_new_password)).setText("abc");
        // Typing "abc" puts the same rule on the TextInputLayout as an error, without a submit.
        assertEquals("请输入6-18位密码！", ((android.support.design.widget.TextInputLayout) activity.findViewById(R.id.tl_password)).getError());
        ((EditText) activity.findViewById(R.id.et_new_password)).setText("654321");
        ((EditText) activity.findViewById(R.id.et_conform_password)).setText("654320");
        ((EditText) activity.findViewById(R.id.et_code)).setText(code);
        click(activity.findViewById(R.id.tv_action));
        assertEquals("两次密码不一致！", ShadowToast.getTextOfLatestToast());

        ((EditText) activity.findViewById(R.id.et_conform_password)).setText("654321");
        ((EditText) activity.findViewById(R.id.et_code)).setText(code.equals("000000") ? "111111" : "000000");
        click(activity.findViewById(R.id.tv_action));
        await(new Until() {
            public boolean done() {
                return "验证码错误".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // The wrong code leaves the stored password at the Md5 of "123456".
        assertEquals(Md5.getMd5Value("123456"), store().find("drivers", "id", "52").get("password").getAsString());

        ((EditText) activity.findViewById(R.id.et_code)).setText(code);
        click(activity.findViewById(R.id.tv_action));
        await(new Until() {
            public boolean done() {
                return activity.isFinishing();
            }
        });
        // The one-element array lets the anonymous subscriber hand back its result, and await
        // polls until it is set.
        final ResultData<LoginInfo>[] signIn = new ResultData[1];
        HttpManager.signIn("13800000052", Md5.getMd5Value("654321")).subscribe(new rx.functions.Action1<ResultData<LoginInfo>>() {
            public void call(ResultData<LoginInfo> result) {
                signIn[0] = result;
            }
        });
        await(new Until() {
            public boolean done() {
                return signIn[0] != null;
            }
        });
        // Signing in with the Md5 of "654321" reaching driver 52 shows the reset saved the new
        // password.
        assertEquals("52", signIn[0].getData().getId());
    }

    @Test
    public void inviteShowsTheCountSharesTheLinkAndListsTheRecords() throws Exception {
        InviteFriendsActivity activity = Robolectric.buildActivity(InviteFriendsActivity.class).setup().get();
        final TextView count = activity.findViewById(R.id.tv_count);
        await(new Until() {
            public boolean done() {
                return text(count).equals("已经成功邀请2位好友注册");
            }
        });
        click(activity.findViewById(R.id.action_sure));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the ACTION_SEND intent as EXTRA_INTENT. Its text ends with the share
        // page for userId 1 under the server's baseUrl.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith(StandIn.server().baseUrl() + "resources/91share/down.html?userId=1"));

        click(activity.getRightButton(0));
        Intent records = shadowOf(activity).getNextStartedActivity();
        InviteRecordsActivity list = Robolectric.buildActivity(InviteRecordsActivity.class, records).setup().get();
        final RecyclerView recycler = ((SwipeRefreshRecyclerLayout) list.findViewById(R.id.swipe_refresh_recycler_layout)).getRecyclerView();
        await(new Until() {
            public boolean done() {
                return recycler.getAdapter().getItemCount() == 3;
            }
        });
        // One more idle after the 3 items arrive lets the list lay out, so
        // findViewHolderForAdapterPosition(1) finds a holder.
        shadowOf(Looper.getMainLooper()).idle();
        View row = recycler.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("陈磊", text(row.findViewById(R.id.tv_name)));
        assertEquals("13900000012", text(row.findViewById(R.id.tv_phone)));
    }
}
