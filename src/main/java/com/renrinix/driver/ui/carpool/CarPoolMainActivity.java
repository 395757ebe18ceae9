/*
 * Main screen for carpool drivers, with one tab per day for today and the next two days. Each tab
 * is a CarPoolListFragment chosen by position. It also opens history, driver info and a
 * more-options screen. A refresh button fans out to RefreshListener objects that register through
 * addListener. A result code of 11 from any launched screen signs the driver out. The back button
 * needs a second press within two seconds before the task is moved to the background.
 */
package com.renrinix.driver.ui.carpool;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.dralalia.xldutils.activitys.TitleActivity;
import com.dralalia.xldutils.utils.ActivityUtil;
import com.dralalia.xldutils.utils.SharedPreferencesUtils;
import com.dralalia.xldutils.utils.TimeUtils;
import com.renrinix.driver.R;
import com.renrinix.driver.application.MTApplication;
import com.renrinix.driver.network.netty.service.CoreService;
import com.renrinix.driver.ui.DriverInfoActivity;
import com.renrinix.driver.ui.SignInActivity;
import com.renrinix.driver.ui.bus.BusMoreActivity;
import com.renrinix.driver.ui.fragment.CarPoolListFragment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class CarPoolMainActivity extends TitleActivity {

    private CarPoolPagerAdapter adapter;
    private List<Date> dates = new ArrayList<>();
    @BindView(R.id.mTabLayout)
    TabLayout mTabLayout;
    @BindView(R.id.mViewPager)
    ViewPager mViewPager;

    /**
     * Created on first addListener, so it stays null until something registers.
     */
    private ArrayList<RefreshListener> listeners;

    @Override
    protected int setContentId() {
        return R.layout.activity_car_pool_main;
    }

    @Override
    protected void initView() {
        super.initView();
        setTitle("拼车司机");
        addRightButton(R.mipmap.home_more, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 1 is sent, but onActivityResult checks only resultCode.
                ActivityUtil.create(mContext).go(BusMoreActivity.class).startForResult(1);
            }
        });
        setLeftButtonTextLeft("", R.mipmap.home_user_info, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtil.create(mContext)
                        .go(DriverInfoActivity.class)
                        .put("isCarPool", 1)
                        .start();
            }
        });
        // Copies the stored service phone and user role into static fields on MTApplication for
        // use elsewhere.
        MTApplication.servicePhone = SharedPreferencesUtils.getString("servicePhone");
        MTApplication.role = SharedPreferencesUtils.getInt("userRole");

        adapter = new CarPoolPagerAdapter(dates);
        mViewPager.setAdapter(adapter);
        mTabLayout.setupWithViewPager(mViewPager);
        getData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any screen that returns 11 triggers a full sign-out, whatever the request code.
        if (resultCode == 11) {
            signOut();
        }
    }

    /**
     * Appends today and the following two days to the shared dates list, then refreshes the pager
     * and tabs. It adds to the list without clearing it first.
     */
    private void getData() {

        Calendar c = Calendar.getInstance();
        Date date = c.getTime();
        dates.add(date);
        for (int i = 0; i < 2; i++) {
            // Calendar is lenient by default, so a day past the month's end rolls over. Setting
            // day 32 in a 31-day month gives the 1st of the next month.
            int day = c.get(Calendar.DAY_OF_MONTH) + 1;
            c.set(Calendar.DAY_OF_MONTH,day);
            dates.add(c.getTime());
        }

        mTabLayout.setTabMode(TabLayout.MODE_FIXED);
        adapter.notifyDataSetChanged();
        // Keeps every day page alive once there are three or fewer, capped at 3.
        mViewPager.setOffscreenPageLimit(dates.size() > 3 ? 3 : dates.size());
        mTabLayout.setupWithViewPager(mViewPager);
    }

    private class CarPoolPagerAdapter extends FragmentStatePagerAdapter {

        private List<Date> titles;

        CarPoolPagerAdapter(List<Date> titles) {
            super(getSupportFragmentManager());
            this.titles = titles;
        }

        @Override
        public Fragment getItem(int position) {
            // Each page is built from its index only; the Date is used just for the tab title.
            return CarPoolListFragment.getInstance(position);
        }

        @Override
        public int getCount() {
            return titles.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The tab title comes from TimeUtils.getMMDDWeek applied to the date in epoch
            // milliseconds.
            return TimeUtils.getMMDDWeek(titles.get(position).getTime());
        }
    }

    private void signOut() {
        // Saving isFirst after clear keeps that one flag present after the wipe. Stopping
        // CoreService ends the background connection before the sign-in screen opens.
        SharedPreferencesUtils.clear();
        SharedPreferencesUtils.save("isFirst", false);
        stopService(new Intent(this, CoreService.class));
        ActivityUtil.create(mContext).go(SignInActivity.class).start();
        finish();
    }

    @OnClick({R.id.action_history_orders, R.id.action_refresh})
    void onClick(View v) {
        switch (v.getId()) {
            case R.id.action_history_orders:
                ActivityUtil.create(this).go(CarPoolHistoryOrdersActivity.class).start();
                break;
            case R.id.action_refresh:
                // Each registered listener is called in order of registration.
                if (listeners != null && listeners.size() > 0) {
                    for (RefreshListener listener : listeners) {
                        listener.onRefresh();
                    }
                }
                break;
        }
    }

    public void addListener(RefreshListener listener){
        if(listeners == null){
            listeners = new ArrayList<>();
        }
        listeners.add(listener);
    }

    public void removeListener(RefreshListener listener){
        // Removes one matching entry and does nothing if the listener was never added.
        if(listeners != null && listeners.contains(listener)){
            listeners.remove(listener);
        }
    }


    private long exitTime = 0;

    @Override
    public void onBackPressed() {
        // The first press, or a press more than 2000 ms after the last one, only records the time
        // and shows a hint. A press within 2000 ms backgrounds the task instead of finishing it,
        // and resets exitTime so the next press starts over.
        if (System.currentTimeMillis() - exitTime > 2000) {
            showToast("再按一次回到桌面");
            exitTime = System.currentTimeMillis();
        } else {
            moveTaskToBack(true);
            exitTime = 0;
        }
    }

    public interface RefreshListener {
        void onRefresh();
    }
}
