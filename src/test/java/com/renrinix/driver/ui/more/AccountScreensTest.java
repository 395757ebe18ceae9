/*
 * Drives the account, password, feedback and message-center screens under Robolectric. It checks
 * both what they show and what the server from StandIn.server() holds in its store. Each test
 * types and clicks through helpers imported from ProfileScreensTest, follows a screen change by
 * taking the started Intent off the shadow, and builds the next activity from that Intent. Results
 * go back the same way, by handing a finished screen's result code to its caller with
 * receiveResult. The screens answer asynchronously, so checks on their output wait through await
 * with an Until condition instead of asserting at once.
 */
package com.renrinix.driver.ui.more;

import static com.renrinix.driver.ui.ProfileScreensTest.addDriver;
import static com.renrinix.driver.ui.ProfileScreensTest.await;
import static com.renrinix.driver.ui.ProfileScreensTest.click;
import static com.renrinix.driver.ui.ProfileScreensTest.secondText;
import static com.renrinix.driver.ui.ProfileScreensTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.dralalia.xldutils.utils.Md5;
import com.dralalia.xldutils.utils.SharedPreferencesUtils;
import com.dralalia.xldutils.view.SwipeRefreshRecyclerLayout;
import com.google.gson.JsonObject;
import com.renrinix.driver.R;
import com.renrinix.driver.network.StandIn;
import com.renrinix.driver.network.netty.service.CoreService;
import com.renrinix.driver.ui.MoreActivity;
import com.renrinix.driver.ui.ProfileScreensTest.Until;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import standin.Store;

