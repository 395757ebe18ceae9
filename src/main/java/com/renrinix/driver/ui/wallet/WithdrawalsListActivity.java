/*
 * Lists the driver's settlement bills page by page, under a header showing the settlement total
 * passed in by the wallet screen. Tapping the start or end field opens a date dialog that only
 * records the bound. Search, pull-down and load-more set the shared pageIndex and call getData,
 * which fills the list the adapter shows.
 */
package com.renrinix.driver.ui.wallet;

import android.app.DatePickerDialog;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dralalia.xldutils.activitys.RecyclerListActivity;
import com.dralalia.xldutils.network.utils.ResultDataSubscriber;
import com.dralalia.xldutils.utils.DialogUtils;
import com.dralalia.xldutils.utils.SharedPreferencesUtils;
import com.dralalia.xldutils.utils.StringUtils;
import com.renrinix.driver.R;
import com.renrinix.driver.adapter.BillAdapter;
import com.renrinix.driver.bean.Bill;
import com.renrinix.driver.network.HttpManager;

import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

public class WithdrawalsListActivity extends RecyclerListActivity implements View.OnClickListener {

    /**
     * 结算总额
     */
    TextView tv_name;

    /**
     * 开始时间
     */
    TextView tvStartTime;
    /**
     * 结束时间
     */
    TextView tvEndTime;

    /**
     * Wraps the same bills list object, so after bills changes only a notify call is needed.
     */
    private BillAdapter billAdapter;
    private List<Bill>  bills     = new ArrayList<>();
    /**
     * 0 means no date has been picked. It is passed to the request unchanged.
     */
    private long        startTime = 0;
    private long        endTime   = 0;
    private String      driverId;
    /**
     * Page counter starting at 1, moved forward by load-more and moved back when a later page is
     * empty or fails.
     */
    private int         pageIndex = 1;

    @Override
    protected void initView() {
        super.initView();

        setTitle("结算记录");

        // The stored user id, read once and sent with every page request.
        driverId = SharedPreferencesUtils.getString("userId");

        View headView = View.inflate(this, R.layout.head_bill_list, null);
        tv_name = ButterKnife.findById(headView, R.id.tv_name);
        tvStartTime = ButterKnife.findById(headView, R.id.tv_startTime);
        tvEndTime = ButterKnife.findById(headView, R.id.tv_endTime);
        View searchView = headView.findViewById(R.id.search);
        addView(1, headView);

        setItemDecoration(DEFAULT_DIVIDER);

        double withdrawals = getIntent().getDoubleExtra("withdrawals", 0);
        // With 80 passed in this reads "结算:¥80.00". The three-character label is skipped by
        // starting both spans at index 3.
        String total = String.format(Locale.CHINA, "结算:¥%.2f", withdrawals);
        Spannable strSpanR = StringUtils.getSpannableString(this, total, 3, total.length(), R.color.orange_fd);
        // Applies size 20 over the same range that was coloured orange_fd.
        tv_name.setText(StringUtils.getSizeSpanString(strSpanR, 3, strSpanR.length(), 20));
        tv_name.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_withdrawals, 0, 0, 0);

        tvStartTime.setOnClickListener(this);
        tvEndTime.setOnClickListener(this);
        searchView.setOnClickListener(this);

        // Initial load of page 1, which clears and fills the list in the callback.
        showDialog();
        getData();
    }

    /**
     * 选择时间
     *
     * @param type 0 开始时间，1 结束时间
     */
    private void selectTime(final int type) {
        DialogUtils.createTimeDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                // Adds 1 to the picker's 0-based month for the label only. The calendar below
                // still receives the 0-based month.
                String time = String.format(Locale.CHINA, "%d-%02d-%02d", year, month + 1, day);
                // Its millisecond value is the start of the chosen day in the device's time zone.
                GregorianCalendar calendar = new GregorianCalendar(year, month, day);
                // 0 sets the start bound. Every other value sets the end bound.
                if (type == 0) {
                    startTime = calendar.getTimeInMillis();
                    tvStartTime.setText(time);
                } else {
                    endTime = calendar.getTimeInMillis();
                    tvEndTime.setText(time);
                }
            }
        });
    }

    @Override
    protected RecyclerView.Adapter setAdapter() {
        billAdapter = new BillAdapter(bills);

        return billAdapter;
    }

    @Override
    protected void pullDownRefresh() {
        // Back to page 1 so the response replaces the current rows.
        pageIndex = 1;
        getData();
    }

    @Override
    protected void loadMore() {
        // Incremented before the request and decremented again if nothing comes back or the call
        // fails.
        pageIndex++;
        getData();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.search://搜索
                showDialog();
                // Page 1 with the currently chosen dates, so the new results replace the list.
                pageIndex = 1;
                getData();
                break;
            case R.id.tv_startTime://开始时间
                selectTime(0);
                break;
            case R.id.tv_endTime://结束时间
                selectTime(1);
                break;
        }
    }

    /**
     * Fetches the page given by pageIndex for driverId between startTime and endTime. How the
     * result is merged depends on pageIndex at callback time.
     */
    private void getData() {
        HttpManager.getWithdrawalsDetailList(driverId, startTime, endTime, pageIndex)
                   .subscribe(new ResultDataSubscriber<ArrayList<Bill>>(this) {
                       @Override
                       public void onSuccess(String msg, ArrayList<Bill> temp) {
                           //如果是第一页，先清空数据
                           if (pageIndex == 1) {
                               // Later pages skip the clear and are appended.
                               bills.clear();
                           }

                           // An empty first page shows the no-records text. An empty later page
                           // shows the no-more text and rolls pageIndex back by one, so a further
                           // load-more retries the same page number.
                           if (temp != null && temp.size() > 0)
                               bills.addAll(temp);
                           else if (pageIndex == 1)
                               setLoadMoreText("暂无明细信息");
                           else if (pageIndex > 1) {
                               pageIndex--;
                               setLoadMoreText("没有更多了");
                           }

                           // Called after every success, so a cleared list with no new rows is
                           // also redrawn.
                           billAdapter.notifyDataSetChanged();
                       }

                       @Override
                       protected void onError(int code, String msg) {
                           super.onError(code, msg);
                           // Reverts a load-more increment after failure, leaving page 1
                           // unchanged.
                           if (pageIndex > 1) pageIndex--;
                       }
                   });
    }
}
