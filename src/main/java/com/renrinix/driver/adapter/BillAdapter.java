/*
 * Binds each Bill to a row with its time string and its balance as a yuan amount.
 */
package com.renrinix.driver.adapter;

import com.dralalia.xldutils.adapter.HeaderAndFooterRecyclerAdapter;
import com.dralalia.xldutils.adapter.util.ViewHolder;
import com.renrinix.driver.R;
import com.renrinix.driver.bean.Bill;

import java.util.List;
import java.util.Locale;

public class BillAdapter extends HeaderAndFooterRecyclerAdapter<Bill> {

    public BillAdapter(List<Bill> mData) {
        super(mData, R.layout.item_bill_view);
    }

    @Override
    public void onBind(int position, Bill bill, ViewHolder holder) {
        holder.setText(R.id.tv_time, bill.getTimeStr());
        // Locale.CHINA keeps the decimal point fixed whatever the device locale, so a balance of
        // 12.5 renders as ¥12.50.
        holder.setText(R.id.tv_money, String.format(Locale.CHINA, "¥%.2f", bill.getBalance()));
    }
}
