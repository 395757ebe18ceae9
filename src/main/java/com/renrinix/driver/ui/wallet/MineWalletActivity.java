/*
 * Fetches the driver's wallet figures and shows the balance, the diff amount and whether a bank
 * card is bound. The stored balance and diff are passed as the "income" and "withdrawals" extras
 * to the two list screens, which use them as their header totals. The bank row opens either the
 * change-card screen or, for result, the bind-card screen. A RESULT_OK return refetches the wallet
 * so the bound state is refreshed.
 */
package com.renrinix.driver.ui.wallet;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.JsonObject;
import com.gyf.barlibrary.ImmersionBar;
import com.dralalia.xldutils.activitys.TitleActivity;
import com.dralalia.xldutils.network.utils.ResultDataSubscriber;
import com.dralalia.xldutils.utils.ActivityUtil;
import com.dralalia.xldutils.utils.SharedPreferencesUtils;
import com.dralalia.xldutils.view.TwoTextLinearView;
import com.renrinix.driver.R;
import com.renrinix.driver.network.HttpManager;

import java.util.Locale;

public class MineWalletActivity extends TitleActivity {


    @BindView(R.id.root_layout)
    LinearLayout    root_layout;
    @BindView(R.id.tv_money)
    TextView        tv_money;
    @BindView(R.id.tv_balance)
    TextView        tv_balance;
    @BindView(R.id.tlv_bind_bank)
    TwoTextLinearView tlv_bind_bank;

    /**
     * Keep the last fetched values. They are 0 before the first successful fetch, and a response
     * without the key leaves the previous value in place.
     */
    private double balance;
    private double diff;
    /**
     * False until a response carries isbank equal to 1.
     */
    private boolean isBindBankCard;
    private String  driverId;


    @Override
    protected int setContentId() {
        return R.layout.activity_mine_wallet;
    }

    @Override
    protected void initView() {
        super.initView();

        setTitle("我的钱包");
        setTitleColor(R.color.white);

        driverId = SharedPreferencesUtils.getString("userId");

        setTitleBackgroundResource(R.color.green42);
        setLeftButtonTextLeft("", R.mipmap.white_arraw, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        showDialog();
        getMyWallet();
    }

    @Override
    public void initImmersionBar() {
        // The status bar uses the same green42 as the title background, with dark status-bar
        // icons.
        ImmersionBar.with(this)
                    .fitsSystemWindows(true)
                    .statusBarColor(R.color.green42)
                    .statusBarDarkFont(true)
                    .init();
    }

    private void getMyWallet() {
        HttpManager.mineWallet(driverId)
                   .subscribe(new ResultDataSubscriber<JsonObject>(this) {
                       @Override
                       public void onSuccess(String msg, JsonObject temp) {
                           if (temp.has("balance")) {
                               // A JSON null becomes 0. A missing key skips the assignment
                               // entirely.
                               balance = temp.get("balance").isJsonNull() ? 0 : temp.get("balance").getAsDouble();
                           }
                           if (temp.has("diff")) {
                               diff = temp.get("diff").isJsonNull() ? 0 : temp.get("diff").getAsDouble();
                           }
                           //显示收益
                           tv_money.setText(String.format(Locale.CHINA, "￥%.2f", balance));
                           //显示结余
                           tv_balance.setText(String.format(Locale.CHINA, "￥%.2f", diff));
                           //是否绑定银行卡，1已绑定
                           if (temp.has("isbank")) {
                               // A null isbank maps to -1, which counts as not bound. Only exactly
                               // 1 counts as bound.
                               int isbank = temp.get("isbank").isJsonNull() ? -1 : temp.get("isbank").getAsInt();
                               isBindBankCard = isbank == 1;
                           }

                           // Runs even when isbank is absent, showing whatever state the field
                           // already holds.
                           tlv_bind_bank.setRightText(isBindBankCard?"已绑定":"未绑定");
                       }
                   });
    }

    @OnClick({R.id.tlv_finance, R.id.tlv_withdrawals_record, R.id.tlv_bind_bank})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.tlv_finance://收入流水
                // Passes the currently held balance, which is 0 if no fetch has succeeded yet.
                ActivityUtil.create(mContext)
                            .go(FinanceListActivity.class)
                            .put("income", balance)
                            .start();
                break;
            case R.id.tlv_withdrawals_record://结算记录
                // diff is sent under the key "withdrawals", the key WithdrawalsListActivity reads
                // for its header total.
                ActivityUtil.create(mContext)
                            .go(WithdrawalsListActivity.class)
                            .put("withdrawals", diff)
                            .start();
                break;
            case R.id.tlv_bind_bank://绑定银行卡
                // Decided by the flag from the most recent successful fetch.
                if (isBindBankCard) {//已绑定
                    ActivityUtil.create(mContext).go(ChangeBindBankCardActivity.class).start();
                } else {//未绑定
                    // Only this screen is started for a result, with request code 1.
                    ActivityUtil.create(mContext).go(BindBankCardActivity.class).startForResult(1);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any RESULT_OK triggers a refetch whatever the requestCode. The refetch updates
        // isBindBankCard, so the next tap on the bank row opens the change screen once binding
        // succeeded.
        if (resultCode == Activity.RESULT_OK) {
            showDialog();
            getMyWallet();
        }
    }
}
