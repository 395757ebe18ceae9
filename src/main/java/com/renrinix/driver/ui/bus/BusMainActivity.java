/*
 * Bus driver home screen: a scrollable tab strip with one BusListFragment page per day, for today
 * and the next 15 days, plus entry points to a calendar picker, order history, QR ticket scanning,
 * the driver profile and a more-options screen. initView copies the role and service phone from
 * preferences into MTApplication statics and builds the pager adapter over the shared days list.
 * getData then fills that list and relinks the tabs. Launched screens report back through
 * onActivityResult: request 0 jumps to a chosen day, request 3 verifies a scanned ticket, and
 * result code 11 signs the driver out.
 */
package com.renrinix.driver.ui.bus;

import android.Manifest;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.dralalia.xldutils.activitys.TitleActivity;
import com.dralalia.xldutils.network.utils.ResultDataSubscriber;
import com.dralalia.xldutils.utils.ActivityUtil;
import com.dralalia.xldutils.utils.PermissionManager;
import com.dralalia.xldutils.utils.SharedPreferencesUtils;
import com.dralalia.xldutils.utils.TimeUtils;
import com.renrinix.driver.R;
import com.renrinix.driver.application.MTApplication;
import com.renrinix.driver.bean.Ticket;
import com.renrinix.driver.network.HttpManager;
import com.renrinix.driver.ui.DriverInfoActivity;
import com.renrinix.driver.ui.SignInActivity;
import com.renrinix.driver.ui.fragment.BusListFragment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * <p>Description  : 巴士包车。</p>
 *
 */

public class BusMainActivity extends TitleActivity {

    @BindView(R.id.mTabLayout)
    TabLayout mTabLayout;
    @BindView(R.id.mViewPager)
    ViewPager mViewPager;

    private CharterBusPagerAdapter adapter;
    /**
     * Shared by reference with CharterBusPagerAdapter; adding dates here in getData is what gives
     * the pager its pages.
     */
    private ArrayList<Date> days = new ArrayList<>();
    private String driverId;


    @Override
    protected int setContentId() {
        return R.layout.activity_bus_main;
    }

    @Override
    protected void initView() {
        super.initView();
        setTitle("巴士司机");
        addRightButton(R.mipmap.home_more, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtil.create(mContext).go(BusMoreActivity.class).startForResult(1);
            }
        });

        setLeftButtonTextLeft("", R.mipmap.home_user_info, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtil.create(mContext).go(DriverInfoActivity.class).start();
            }
        });

        // Kept in static fields so other screens can read them; BusMoreActivity shows and dials
        // this service phone.
        MTApplication.role = SharedPreferencesUtils.getInt("userRole");
        MTApplication.servicePhone = SharedPreferencesUtils.getString("servicePhone");
        driverId = SharedPreferencesUtils.getString("userId");
        adapter = new CharterBusPagerAdapter(days);
        mViewPager.setAdapter(adapter);
        mViewPager.setOffscreenPageLimit(Math.min(days.size(), 4));
        mTabLayout.setupWithViewPager(mViewPager);
        getData();
    }

    private void getData() {
        Calendar c = Calendar.getInstance();
        // Starts from the current moment, so the first entry carries the current time of day and
        // every later entry keeps that same time.
        Date date = c.getTime();
        days.add(date);
        // Adds the 15 days after today, 16 pages in all. Setting DAY_OF_MONTH one past its value
        // relies on Calendar being lenient by default: day 31 of a 31-day month becomes day 1 of
        // the next month.
        for (int i = 0; i < 15; i++) {
            int day = c.get(Calendar.DAY_OF_MONTH) + 1;
            c.set(Calendar.DAY_OF_MONTH, day);
            days.add(c.getTime());
        }
        // Scrollable, because 16 tabs do not fit at a fixed width.
        mTabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        adapter.notifyDataSetChanged();
        // Linking again after the data change lets the tabs pick up titles for the newly added
        // pages.
        mTabLayout.setupWithViewPager(mViewPager);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // Request 0 is the calendar screen. Its position extra picks the page, and a missing
            // extra selects page 0.
            if (requestCode == 0) {//日历
                int p = data.getIntExtra("position", 0);
                if (p >= days.size())
                    p = days.size();
                mViewPager.setCurrentItem(p);
            } else if (requestCode == 3) {
                if (data != null) {
                    String s = data.getStringExtra("result");
                    getTicketDetail(s);
                }
            }
        } else if (resultCode == 11) { //更多界面退出登录
            signOut();
        }
    }

    /**
     * Verifies the scanned order number for this driver and, on success, opens the ticket detail
     * screen with the returned Ticket under request 5.
     */
    void getTicketDetail(String orderNum) {
        showDialog();
        HttpManager.driverScanVerify(driverId, orderNum)
                .subscribe(new ResultDataSubscriber<Ticket>(this) {
                    @Override
                    public void onSuccess(String msg, Ticket ticket) {
                        ActivityUtil.create(mContext).go(ScanTicketDetailActivity.class)
                                .put("data", ticket)
                                .startForResult(5);
                    }
                });
    }


    /**
     * Creates each page on demand from the shared date list. getItem turns a date's millisecond
     * time into the string passed to BusListFragment.getInstance, and getPageTitle formats the
     * same time as the tab label.
     */
    private class CharterBusPagerAdapter extends FragmentStatePagerAdapter {

        private ArrayList<Date> titles;

        public CharterBusPagerAdapter(ArrayList<Date> titles) {
            super(getSupportFragmentManager());
            this.titles = titles;
        }

        @Override
        public Fragment getItem(int position) {
            String time = TimeUtils.getMilliTimeYMD(titles.get(position).getTime());
            return BusListFragment.getInstance(time);
        }

        @Override
        public int getCount() {
            return titles.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return TimeUtils.getMMDDWeek(titles.get(position).getTime());
        }
    }

    /**
     * Wipes all stored preferences, then saves isFirst as false again after the clear, opens
     * sign-in and finishes this screen.
     */
    private void signOut() {
        SharedPreferencesUtils.clear();
        SharedPreferencesUtils.save("isFirst", false);
        ActivityUtil.create(mContext).go(SignInActivity.class).start();
        finish();
    }

    @OnClick({R.id.action_refresh, R.id.action_more, R.id.action_history_orders})
    void onClick(View v) {
        switch (v.getId()) {
            case R.id.action_more:
                ActivityUtil.create(this).go(BusCalendarActivity.class).startForResult(0);
                break;
            case R.id.action_history_orders:
                ActivityUtil.create(this).go(BusHistoryOrdersActivity.class).start();
                break;
            case R.id.action_refresh:
                // Asks for camera permission with request code 0x10; the scanner opens here only
                // when request returns true.
                boolean hasPermission = PermissionManager.request(this, Manifest.permission.CAMERA, "获取使用摄像头权限", 0x10);
                if (hasPermission) {
                    ActivityUtil.create(this).go(QRTicketActivity.class).startForResult(3);
                }
                break;
        }
    }
}
