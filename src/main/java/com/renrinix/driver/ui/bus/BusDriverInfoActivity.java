/*
 * Driver profile screen built on a paged list. A header shows the driver's photo, name, car,
 * masked ID number, score and up to two vehicle images, and the list below shows passenger reviews
 * one page at a time. pageIndex drives each request: page 1 refills the header and replaces the
 * reviews, later pages append, and an empty or failed later page steps the index back. Tapping the
 * photo or the edit link runs a chain of result-returning screens (pick photo, crop, upload), and
 * editing images reloads page 1 when that screen returns OK.
 */
package com.renrinix.driver.ui.bus;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.JsonObject;
import com.dralalia.xldutils.activitys.CropImageActivity;
import com.dralalia.xldutils.activitys.ImagePagerActivity;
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
import com.renrinix.driver.adapter.DriverImageAdapter;
import com.renrinix.driver.bean.Appraise;
import com.renrinix.driver.bean.DriverImage;
import com.renrinix.driver.bean.UserInfo;
import com.renrinix.driver.network.HttpManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class BusDriverInfoActivity extends RecyclerListActivity implements View.OnClickListener {
    private List<Appraise> appraises = new ArrayList<>();
    /**
     * Preview list bound to the header grid, holding at most the first two entries of
     * originalImages.
     */
    private ArrayList<DriverImage> images = new ArrayList<>();//只展示2张图片
    private DriverImageAdapter imageAdapter;
    private AppraiseAdapter appraiseAdapter;
    /**
     * Full image list from the last page-1 response, passed to the edit screen and the full-view
     * screen.
     */
    private ArrayList<DriverImage> originalImages = new ArrayList<>();//其他页面使用
    private SimpleDraweeView headImage;
    private TextView nameView, tv_idCard, tv_score,tv_signature, tv_edit,tv_all_pic;
    private XTwoTextView ttv_drive_age, ttv_service_count;
    private View noPicView;
    /**
     * The review page requested by the next getData call; it starts at 1.
     */
    private int pageIndex = 1;
    private RecyclerView picsView;
    private String userId;

    @Override
    protected void initView() {
        super.initView();
        setTitle("我的主页");
        setSwipeRefreshLayoutBackground(Color.WHITE);
        userId = SharedPreferencesUtils.getString("userId");
        setItemDecoration(DEFAULT_MARGIN_DIVIDER);
        setLoadMoreText("正在载入");
        initListener();
        showDialog();
        getData();
    }

    @Override
    protected RecyclerView.Adapter setAdapter() {
        appraiseAdapter = new AppraiseAdapter(appraises);
        // The header is inflated once here, and its views are kept in fields so page-1 responses
        // can refill them without inflating again.
        View header = View.inflate(this, R.layout.activity_charter_bus_driver_info, null);
        headImage = (SimpleDraweeView) header.findViewById(R.id.headImage);
        tv_edit = (TextView) header.findViewById(R.id.tv_edit);
        nameView = (TextView) header.findViewById(R.id.tv_name);
        tv_signature = (TextView) header.findViewById(R.id.tv_signature);
        tv_idCard = (TextView) header.findViewById(R.id.tv_idCard);
        tv_score = (TextView) header.findViewById(R.id.tv_score);
        ttv_drive_age = (XTwoTextView) header.findViewById(R.id.ttv_drive_age);
        ttv_service_count = (XTwoTextView) header.findViewById(R.id.ttv_service_count);
        noPicView = header.findViewById(R.id.noPicView);
        tv_all_pic = (TextView) header.findViewById(R.id.tv_all_pic);
        View tv_editImage = header.findViewById(R.id.tv_editImage);
        picsView = (RecyclerView) header.findViewById(R.id.mRecyclerView);
        picsView.setHasFixedSize(true);
        // The grid has three columns, although the preview holds at most two images.
        picsView.setLayoutManager(new GridLayoutManager(this, 3));
        imageAdapter = new DriverImageAdapter(images);
        picsView.setAdapter(imageAdapter);
        // The header is attached to the review adapter so that it scrolls with the reviews.
        appraiseAdapter.setHeaderView(header);
        tv_editImage.setOnClickListener(this);
        tv_all_pic.setOnClickListener(this);
        return appraiseAdapter;
    }

    /**
     * This must run after setAdapter has inflated the header, because it uses headImage and
     * tv_edit, which are assigned there.
     */
    private void initListener() {
        headImage.setOnClickListener(this);
        tv_edit.setOnClickListener(this);
    }

    private void getData() {
        HttpManager.getCharterBusDriverInfo(userId, pageIndex).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ResultDataSubscriber<UserInfo>(this) {
            @Override
            public void onSuccess(String msg, UserInfo userInfo) {
                setRefreshing(false);
                // Header data and images come only from page 1; later pages contribute only their
                // reviews.
                if(pageIndex==1) {
                    originalImages = userInfo.getImgList();
                    images.clear();
                    // Example: 5 images puts the first 2 in the preview and shows the see-all
                    // link. 0 images shows the no-picture view instead.
                    if (originalImages.size() > 2) {
                        images.addAll(originalImages.subList(0, 2));
                    } else {
                        images.addAll(originalImages);
                    }
                    if (images.size() > 0) {
                        noPicView.setVisibility(View.GONE);
                        picsView.setVisibility(View.VISIBLE);
                        tv_all_pic.setVisibility(View.VISIBLE);
                    } else {
                        noPicView.setVisibility(View.VISIBLE);
                        picsView.setVisibility(View.GONE);
                        tv_all_pic.setVisibility(View.GONE);
                    }
                    imageAdapter.notifyDataSetChanged();
                    // Reviews are cleared before the add below, so a refresh replaces them rather
                    // than appending to them.
                    appraises.clear();
                    Utils.systemErr(userInfo.getHeadUrl());
                    headImage.setImageURI(Uri.parse(userInfo.getHeadUrl()));
                    tv_score.setText(String.valueOf(userInfo.getAverage()));
                    ttv_drive_age.setBottomText(String.valueOf(userInfo.getDriverAgeStr()));
                    ttv_service_count.setBottomText(String.valueOf(userInfo.getTotalCount()));
                    tv_signature.setText(String.format("%s　%s", userInfo.getCarNum(), userInfo.getCarName()));
                    nameView.setText(userInfo.getName());
                    // The ID number passes through StringUtils.hideIDCardNumber before it is
                    // shown.
                    tv_idCard.setText(String.format("身份证号　%s", StringUtils.hideIDCardNumber(userInfo.getCardNum())));
                }
                ArrayList<Appraise> temp = userInfo.getCommentList();
                // A non-empty page always appends; the branches below run only for an empty page.
                if (temp != null && temp.size() > 0) {
                    appraises.addAll(temp);
                } else if(pageIndex==1){
                    setLoadMoreText("暂无评价");
                }else if (pageIndex>1){
                    // Stepping back makes the next loadMore ask for the same page again. For
                    // example, an empty page 3 leaves pageIndex at 2, and the next scroll asks for
                    // 3 again.
                    pageIndex--;
                    setLoadMoreText("没有更多了");
                }
                appraiseAdapter.notifyDataSetChanged();

            }

            @Override
            protected void onError(int code, String msg) {
                super.onError(code, msg);
                setRefreshing(false);
                setLoadMoreText(msg);
                // The same rollback applies on failure, so a failed page is retried rather than
                // skipped. Page 1 is never decremented.
                if (pageIndex > 1) pageIndex--;
            }
        });
    }

    @Override
    protected void pullDownRefresh() {
        // Resetting to 1 makes the response rebuild the header and replace the review list.
        pageIndex = 1;
        getData();
    }

    @Override
    protected void loadMore() {
        // The index is incremented before the request, and the callbacks undo this when the page
        // is empty or fails.
        pageIndex++;
        getData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request codes form a chain. Code 0 (photo picker) returns a path that goes to
        // cropping, code 1 (crop) returns the cropped path to upload, and code 2 (image editor)
        // triggers a page-1 reload. Code 3 from the image viewer gets no handling here.
        if(resultCode==RESULT_OK){
            if (requestCode == 0) {
                if(data!=null) {
                    String path = data.getStringExtra("path");
                    cropImage(path);
                }
            } else if (requestCode == 1) {
                if(data!=null) {
                    String path = data.getStringExtra("path");
                    updateHead(path);
                }
            } else if (requestCode == 2) {
                pageIndex = 1;
                getData();
            }
        }
    }

    private void updateHead(final String path) {
        showDialog();
        // Two requests run in sequence. The upload response's data carries a "str" value that
        // flatMap passes to updateHead, so the head update starts only after the upload has
        // returned.
        HttpManager.uploadFile(new File(path)).flatMap(new Func1<ResultData<JsonObject>, Observable<ResultData<JsonObject>>>() {
            @Override
            public Observable<ResultData<JsonObject>> call(ResultData<JsonObject> jsonObjectResultData) {
                JsonObject object = jsonObjectResultData.getData();
                JsonUtils utils = new JsonUtils(object);
                return HttpManager.updateHead(userId, utils.optString("str"));
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ResultDataSubscriber<JsonObject>(this) {
            @Override
            public void onSuccess(String msg, JsonObject jsonObject) {
                // This shows the local cropped file rather than fetching the new remote image.
                headImage.setImageURI(Uri.parse("file://"+path));
            }
        });
    }

    private void cropImage(String path) {
        // The cropped result comes back with request code 1 and is passed to updateHead.
        ActivityUtil.create(mContext).go(CropImageActivity.class).put("uri",path).put("mode",1).startForResult(1);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_edit:
            // Both the edit link and the photo itself open the photo picker with request code 0.
            case R.id.headImage:
                ActivityUtil.create(mContext).go(SelectPhotoDialog.class).startForResult(0);
                break;
            case R.id.tv_editImage:
                ActivityUtil.create(mContext).go(EditDriverImagesActivity.class).putParcelableList("images", originalImages).startForResult(2);

                break;
            case R.id.tv_all_pic:
                // The viewer gets URLs from all the original images, not only the two in the
                // preview.
                ArrayList<String> urls=new ArrayList<>();
                for (DriverImage image:originalImages){
                    urls.add(image.getImgUrl());
                }
                ActivityUtil.create(mContext).go(ImagePagerActivity.class).putStringList("urls",urls).
                                                        startForResult(3);
                break;
        }
    }
}
