/*
 * Shows the driver's orders as tabs built on TabLayoutActivity. getTitles supplies the two tab
 * labels, and getFragment builds an OrderFragment from each tab index, so indexes 0 and 1 line up
 * with those labels.
 */
package com.renrinix.driver.ui;

import android.support.v4.app.Fragment;

import com.dralalia.xldutils.activitys.TabLayoutActivity;
import com.renrinix.driver.ui.fragment.OrderFragment;

public class OrderListActivity extends TabLayoutActivity {
    @Override
    protected void initView() {
        super.initView();
        setTitle("我的订单");
    }

    @Override
    protected Fragment getFragment(int index) {
        return OrderFragment.newInstance(index);
    }

    @Override
    protected String[] getTitles() {
        return new String[]{"全部", "待支付"};
    }

}
