/*
 * Tests the wallet screens under Robolectric: the balance page, its two record lists, and binding
 * or changing a bank card, checked against the store from StandIn.server(). Each test signs in a
 * driver by saving userId and the login flag. It then starts the screen it checks and waits on its
 * text or list size through await, which idles the main looper between checks. The bank-card test
 * walks both binding steps in order and passes OK results back through step one to the wallet. The
 * list test pages, recovers from a failed page and filters by dates.
 */
package com.renrinix.driver.ui.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dralalia.xldutils.utils.SharedPreferencesUtils;
import com.dralalia.xldutils.view.SwipeRefreshRecyclerLayout;
import com.dralalia.xldutils.view.TwoTextLinearView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.renrinix.driver.R;
import com.renrinix.driver.network.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class WalletScreensTest {

    private static void signIn(String id) {
        SharedPreferencesUtils.save("userId", id);
        SharedPreferencesUtils.save("userIsLogin", true);
    }

    /**
     * Up to 300 tries 10 ms apart with the looper idled between them; the final assertTrue checks
     * once more, so a condition that turns true on the last idle still passes.
     */
    private static void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 300 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.call());
    }

    private static void awaitToast(final String text) throws Exception {
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    /**
     * Returns a condition for await instead of a result, so the text is read again on every try.
     */
    private static Callable<Boolean> shows(final Activity activity, final int id, final String text) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(text(activity, id));
            }
        };
    }

    private static String text(Activity activity, int id) {
        View view = activity.findViewById(id);
        // For a TwoTextLinearView the compared text is its second child, which leaves its label
        // out of the check.
        if (view instanceof TwoTextLinearView) view = ((TwoTextLinearView) view).getChildAt(1);
        return ((TextView) view).getText().toString();
    }

    /** Clicks and lets the main looper run, which also lets ButterKnife take the next click. */
    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The screen started for a result, taken off both of Robolectric's lists of started screens. */
    private static Intent startedForResult(Activity activity) {
        shadowOf(activity).getNextStartedActivity();
        return shadowOf(activity).getNextStartedActivityForResult().intent;
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static <T extends Activity> T start(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static RecyclerView list(Activity activity) {
        return ((SwipeRefreshRecyclerLayout) activity.findViewById(R.id.swipe_refresh_recycler_layout)).getRecyclerView();
    }

    /** Waits until the list holds this many bills (its adapter's count without the footer). */
    private static void awaitRows(final Activity activity, final int count) throws Exception {
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list(activity).getAdapter().getItemCount() - 1 == count;
            }
        });
    }

    /**
     * The dialog's month counts from zero, so month 2 shows as 03 in the field.
     */
    private static void pickDate(Activity activity, int id, int year, int month, int day) {
        activity.findViewById(id).performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateDate(year, month, day);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theWalletShowsIncomeAndBalanceAndOpensTheirRecords() throws Exception {
        signIn("1");
        MineWalletActivity wallet = start(MineWalletActivity.class, null);
        await(shows(wallet, R.id.tlv_bind_bank, "未绑定"));
        assertEquals("￥782.50", text(wallet, R.id.tv_money));
        assertEquals("￥252.50", text(wallet, R.id.tv_balance));

        click(wallet, R.id.tlv_finance);
        Intent next = shadowOf(wallet).getNextStartedActivity();
        assertEquals(FinanceListActivity.class.getName(), next.getComponent().getClassName());
        // The amounts reach the record screens as double extras, 782.5 and 252.5, which their
        // headers show with two decimals.
        assertEquals(782.5, next.getDoubleExtra("income", 0), 0);
        click(wallet, R.id.tlv_withdrawals_record);
        next = shadowOf(wallet).getNextStartedActivity();
        assertEquals(WithdrawalsListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(252.5, next.getDoubleExtra("withdrawals", 0), 0);
    }

    @Test
    public void theRecordListsPageAndTheDateFilterLimitsThem() throws Exception {
        signIn("1");
        FinanceListActivity income = start(FinanceListActivity.class,
                new Intent().putExtra("income", 782.5));
        assertEquals("收入:¥782.50", text(income, R.id.tv_name));
        // Twenty rows make up the first page.
        awaitRows(income, 20);
        // The newest first: 2024-03-23 earned 20 + 2 * 7.5.
        assertEquals("¥35.00", ((TextView) list(income).getChildAt(0).findViewById(R.id.tv_money)).getText().toString());
        // Page 2 fails once (the server can't read a record it holds), then is asked for again.
        JsonArray incomes = StandIn.server().store().list("incomes");
        // An empty record is one the server can't read, so the request for page 2 fails.
        incomes.add(new JsonObject());
        list(income).scrollBy(0, 100000);
        awaitToast("网络连接失败，请稍后重试");
        incomes.remove(incomes.size() - 1);
        // Scrolling back a little and to the end again asks for page 2 once more; the list then
        // holds all 23 records.
        list(income).scrollBy(0, -100);
        list(income).scrollBy(0, 100000);
        awaitRows(income, 23);

        pickDate(income, R.id.tv_startTime, 2024, 2, 5);
        pickDate(income, R.id.tv_endTime, 2024, 2, 9);
        assertEquals("2024-03-05", text(income, R.id.tv_startTime));
        // Only the records inside the picked start and end dates remain after the search, five
        // here.
        click(income, R.id.search);
        awaitRows(income, 5);

        WithdrawalsListActivity settled = start(WithdrawalsListActivity.class,
                new Intent().putExtra("withdrawals", 252.5));
        assertEquals("结算:¥252.50", text(settled, R.id.tv_name));
        awaitRows(settled, 3);
        // Only the end date is set on the settled list, and that drops one of its three records.
        pickDate(settled, R.id.tv_endTime, 2024, 2, 17);
        click(settled, R.id.search);
        awaitRows(settled, 2);
    }

    @Test
    public void bindingACardNeedsNameNumberAKnownCardAndTheSmsCode() throws Exception {
        signIn("3");
        MineWalletActivity wallet = start(MineWalletActivity.class, null);
        await(shows(wallet, R.id.tlv_bind_bank, "未绑定"));
        click(wallet, R.id.tlv_bind_bank);
        Intent bind = startedForResult(wallet);
        BindBankCardActivity step1 = start(BindBankCardActivity.class, bind);
        // Checks run in order: name, then number, then whether the card is known; each refusal is
        // a toast and starts no screen.
        click(step1, R.id.action_next);
        awaitToast("持卡人姓名不能为空");
        type(step1, R.id.et_name, "王海涛");
        click(step1, R.id.action_next);
        awaitToast("银行卡号不能为空");
        type(step1, R.id.et_card_number, "6200000000000000");
        click(step1, R.id.action_next);
        awaitToast("未能识别该银行卡");
        assertNull(shadowOf(step1).getNextStartedActivity());

        type(step1, R.id.et_card_number, "6222020200112233445");
        click(step1, R.id.action_next);
        final BindBankCardActivity first = step1;
        // peekNextStartedActivity leaves the Intent on the list, so startedForResult can still
        // take it afterwards.
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(first).peekNextStartedActivity() != null;
            }
        });
        Intent next = startedForResult(step1);
        assertEquals("中国工商银行借记卡", next.getStringExtra("bankName"));

        final BindBankCardStepTwoActivity step2 = start(BindBankCardStepTwoActivity.class, next);
        assertEquals("中国工商银行借记卡", text(step2, R.id.ttlv_carType));
        type(step2, R.id.et_phone, "13800000003");
        click(step2, R.id.tv_getCode);
        // The store's smsCodes entry appearing shows the code request reached the server.
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return StandIn.server().store().find("smsCodes", "phone", "13800000003") != null;
            }
        });
        String code = StandIn.server().store().find("smsCodes", "phone", "13800000003").get("code").getAsString();
        // Chooses a code sure to differ from the real one: 111111 when the real one is 000000,
        // otherwise 000000.
        type(step2, R.id.et_code, code.equals("000000") ? "111111" : "000000");
        click(step2, R.id.action_upload);
        awaitToast("验证码错误");
        // A refused code binds no card for driver "3".
        assertNull(StandIn.server().store().find("bankCards", "driverId", "3"));

        type(step2, R.id.et_code, code);
        click(step2, R.id.action_upload);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return step2.isFinishing();
            }
        });
        assertEquals(Activity.RESULT_OK, shadowOf(step2).getResultCode());
        JsonObject card = StandIn.server().store().find("bankCards", "driverId", "3");
        assertEquals("6222020200112233445", card.get("bankNum").getAsString());
        assertEquals("王海涛", card.get("cardholder").getAsString());

        // Step one passes the result on, and the wallet reloads and shows the card bound.
        shadowOf(step1).receiveResult(next, Activity.RESULT_OK, null);
        assertTrue(step1.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(step1).getResultCode());
        shadowOf(wallet).receiveResult(bind, Activity.RESULT_OK, null);
        await(shows(wallet, R.id.tlv_bind_bank, "已绑定"));
    }

    @Test
    public void changingTheCardShowsItAndBindsAgain() throws Exception {
        // Driver "2" already has a card, so the wallet opens ChangeBindBankCardActivity with a
        // plain start, not for a result.
        signIn("2");
        MineWalletActivity wallet = start(MineWalletActivity.class, null);
        await(shows(wallet, R.id.tlv_bind_bank, "已绑定"));
        click(wallet, R.id.tlv_bind_bank);
        Intent next = shadowOf(wallet).getNextStartedActivity();
        assertEquals(ChangeBindBankCardActivity.class.getName(), next.getComponent().getClassName());
        ChangeBindBankCardActivity change = start(ChangeBindBankCardActivity.class, next);
        await(shows(change, R.id.tv_name, "中国农业银行借记卡"));
        assertEquals("6228480402564890018", text(change, R.id.tv_card_number));

        change.getRightButton(0).performClick();
        // Binding again (as in the test above) replaces the card; back with OK, the screen reloads.
        Intent bind = startedForResult(change);
        assertEquals(BindBankCardActivity.class.getName(), bind.getComponent().getClassName());
        // Instead of walking the binding steps again, the test edits the stored card's bankName
        // and returns OK, which is enough to show that the screen reloads from the server.
        StandIn.server().store().find("bankCards", "driverId", "2").addProperty("bankName", "中国建设银行借记卡");
        shadowOf(change).receiveResult(bind, Activity.RESULT_OK, null);
        await(shows(change, R.id.tv_name, "中国建设银行借记卡"));
    }
}
