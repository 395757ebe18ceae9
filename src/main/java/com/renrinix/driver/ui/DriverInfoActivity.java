/*
 * Shows a driver's profile header (photo, score, order count, a second stat, masked ID number,
 * car) above a paged list of reviews, and lets the user replace the profile photo. setAdapter
 * inflates the header and builds the adapter over the shared appraises list; initView reads the
 * role, adjusts the header for it, opens the loading dialog and requests the first page. getData
 * fetches the page held in pageIndex: page 1 fills the header and replaces the list, later pages
 * append, and pullDownRefresh and loadMore set pageIndex before calling it. Changing the photo
 * takes three hops through onActivityResult: picker (request 0), cropper (request 1), then
 * updateHead, which uploads the file and then sends the returned reference.
 */
package com.renrinix.driver.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.JsonObject;
import com.gyf.barlibrary.ImmersionBar;
import com.dralalia.xldutils.activitys.CropImageActivity;
import com.dralalia.xldutils.activitys.RecyclerListActivity;
import com.dralalia.xldutils.activitys.SelectPhotoDialog;
import com.dralalia.xldutils.bean.ResultData;
import com.dralalia.xldutils.network.utils.ResultDataSubscriber;
import com.dralalia.xldutils.utils.ActivityUtil;
import com.dralalia.xldutils.utils.JsonUtils;
import com.dralalia.xldutils.utils.SharedPreferencesUtils;
import com.dralalia.xldutils.utils.StringUtils;
import com.dralalia.xldutils.utils.Utils;
import com.dralalia.xldutils.view.XTwoTextView;
import com.renrinix.driver.R;
import com.renrinix.driver.adapter.AppraiseAdapter;
import com.renrinix.driver.application.MTApplication;
import com.renrinix.driver.bean.Appraise;
import com.renrinix.driver.bean.UserInfo;
import com.renrinix.driver.network.HttpManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class DriverInfoActivity extends RecyclerListActivity implements View.OnClickListener {

    /**
     * Profile photo in the header; it is loaded from the server URL on page 1 and from the local
     * file after a successful upload, and clicking it opens the photo picker.
     */
    private SimpleDraweeView headImage;
    private TextView tv_edit;
    private AppraiseAdapter appraiseAdapter;
    /**
     * Backing list handed to the adapter once in setAdapter; it is cleared and appended in place
     * and followed by notifyDataSetChanged, so the adapter keeps seeing it without being rebuilt.
     */
    private List<Appraise> appraises = new ArrayList<>();
    private String userId;
    /**
     * Read once in initView and sent with every personalCenter request; the value 4 hides the
     * stats row and the car line.
     */
    private int role;
    private TextView tv_score;
    private TextView tv_idCard;
    private XTwoTextView ttv_order_num, ttv_ranking;
    private LinearLayout ll;
    /**
     * One-based page number of the request in flight or last made; 1 means a full refresh.
     * loadMore raises it before requesting, and getData lowers it again when a later page comes
     * back empty or fails, so the next loadMore asks for the same page again.
     */
    private int pageIndex = 1;
    private TextView nameView;
    private TextView tv_signature;


    @Override
    protected RecyclerView.Adapter setAdapter() {
        appraiseAdapter = new AppraiseAdapter(appraises);
        // The header is inflated with no parent and given to the adapter as its header view, so
        // every header field below is looked up in it rather than in the activity's own content.
        View header = View.inflate(this, R.layout.activity_driver_info, null);
        headImage = (SimpleDraweeView) header.findViewById(R.id.headImage);
        tv_edit = (TextView) header.findViewById(R.id.tv_edit);
        nameView = (TextView) header.findViewById(R.id.tv_name);
        tv_signature = (TextView) header.findViewById(R.id.tv_signature);
        tv_idCard = (TextView) header.findViewById(R.id.tv_idCard);
        tv_score = (TextView) header.findViewById(R.id.tv_score);
        ttv_order_num = (XTwoTextView) header.findViewById(R.id.ttv_order_num);
        ttv_ranking = (XTwoTextView) header.findViewById(R.id.ttv_ranking);
        ll = (LinearLayout) header.findViewById(R.id.ll);
        View action_back = header.findViewById(R.id.action_back);
        // An isCarPool extra of 1 labels the second stat as a service count; any other value,
        // including a missing extra (default 0), labels it as a cancellation rate. The number
        // shown beneath comes from getCancel in both cases.
        if (getIntent().getIntExtra("isCarPool", 0) == 1) {
            ttv_ranking.setTopText("服务次数");
        } else {
            ttv_ranking.setTopText("消单率");
        }
        appraiseAdapter.setHeaderView(header);
        action_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        return appraiseAdapter;
    }

    @Override
    protected void initView() {
        super.initView();
        removeTitleBar();
        setSwipeRefreshLayoutBackground(Color.WHITE);
        userId = SharedPreferencesUtils.getString("userId");
        // The application-wide role is used when it is 0 or more; -1 or below falls back to the
        // role stored in shared preferences.
        role = MTApplication.role > -1 ? MTApplication.role : SharedPreferencesUtils.getInt("userRole");
        // Role 4 removes the stats row entirely (GONE), while the car line is only made INVISIBLE,
        // so it still takes up its space in the header.
        if (role == 4) {
            ll.setVisibility(View.GONE);
            tv_signature.setVisibility(View.INVISIBLE);
        } else {
            ll.setVisibility(View.VISIBLE);
            tv_signature.setVisibility(View.VISIBLE);
        }
        setItemDecoration(DEFAULT_MARGIN_DIVIDER);
        setLoadMoreText("正在载入");
        initListener();
        // Only the first load opens the loading dialog here; getData does not open one itself, so
        // pull-to-refresh and load-more run without it.
        showDialog();
        getData();
    }

    @Override
    public void initImmersionBar() {
        ImmersionBar.with(this).statusBarDarkFont(true).init();
    }

    private void initListener() {
        headImage.setOnClickListener(this);
        tv_edit.setOnClickListener(this);
    }


    private void getData() {
        // The request runs on the IO scheduler and its result comes back on the main thread, which
        // the callbacks need because they write to views.
        HttpManager.personalCenter(userId, role, pageIndex)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultDataSubscriber<UserInfo>(this) {
                    @Override
                    public void onSuccess(String msg, UserInfo userInfo) {
                        setRefreshing(false);//刷新完成
                        // Only the first page refreshes the header and clears the list. The clear
                        // happens when the response arrives, so old reviews stay on screen until
                        // then.
                        if (pageIndex == 1) {
                            appraises.clear();
                            Utils.systemErr(userInfo.getHeadUrl());
                            headImage.setImageURI(Uri.parse(userInfo.getHeadUrl()));
                            tv_score.setText(String.valueOf(userInfo.getScore()));
                            ttv_order_num.setBottomText(String.valueOf(userInfo.getTotalCount()));
                            ttv_ranking.setBottomText(String.valueOf(userInfo.getCancel()));
                            // The car number and car name are separated by a full-width space.
                            tv_signature.setText(String.format("%s　%s", userInfo.getCarNum(), userInfo.getCarName()));
                            nameView.setText(userInfo.getName());
                            // The ID number passes through StringUtils.hideIDCardNumber before it
                            // is shown, and that result is what the label displays.
                            tv_idCard.setText(String.format("身份证号　%s", StringUtils.hideIDCardNumber(userInfo.getCardNum())));

                        }
                        ArrayList<Appraise> temp = userInfo.getCommentList();

                        // A null or empty comment list on page 1 sets the footer to the no-reviews
                        // text. On a later page it undoes the increment: pageIndex 3 coming back
                        // empty returns to 2, so the next loadMore asks for 3 again.
                        if (temp != null && temp.size() > 0) {
                            appraises.addAll(temp);
                        } else if (pageIndex == 1) {
                            setLoadMoreText("暂无评价");
                        } else if (pageIndex > 1) {
                            pageIndex--;
                            setLoadMoreText("没有更多了");
                        }
                        // One full notify covers both the header values and the list changes made
                        // above.
                        appraiseAdapter.notifyDataSetChanged();
                    }

                    @Override
                    protected void onError(int code, String msg) {
                        super.onError(code, msg);
                        setRefreshing(false);//刷新完成
                        // The server's error message replaces the footer text; a failed later page
                        // rolls pageIndex back, while a failed page 1 leaves it at 1.
                        setLoadMoreText(msg);
                        if (pageIndex > 1) pageIndex--;
                    }
                });
    }

    @Override
    protected void pullDownRefresh() {
        // Resetting to 1 makes the success callback clear the list and redraw the header.
        pageIndex = 1;
        getData();
    }

    @Override
    protected void loadMore() {
        // The page is raised before the request; getData's callbacks lower it again on an empty or
        // failed response.
        pageIndex++;
        getData();
    }


    private void updateHead(final String path) {
        showDialog();
        HttpManager.uploadFile(new File(path))
                .flatMap(new Func1<ResultData<JsonObject>, Observable<ResultData<JsonObject>>>() {
                    @Override
                    public Observable<ResultData<JsonObject>> call(ResultData<JsonObject> jsonObjectResultData) {
                        JsonObject object = jsonObjectResultData.getData();
                        JsonUtils utils = new JsonUtils(object);
                        return HttpManager.updateHead(userId, utils.optString("str"));
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultDataSubscriber<JsonObject>(DriverInfoActivity.this) {
                    @Override
                    public void onSuccess(String msg, JsonObject jsonObject) {
                        headImage.setImageURI(Uri.parse("file://" + path));
                    }
                });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK, such as a cancelled picker, are ignored. Request code 0
        // carries the picked path and moves on to cropping; request code 1 carries the cropped
        // path and moves on to the upload.
        if (resultCode == Activity.RESULT_OK) {//回调成功
            if (requestCode == 0) {
                if (data != null) {
                    String path = data.getStringExtra("path");
                    cropImage(path);
                }
            } else if (requestCode == 1) {
                if (data != null) {
                    String path = data.getStringExtra("path");
                    updateHead(path);
                }
            }
        }
    }

    private void cropImage(String path) {
        // The crop screen gets the path as "uri" and mode 1, and it is started with request code 1
        // so that its result is routed to updateHead.
        ActivityUtil.create(mContext).go(CropImageActivity.class)
                .put("uri", path)
                .put("mode", 1)
                .startForResult(1);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The edit label and the photo open the same picker with request code 0.
            case R.id.tv_edit:
            case R.id.headImage:
                ActivityUtil.create(mContext).go(SelectPhotoDialog.class).startForResult(0);
                break;

        }
    }
}
