/*
 * Shows a paged list of either messages (type 1) or notices (any other type), with the choice made
 * once in setAdapter. pullDownRefresh resets pageIndex to 1 and loadMore advances it. getData then
 * sends the request to getMessages or getNotice, which use the same paging rules: page 1 replaces
 * the list and later pages append to it. Only notices open a detail screen on click. When that
 * screen returns RESULT_OK with a position, the matching entry is marked read.
 */
package com.renrinix.driver.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dralalia.xldutils.adapter.BaseRecyclerAdapter;
import com.dralalia.xldutils.fragment.RecyclerViewFragment;
import com.dralalia.xldutils.network.utils.ResultDataSubscriber;
import com.dralalia.xldutils.utils.ActivityUtil;
import com.dralalia.xldutils.utils.SharedPreferencesUtils;
import com.dralalia.xldutils.utils.Utils;
import com.renrinix.driver.adapter.MessageAdapter;
import com.renrinix.driver.adapter.NoticeAdapter;
import com.renrinix.driver.bean.Message;
import com.renrinix.driver.network.HttpManager;
import com.renrinix.driver.ui.more.MessageDetailActivity;

import java.util.ArrayList;
import java.util.List;

public class MessagesFragment extends RecyclerViewFragment {


    /**
     * One list backs whichever adapter is built, and both fetch methods write to it, so every
     * change is followed by notifyDataSetChanged.
     */
    private List<Message> messages = new ArrayList<>();
    private BaseRecyclerAdapter messageAdapter;
    /**
     * Reset to 1 on pull-down and advanced before each load-more request. An empty later page or
     * a failed request steps it back.
     */
    private int pageIndex = 1;
    private String userId;
    private int type;

    public static MessagesFragment newInstance(int type) {
        MessagesFragment messagesFragment = new MessagesFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        messagesFragment.setArguments(bundle);
        return messagesFragment;
    }

    @Override
    protected RecyclerView.Adapter setAdapter() {
        // The type is needed here to pick the adapter; without arguments it stays 0, which selects
        // NoticeAdapter just as type 2 would.
        if (getArguments() != null) {
            type = getArguments().getInt("type");
        }
        Utils.systemErr("---->" + type);
        if (type == 1) {
            messageAdapter = new MessageAdapter(messages);
        } else {
            messageAdapter = new NoticeAdapter(messages);

            // Only notices get a click handler. The position travels to the detail screen and
            // comes back in the result, with request code 0 matching the check in
            // onActivityResult.
            messageAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    Message msg = messages.get(position);
                    ActivityUtil.create(MessagesFragment.this)
                            .go(MessageDetailActivity.class)
                            .put("position", position)
                            .put("id", msg.getId())
                            .put("url", msg.getContenturl())
                            .startForResult(0);
                }
            });
        }
        return messageAdapter;
    }

    @Override
    protected void onFirstVisibleToUser() {
        if (getArguments() != null) {
            // Reads the same arguments as setAdapter, so the request type always agrees with the
            // adapter already built.
            type = getArguments().getInt("type");
        }
        userId = SharedPreferencesUtils.getString("userId");
        setItemDecoration(DEFAULT_MARGIN_DIVIDER);
        showDialog();
        getData();
    }

    @Override
    protected void onVisibleToUser() {

    }

    @Override
    protected void onInvisibleToUser() {

    }

    private void getData() {
        // Uses the same test as setAdapter, so type 1 loads messages into MessageAdapter and every
        // other value loads notices.
        if (type == 1) {
            getMessages();
        } else {
            getNotice();
        }
    }

    private void getNotice() {
        HttpManager.getNotice(userId, pageIndex)
                .subscribe(new ResultDataSubscriber<ArrayList<Message>>(this) {
                    @Override
                    public void onSuccess(String msg, ArrayList<Message> msgs) {
                        setRefreshing(false);
                        // A null list changes nothing, neither the entries nor pageIndex.
                        if (msgs != null) {
                            if (msgs.size() <= 0) {
                                // For example, loadMore moves from page 2 to 3, and an empty page
                                // 3 shows the no-more text, steps back to 2 and returns without
                                // touching the list. An empty page 1 falls through instead: the
                                // list is cleared, nothing is added, and the no-messages text
                                // stays.
                                if (pageIndex != 1) {
                                    setLoadMoreText("没有更多了");
                                    --pageIndex;
                                    return;
                                } else {
                                    setLoadMoreText("暂无消息");
                                }
                            }
                            if (pageIndex == 1) {
                                messages.clear();
                            }
                            messages.addAll(msgs);
                            messageAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    protected boolean shouldShowErrorToast() {
                        return false;
                    }

                    @Override
                    protected void onError(int code, String msg) {
                        super.onError(code, msg);
                        setRefreshing(false);
                        setLoadMoreText("获取数据出错");
                        // Stepping back lets the next loadMore ask for the same page again; page 1
                        // is never decremented.
                        if (pageIndex > 1) pageIndex--;
                    }
                });
    }

    private void getMessages() {
        // Same paging and footer logic as getNotice, differing only in the endpoint and the error
        // toast.
        HttpManager.getMessages(userId, pageIndex)
                .subscribe(new ResultDataSubscriber<ArrayList<Message>>(this) {
                    @Override
                    public void onSuccess(String msg, ArrayList<Message> msgs) {
                        setRefreshing(false);
                        if (msgs != null) {
                            if (msgs.size() <= 0) {
                                if (pageIndex != 1) {
                                    setLoadMoreText("没有更多了");
                                    --pageIndex;
                                    return;
                                } else {
                                    setLoadMoreText("暂无消息");
                                }
                            }
                            if (pageIndex == 1) {
                                messages.clear();
                            }
                            messages.addAll(msgs);
                            messageAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    protected void onError(int code, String msg) {
                        super.onError(code, msg);
                        setRefreshing(false);
                        setLoadMoreText("获取数据出错");
                        if (pageIndex > 1) pageIndex--;
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK for request code 0 is handled, which is the notice detail launched from
        // the click handler.
        switch (resultCode) {
            case Activity.RESULT_OK:
                if (requestCode == 0 && data != null) {
                    //标记消息为已读
                    int position = data.getIntExtra("position", -1);
                    // The position defaults to -1 when the extra is missing and is bounds-checked,
                    // because the list may have changed while the detail screen was open.
                    if (position > -1 && position < messages.size()) {
                        messages.get(position).setIsRead(1);
                        messageAdapter.notifyDataSetChanged();
                    }
                }
                break;
        }
    }

    @Override
    protected void pullDownRefresh() {
        // Unlike loadMore there is no rollback path here, since page 1 always clears and refills
        // the list on success.
        pageIndex = 1;
        getData();
    }

    @Override
    protected void loadMore() {
        // Advanced before the request. onSuccess steps it back if the page comes back empty,
        // onError if the request fails.
        pageIndex++;
        getData();
    }
}
