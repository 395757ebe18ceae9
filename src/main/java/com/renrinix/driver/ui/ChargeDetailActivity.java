/*
 * Builds a price breakdown by adding one TextView to ll_items for each fare part of the OrderInfo
 * passed in. The total comes from its own extra rather than being summed from the items, so the
 * two can differ.
 */
package com.renrinix.driver.ui;

import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.dralalia.xldutils.activitys.TitleActivity;
import com.renrinix.driver.R;
import com.renrinix.driver.bean.OrderInfo;

import java.util.Locale;

/**
 * The fare items of an order (extra "info", its OrderInfo) and its total (extra "money").
 */
public class ChargeDetailActivity extends TitleActivity {

    @BindView(R.id.tv_total_money)
    TextView tv_total_money;
    @BindView(R.id.ll_items)
    LinearLayout ll_items;

    @Override
    protected int setContentId() {
        return R.layout.activity_charge_detail;
    }

    @Override
    protected void initView() {
        super.initView();
        setTitle("价格明细");
        OrderInfo info = (OrderInfo) getIntent().getSerializableExtra("info");
        // Shown even without info. A missing "money" extra defaults to 0 and shows as "0.00元".
        tv_total_money.setText(String.format(Locale.CHINA, "%.2f元", getIntent().getDoubleExtra("money", 0)));
        if (info == null) {
            return;
        }
        // Items are added in this fixed order, and a zero amount still gets a line.
        addItem(String.format(Locale.CHINA, "起步价(含%.2f公里)", info.getStartMileage()), info.getStartMoney());
        addItem(String.format(Locale.CHINA, "里程费(%.2f公里)", info.getMileage()), info.getMileageMoney());
        addItem(String.format(Locale.CHINA, "等候费(%d分钟)", info.getWaitTime()), info.getWaitMoney());
        addItem("高速费", info.getSeeMoney());
        addItem("服务费", info.getServerMoney());
        // The remark is added in brackets only when it is non-null and non-empty, for example
        // "其他费用(停车)".
        addItem(info.getRemark() == null || info.getRemark().isEmpty() ? "其他费用" : "其他费用(" + info.getRemark() + ")", info.getOtherMoney());
        // Negated so the discount reads as a minus: a deduction of 5 shows as "优惠：-5.00元".
        addItem("优惠", -info.getDeducMoney());
    }

    private void addItem(String name, double money) {
        TextView item = new TextView(this);
        item.setTextColor(getResources().getColor(R.color.textColor66));
        // Padding is in pixels, not dp, so it looks smaller on denser screens.
        item.setPadding(0, 8, 0, 8);
        item.setText(String.format(Locale.CHINA, "%s：%.2f元", name, money));
        ll_items.addView(item);
    }
}
