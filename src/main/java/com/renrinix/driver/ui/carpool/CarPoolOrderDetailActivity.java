/*
 * Order-detail screen that only sets its layout and title; it contains no data loading.
 */
package com.renrinix.driver.ui.carpool;

import com.dralalia.xldutils.activitys.TitleActivity;
import com.renrinix.driver.R;

public class CarPoolOrderDetailActivity extends TitleActivity {

    @Override
    protected int setContentId() {
        return R.layout.activity_car_pool_order_detail;
    }

    @Override
    protected void initView() {
        super.initView();
        setTitle("订单详情");
    }
}
