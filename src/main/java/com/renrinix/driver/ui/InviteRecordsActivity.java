/*
 * Lists the current driver's invite records with pull-to-refresh. The adapter wraps mInviteRecords
 * directly, so each response replaces that list's contents in place and notifies the adapter
 * instead of building a new list.
 */
package com.renrinix.driver.ui;

import android.support.v7.widget.RecyclerView;

import com.dralalia.xldutils.activitys.RecyclerListActivity;
import com.dralalia.xldutils.network.utils.ResultDataSubscriber;
import com.dralalia.xldutils.utils.SharedPreferencesUtils;
import com.dralalia.xldutils.view.SwipeRefreshRecyclerLayout;
import com.renrinix.driver.adapter.InviteRecordAdapter;
import com.renrinix.driver.bean.InviteRecord;
import com.renrinix.driver.network.HttpManager;

import java.util.ArrayList;

public class InviteRecordsActivity extends RecyclerListActivity {
    /**
     * The adapter holds this list by reference, so reassigning it would leave the adapter showing
     * the old list.
     */
    private ArrayList<InviteRecord> mInviteRecords = new ArrayList<>();
    private InviteRecordAdapter inviteRecordAdapter;
    private String userId;

    @Override
    protected void initView() {
        super.initView();
        setTitle("邀请记录");
        userId = SharedPreferencesUtils.getString("userId");
        showDialog();
        getData();
    }

    @Override
    protected SwipeRefreshRecyclerLayout.Mode getMode() {
        return SwipeRefreshRecyclerLayout.Mode.Top;
    }

    /**
     * onSuccess calls inviteRecordAdapter directly, so setAdapter must already have set it when a
     * response arrives.
     */
    void getData(){
        HttpManager.getInviteRecords(userId)
                .subscribe(new ResultDataSubscriber<ArrayList<InviteRecord>>(this) {
                    @Override
                    public void onSuccess(String msg, ArrayList<InviteRecord> result) {
                        mInviteRecords.clear();
                        mInviteRecords.addAll(result);
                        inviteRecordAdapter.notifyDataSetChanged();
                        // An empty result shows 暂无记录 (no records) through setLoadMoreText.
                        if (mInviteRecords.isEmpty()) {
                            setLoadMoreText("暂无记录");
                        }
                    }
                });
    }

    @Override
    protected RecyclerView.Adapter setAdapter() {
        inviteRecordAdapter = new InviteRecordAdapter(mInviteRecords);
        return inviteRecordAdapter;
    }

    @Override
    protected void pullDownRefresh() {
        getData();
    }

    /**
     * All records come in one response, so there is nothing more to load and this only stops the
     * refresh indicator.
     */
    @Override
    protected void loadMore() {
        setRefreshing(false);
    }
}
