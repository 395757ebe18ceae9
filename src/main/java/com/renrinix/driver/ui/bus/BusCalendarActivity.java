/*
 * Calendar picker that loads a driver's charter days from the server and lays them out in a
 * seven-column grid, one column per weekday. Blank cells are inserted before the first day so that
 * it falls in its weekday column. A tap returns the tapped day's index in the server list to the
 * caller through setResult.
 */
package com.renrinix.driver.ui.bus;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.dralalia.xldutils.activitys.TitleActivity;
import com.dralalia.xldutils.adapter.BaseRecyclerAdapter;
import com.dralalia.xldutils.network.utils.ResultDataSubscriber;
import com.dralalia.xldutils.utils.SharedPreferencesUtils;
import com.renrinix.driver.R;
import com.renrinix.driver.adapter.CharterBusDayAdapter;
import com.renrinix.driver.bean.CharterBusDay;
import com.renrinix.driver.network.HttpManager;

import java.util.ArrayList;
import java.util.List;

public class BusCalendarActivity extends TitleActivity {
    /**
     * Holds the padding cells followed by the server days, in that order. The adapter reads this
     * same list.
     */
    private List<CharterBusDay> charterBusDays = new ArrayList<>();
    private CharterBusDayAdapter charterBusDayAdapter;
    @BindView(R.id.mRecyclerView)
    RecyclerView mRecyclerView;
    private String driverId;
    /**
     * Number of padding cells at the front, subtracted from a tapped position to recover the
     * server index.
     */
    private int offsetPosition=0;
    @Override
    protected int setContentId() {
        return R.layout.activity_bus_calendar;
    }

    @Override
    protected void initView() {
        super.initView();
        setTitle("包车日历");
        // This is the driver id saved at sign-in under "userId".
        driverId = SharedPreferencesUtils.getString("userId");
        if (charterBusDays == null) {
            charterBusDays = new ArrayList<>();
        }
        mRecyclerView.setHasFixedSize(true);
        // Seven columns means each grid row is one week.
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 7));
        charterBusDayAdapter = new CharterBusDayAdapter(charterBusDays);
        charterBusDayAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                CharterBusDay temp = charterBusDays.get(position);
                // Only items whose week is above -1 return a result. Example: with 2 padding
                // cells, tapping position 9 returns 7, the eighth server day.
                if (temp.getWeek()>-1){
                    Intent intent=new Intent();
                    intent.putExtra("position",position-offsetPosition);
                    setResult(RESULT_OK,intent);
                    finish();
                }

            }
        });
        mRecyclerView.setAdapter(charterBusDayAdapter);
        showDialog();
        getData();
    }

    private void getData() {
        HttpManager.getOrderBagCalendar(driverId).subscribe(new ResultDataSubscriber<ArrayList<CharterBusDay>>(this) {
            @Override
            public void onSuccess(String msg, ArrayList<CharterBusDay> temp) {
                // addAll appends without clearing, and getData is called only from initView. A
                // null or empty reply leaves the grid empty and shows an error toast.
                if (temp != null && temp.size() > 0) {
                    charterBusDays.addAll(temp);
                    refreshUI();
                } else {
                    showToast("获取日历出错！");
                }
            }
        });
    }
    private void refreshUI(){
        // Reading index 0 is safe here because getData calls this only with a non-empty reply.
        int firstWeek=charterBusDays.get(0).getWeek();
        // pad with empty days so the first date lines up with its weekday column
        if (firstWeek>1){
            // Example: a first day with week 3 gets 2 blank cells at positions 0 and 1, so it
            // lands in the third column. A week of 1 or less adds nothing, and the offset stays 0.
            offsetPosition=firstWeek-1;
            for (int i=0;i<firstWeek-1;i++){
                CharterBusDay charterBusDay=new CharterBusDay();
                charterBusDays.add(0,charterBusDay);
            }
        }
        charterBusDayAdapter.notifyDataSetChanged();
    }
}
