/*
 * Lets the driver edit a grid of driver and vehicle photos, uploading each newly picked photo at
 * once and later submitting the uploaded URLs. The images list is shared by the adapter and every
 * handler here: initView appends a placeholder "add" item at its end, and picked photos are
 * inserted just before the last item. A new photo starts as type 1 while it is compressed on an IO
 * thread and uploaded, and becomes type 0 with its server URL on success. The right-hand button
 * refuses to submit while any type 1 item remains, so an item whose upload never succeeds blocks
 * submission.
 */
package com.renrinix.driver.ui.bus;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.google.gson.JsonObject;
import com.dralalia.xldutils.activitys.SelectPhotoDialog;
import com.dralalia.xldutils.activitys.TitleActivity;
import com.dralalia.xldutils.bean.ResultData;
import com.dralalia.xldutils.network.utils.ResultDataSubscriber;
import com.dralalia.xldutils.utils.ActivityUtil;
import com.dralalia.xldutils.utils.BitmapUtils;
import com.dralalia.xldutils.utils.DensityUtil;
import com.dralalia.xldutils.utils.DialogUtils;
import com.dralalia.xldutils.utils.JsonUtils;
import com.dralalia.xldutils.utils.SharedPreferencesUtils;
import com.renrinix.driver.R;
import com.renrinix.driver.adapter.EditDriverImageAdapter;
import com.renrinix.driver.bean.DriverImage;
import com.renrinix.driver.network.HttpManager;
import com.renrinix.driver.network.utils.ProgressListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class EditDriverImagesActivity extends TitleActivity {
    @BindView(R.id.mRecyclerView)
    RecyclerView mRecyclerView;

    private ArrayList<DriverImage> images;
    private EditDriverImageAdapter editDriverImageAdapter;
    private String driverId;

    @Override
    protected int setContentId() {
        return R.layout.activity_edit_driver_images;
    }

    @Override
    protected void initView() {
        super.initView();
        setTitle("司机/车辆图片");

        // The id read from the "userId" preference is sent as the driver id when submitting.
        driverId = SharedPreferencesUtils.getString("userId");

        addRightButton("修改", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Submission is refused while any photo is still type 1, meaning its upload is
                // running or never succeeded.
                if (!canUploadData()) {
                    showToast("有图片未上传完成或成功，请等待或重新上传后再提交！");
                    return;
                }
                showDialog();
                upLoadData();
            }
        });
        // A missing extra becomes an empty list, so the placeholder can still be appended below.
        images = getIntent().getParcelableArrayListExtra("images");
        if (images == null) {
            images = new ArrayList<>();
        }
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 5));
        mRecyclerView.setHasFixedSize(true);

        // The grid has 5 columns and two visible rows: h is the screen width less 16dp, and the
        // height is two cells of h / 5 plus 16dp. For example, a 1080px width at 3x density gives
        // h = 1032, 1032 / 5 = 206, 206 * 2 = 412, and 412 + 48 = 460px.
        int h = mScreenWidth - DensityUtil.dip2px(this, 16);
        ViewGroup.LayoutParams layoutParams = mRecyclerView.getLayoutParams();
        layoutParams.height = h / 5 * 2 + DensityUtil.dip2px(this, 16);

        editDriverImageAdapter = new EditDriverImageAdapter(images);
        mRecyclerView.setAdapter(editDriverImageAdapter);

        editDriverImageAdapter.setOnItemClickListener(new EditDriverImageAdapter.OnItemClickListener() {
            @Override
            public void onAddImageClick() {
                // the list also holds the trailing "add" item
                if (images.size() >= 10) {
                    showToast("最多上传9张图片！");
                    return;
                }
                // Request code 0 is the one that onActivityResult checks for.
                ActivityUtil.create(EditDriverImagesActivity.this).go(SelectPhotoDialog.class).startForResult(0);
            }

            @Override
            public void onDeleteClick(final int position) {
                DialogUtils.createNoticeDialog(mContext, "请注意", "您确定要删除该图片吗？", "确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Removes by the position captured when the dialog was opened.
                        images.remove(position);
                        editDriverImageAdapter.notifyDataSetChanged();
                    }
                });
            }
        });
        // Appending after the adapter is attached keeps the placeholder as the last item, behind
        // any images passed in.
        images.add(images.size(), DriverImage.getAddDriverImage());
        editDriverImageAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for request 0 is handled, and its data is expected to carry a
        // "path" extra.
        if (resultCode == RESULT_OK) {
            if (requestCode == 0) {
                String path = data.getStringExtra("path");
                DriverImage driverImage = new DriverImage();
                driverImage.setType(1);
                driverImage.setLocalUrl(path);
                // Inserting at size - 1 keeps the placeholder last: with two photos plus the
                // placeholder (size 3), the new photo goes to index 2. An empty list inserts at 0.
                if (images.size() >= 1) {
                    int position = images.size() - 1;
                    images.add(position, driverImage);
                } else {
                    images.add(0, driverImage);
                }
                uploadFile(path, driverImage);

                editDriverImageAdapter.notifyDataSetChanged();
            }
        }
    }

    private void uploadFile(final String path, final DriverImage driverImage) {
        // Compression runs inside the Observable, which is subscribed on the IO scheduler, so it
        // stays off the UI thread before flatMap starts the upload.
        Observable.create(new Observable.OnSubscribe<File>() {
            @Override
            public void call(Subscriber<? super File> subscriber) {
                File file = BitmapUtils.compressImageFile(path);
                subscriber.onNext(file);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).flatMap(new Func1<File, Observable<ResultData<JsonObject>>>() {
            @Override
            public Observable<ResultData<JsonObject>> call(File file) {
                return HttpManager.uploadFile(file, new ProgressListener() {
                    @Override
                    public void onProgress(long bytesWritten, long contentLength, boolean isFinish) {
                        // The shown percent is held below 100 while bytes are sent: 500 of 1000
                        // bytes gives 50, which is stored as 49. Only onSuccess sets 100.
                        float percent = (bytesWritten * 100f / contentLength);
                        driverImage.setPercent(percent > 1 ? percent - 1 : percent);
                        // Posted to the UI thread so the adapter is notified there, whichever
                        // thread reports progress.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                editDriverImageAdapter.notifyDataSetChanged();
                            }
                        });
                    }
                });
            }
        }).subscribe(new ResultDataSubscriber<JsonObject>(this) {
            @Override
            public void onSuccess(String message, JsonObject obj) {
                // Type 0 marks the upload done, which lets canUploadData pass. The server URL is
                // read from the "str" field of the response.
                driverImage.setType(0);
                driverImage.setPercent(100);
                JsonUtils jsonUtils = new JsonUtils(obj);
                String res = jsonUtils.optString("str");
                driverImage.setImgUrl(res);

                editDriverImageAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Returns false at the first type 1 item and true for a list with none.
     */
    private boolean canUploadData() {
        boolean canUpload = true;
        for (DriverImage driverImage : images) {
            if (driverImage.getType() == 1) {
                canUpload = false;
                break;
            }
        }
        return canUpload;
    }
    /**
     * Collects getOriginalUrl of each type 0 item and submits them with driverId. On success it
     * returns RESULT_OK to the caller and closes.
     */
    private void upLoadData() {
        List<String> imageUrls = new ArrayList<>();

        for (DriverImage image : images) {
            if (image.getType() == 0) {
                imageUrls.add(image.getOriginalUrl());
            }
        }
        HttpManager.submitDriverImages(driverId, imageUrls)
                .subscribe(new ResultDataSubscriber<JsonObject>(this) {
                    @Override
                    public void onSuccess(String message, JsonObject jsonObject) {
                        setResult(RESULT_OK);
                        finish();
                    }
                });
    }
}