@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {

    /**
     * Every read and write of server-side data in these tests goes through this store, so a test
     * can seed it before a screen loads and check it after a screen sends.
     */
    private static Store store() {
        return StandIn.server().store();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Only the latest toast is compared, so an older toast with the same text does not end the
     * wait early.
     */
    private static void awaitToast(final String text) throws InterruptedException {
        await(new Until() {
            public boolean done() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    /**
     * Runs before each test, signing in driver "1" with role 1; tests that need another driver
     * overwrite userId after this.
     */
    @Before
    public void signIn() {
        SharedPreferencesUtils.save("userId", "1");
        SharedPreferencesUtils.save("userRole", 1);
        SharedPreferencesUtils.save("userIsLogin", true);
    }

    @Test
    public void bindPhoneCountsDownChecksTheCodeAndTheAccountShowsTheNewPhone() throws Exception {
        // The driver added here has the id saved as userId on the next line, so the account screen
        // loads this driver's phone.
        addDriver("53", "13800000053");
        SharedPreferencesUtils.save("userId", "53");
        SharedPreferencesUtils.save("userPhone", "13800000053");
        ActivityController<AccountSafeActivity> account = Robolectric.buildActivity(AccountSafeActivity.class).setup();
        // The masked phone keeps the first three and last four digits: 13800000053 shows as
        // 138****0053.
        assertEquals("138****0053", secondText(account.get().findViewById(R.id.ttlv_bind_phone)));
        click(account.get().findViewById(R.id.ttlv_bind_phone));
        Intent bind = shadowOf(account.get()).getNextStartedActivityForResult().intent;

        final BindPhoneActivity activity = Robolectric.buildActivity(BindPhoneActivity.class, bind).setup().get();
        type(activity, R.id.et_old_phone, "13800000053");
        type(activity, R.id.et_new_phone, "13900000053");
        final TextView getCode = activity.findViewById(R.id.tv_getCode);
        click(getCode);
        // Right after the click the countdown shows a number from 50 to 60, which the pattern
        // 5\d|60 accepts; reaching it also means the code request has gone out.
        await(new Until() {
            public boolean done() {
                return text(getCode).matches("5\\d|60");
            }
        });
        assertFalse(getCode.isEnabled());
        // Moving the main looper's clock 61 seconds runs a countdown of at most 60 to its end,
        // after which the button gets its label back and is enabled again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("获取验证码", text(getCode));
        assertTrue(getCode.isEnabled());
        // The real code is read from the server's store, where the request for the new phone put
        // it.
        String code = store().find("smsCodes", "phone", "13900000053").get("code").getAsString();

        // Picks a code sure to differ from the real one: 111111 when the real code is 000000,
        // otherwise 000000.
        type(activity, R.id.et_code, code.equals("000000") ? "111111" : "000000");
        click(activity.findViewById(R.id.tv_action));
        awaitToast("验证码错误");
        // A refused code must leave the stored phone unchanged.
        assertEquals("13800000053", store().find("drivers", "id", "53").get("phone").getAsString());

        type(activity, R.id.et_code, code);
        click(activity.findViewById(R.id.tv_action));
        await(new Until() {
            public boolean done() {
                return activity.isFinishing();
            }
        });
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("13900000053", store().find("drivers", "id", "53").get("phone").getAsString());
        // Pausing and resuming the still-open account screen is what makes it show the new phone,
        // 139****0053.
        account.pause().resume();
        assertEquals("139****0053", secondText(account.get().findViewById(R.id.ttlv_bind_phone)));
    }

    @Test
    public void modifyPasswordChecksTheRulesAndTheChangeSignsOutThroughAccountAndMore() throws Exception {
        addDriver("54", "13800000054");
        SharedPreferencesUtils.save("userId", "54");
        MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
        // The chain More, account, password is built from the Intents each screen starts for a
        // result, so the results can later travel back along the same Intents.
        click(more.findViewById(R.id.tv_account));
        Intent toAccount = shadowOf(more).getNextStartedActivityForResult().intent;
        AccountSafeActivity account = Robolectric.buildActivity(AccountSafeActivity.class, toAccount).setup().get();
        click(account.findViewById(R.id.tv_password));
        Intent toModify = shadowOf(account).getNextStartedActivityForResult().intent;
        final ModifyPasswordActivity activity = Robolectric.buildActivity(ModifyPasswordActivity.class, toModify).setup().get();

        // Each local rule shows twice: as a TextInputLayout error while typing, and as a toast on
        // submit, with no server call.
        type(activity, R.id.et_old_password, "123");
        assertEquals("请输入至少6位密码", ((TextInputLayout) activity.findViewById(R.id.tl_old_password)).getError());
        click(activity.findViewById(R.id.tv_action));
        assertEquals("请输入至少6位原密码", ShadowToast.getTextOfLatestToast());
        type(activity, R.id.et_old_password, "123456");
        type(activity, R.id.et_new_password, "1234");
        click(activity.findViewById(R.id.tv_action));
        assertEquals("请输入至少6位新密码", ShadowToast.getTextOfLatestToast());
        type(activity, R.id.et_new_password, "abcdef");
        type(activity, R.id.et_conform_password, "abcdeg");
        assertEquals("两次密码不一致！", ((TextInputLayout) activity.findViewById(R.id.tl_conform_password)).getError());
        click(activity.findViewById(R.id.tv_action));
        assertEquals("两次密码不一致！", ShadowToast.getTextOfLatestToast());
        // The confirmation is made to match before the old password changes, so the next submit
        // passes every local rule; 1234567 has seven characters, past the six-character minimum,
        // and only the server can refuse it.
        type(activity, R.id.et_conform_password, "abcdef");
        type(activity, R.id.et_old_password, "1234567");
        click(activity.findViewById(R.id.tv_action));
        awaitToast("原密码错误");

        // 123456 is the old password the server accepts for driver 54.
        type(activity, R.id.et_old_password, "123456");
        click(activity.findViewById(R.id.tv_action));
        await(new Until() {
            public boolean done() {
                return activity.isFinishing();
            }
        });
        // The server stores Md5.getMd5Value of the new password, not the plain text.
        assertEquals(Md5.getMd5Value("abcdef"), store().find("drivers", "id", "54").get("password").getAsString());
        // The password screen's result makes the account screen finish with code 13; code 13 in
        // turn makes More stop CoreService and finish with code 11.
        shadowOf(account).receiveResult(toModify, shadowOf(activity).getResultCode(), null);
        assertEquals(13, shadowOf(account).getResultCode());
        assertTrue(account.isFinishing());
        shadowOf(more).receiveResult(toAccount, 13, null);
        assertEquals(CoreService.class.getName(), shadowOf(more).getNextStoppedService().getComponent().getClassName());
        assertEquals(11, shadowOf(more).getResultCode());
        assertTrue(more.isFinishing());
    }

    @Test
    public void feedbackRefusesEmptyTextAndTheServerStoresTheSentText() throws Exception {
        final FeedBackActivity activity = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        // Counting first lets the checks ignore feedback already in the list.
        int before = store().list("feedbacks").size();
        // Text made only of spaces counts as empty.
        type(activity, R.id.et_content, "   ");
        click(activity.getRightButton(0));
        assertEquals("文字不能为空！", ShadowToast.getTextOfLatestToast());
        // Refused text never reaches the store.
        assertEquals(before, store().list("feedbacks").size());

        type(activity, R.id.et_content, " 希望增加夜间模式 ");
        click(activity.getRightButton(0));
        await(new Until() {
            public boolean done() {
                return activity.isFinishing();
            }
        });
        // The new entry sits at index before, right after those already there.
        JsonObject feedback = store().list("feedbacks").get(before).getAsJsonObject();
        assertEquals("1", feedback.get("userId").getAsString());
        // The spaces around the sent text are gone in the stored copy.
        assertEquals("希望增加夜间模式", feedback.get("content").getAsString());
    }

    /**
     * Takes the page by its index in the fragment manager's list, which the test treats as the tab
     * index; the page's root view must be a SwipeRefreshRecyclerLayout or the cast fails.
     */
    private static RecyclerView list(MessageCenterActivity center, int tab) {
        Fragment page = center.getSupportFragmentManager().getFragments().get(tab);
        return ((SwipeRefreshRecyclerLayout) page.getView()).getRecyclerView();
    }

    private static Until rows(final RecyclerView list, final int count) {
        return new Until() {
            public boolean done() {
                // The adapter holds one item more than the rows, so count rows means count + 1
                // items.
                return list.getAdapter().getItemCount() == count + 1;
            }
        };
    }

    @Test
    public void messageCenterListsNoticesAndMessagesAndOpeningANoticeMarksItRead() throws Exception {
        // Twenty messages for driver "1", enough to fill the first page of the messages tab.
        for (int i = 0; i < 20; i++) {
            JsonObject message = new JsonObject();
            message.addProperty("userId", "1");
            message.addProperty("title", "行程通知" + i);
            message.addProperty("addTime", "2024-04-01 08:00");
            message.addProperty("mark", "第" + i + "条");
            store().list("messages").add(message);
        }
        MessageCenterActivity center = Robolectric.buildActivity(MessageCenterActivity.class).setup().get();
        final RecyclerView notices = list(center, 0);
        await(rows(notices, 2));
        // Lets the RecyclerView lay out the rows just loaded, so findViewHolderForAdapterPosition
        // finds row 0.
        shadowOf(Looper.getMainLooper()).idle();
        View row = notices.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("端午节出行安全提示", text(row.findViewById(R.id.tv_title)));
        // tv_tips shows on a notice not yet read and is hidden once the notice is read, as the end
        // of this part checks.
        assertEquals(View.VISIBLE, row.findViewById(R.id.tv_tips).getVisibility());

        click(row);
        Intent open = shadowOf(center).getNextStartedActivityForResult().intent;
        assertEquals(MessageDetailActivity.class.getName(), open.getComponent().getClassName());
        final MessageDetailActivity detail = Robolectric.buildActivity(MessageDetailActivity.class, open).setup().get();
        final String page = StandIn.server().baseUrl() + "resources/notice/1.html";
        // The server's answer (the notice marked read) has reached the screen.
        final java.lang.reflect.Field refreshed = MessageDetailActivity.class.getDeclaredField("shouldRefresh");
        refreshed.setAccessible(true);
        await(new Until() {
            public boolean done() {
                try {
                    return refreshed.getBoolean(detail);
                } catch (IllegalAccessException e) {
                    throw new AssertionError(e);
                }
            }
        });
        assertEquals(page, shadowOf((WebView) detail.findViewById(R.id.web_view)).getLastLoadedUrl());
        // The notice's readBy array now holds the signed-in driver's id "1".
        assertTrue(store().find("notices", "id", "1").getAsJsonArray("readBy").toString().contains("\"1\""));
        detail.finish();
        // Passing the detail screen's result and Intent to the center makes it reload the notices,
        // after which row 0 hides its tips.
        shadowOf(center).receiveResult(open, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, notices.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_tips).getVisibility());

        ((ViewPager) center.findViewById(R.id.view_pager)).setCurrentItem(1);
        final RecyclerView messages = list(center, 1);
        // The first page shows 20 messages; after page 2 the list has 22, so the store held two
        // more for driver "1" besides the twenty added above.
        await(rows(messages, 20));
        shadowOf(Looper.getMainLooper()).idle();
        row = messages.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("您的车辆信息已审核通过，可以接单了。", text(row.findViewById(R.id.tv_content)));
        assertEquals(View.GONE, row.findViewById(R.id.tv_tips).getVisibility());
        // Page 2 fails once (the server can't read a message it holds), then is asked for again.
        JsonObject broken = new JsonObject();
        // A userId that is an object instead of a string makes the server fail on the next page.
        broken.add("userId", new JsonObject());
        store().list("messages").add(broken);
        // Scrolling far past the end makes the list ask for the next page.
        messages.scrollBy(0, 100000);
        awaitToast("网络连接失败，请稍后重试");
        store().list("messages").remove(broken);
        // Scrolling back a little and then to the end again asks for page 2 once more, now that
        // the broken entry is gone.
        messages.scrollBy(0, -100);
        messages.scrollBy(0, 100000);
        await(rows(messages, 22));
    }
}
