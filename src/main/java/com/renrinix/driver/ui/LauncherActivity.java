/*
 * Splash screen that goes full screen, asks for location and phone-state permissions, and requests
 * a start-page image from the server. Whether that request succeeds or fails, next() waits three
 * seconds and then routes by the saved login state and role. The splash therefore lasts for the
 * request time plus three seconds. The timer subscription is kept in a field so that onDestroy can
 * cancel it if the screen goes away first.
 */
package com.renrinix.driver.ui;

import android.Manifest;
import android.net.Uri;
import android.os.Bundle;
import android.view.WindowManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.JsonObject;
import com.dralalia.xldutils.activitys.BaseActivity;
import com.dralalia.xldutils.network.utils.ResultDataSubscriber;
import com.dralalia.xldutils.network.utils.ResultSubscriber;
import com.dralalia.xldutils.utils.ActivityUtil;
import com.dralalia.xldutils.utils.JsonUtils;
import com.dralalia.xldutils.utils.PermissionManager;
import com.dralalia.xldutils.utils.SharedPreferencesUtils;
import com.renrinix.driver.R;
import com.renrinix.driver.network.HttpManager;
import com.renrinix.driver.ui.bus.BusMainActivity;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class LauncherActivity extends BaseActivity {
    @BindView(R.id.image)
    SimpleDraweeView image;
    private ResultSubscriber<Long> timerSub;

    @Override
    public void initImmersionBar(){
        //启动页不初始化沉浸式状态栏
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launcher);
        ButterKnife.bind(this);
        //隐藏状态栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        PermissionManager.request(this, Manifest.permission.ACCESS_FINE_LOCATION, "获取您的位置信息", 10);
        PermissionManager.request(this, Manifest.permission.READ_PHONE_STATE, "获取拨打电话", 12);

        HttpManager.getStartPage()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultDataSubscriber<JsonObject>(this) {
                    @Override
                    public void onSuccess(String msg, JsonObject result) {
                        JsonUtils jsonUtils = new JsonUtils(result);
                        String url = jsonUtils.optString("fileName");
                        image.setImageURI(Uri.parse(url));
                        next();
                    }

                    // A failed request still calls next(), so the app never stalls on the splash.
                    // Because shouldShowErrorToast returns false, the failure shows no toast.
                    @Override
                    protected void onError(int code, String msg) {
                        super.onError(code, msg);
                        next();
                    }

                    @Override
                    protected boolean shouldShowErrorToast() {
                        return false;
                    }
                });
    }


    /**
     * Starts a three-second timer whose single tick picks the next screen.
     */
    private void next() {
        timerSub = new ResultSubscriber<Long>(this) {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }

            @Override
            public void onNext(Long aLong) {
                super.onNext(aLong);
                // Logged-in users with role 4 go to BusMainActivity and other logged-in users go
                // to MainActivity. Users who are not logged in go to SignInActivity.
                if (SharedPreferencesUtils.getBoolean("userIsLogin")) {
                    ActivityUtil activityUtil = ActivityUtil.create(mContext);

                    if (SharedPreferencesUtils.getInt("userRole") == 4) {
                        activityUtil.go(BusMainActivity.class);
                    } else {
                        activityUtil.go(MainActivity.class);
                    }
                    activityUtil.start();
                } else {
                    ActivityUtil.create(mContext).go(SignInActivity.class).start();
                }
                // Finishing the splash means Back cannot return to it.
                finish();
            }
        };
        Observable.timer(3, TimeUnit.SECONDS).subscribe(timerSub);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling a pending timer means leaving the splash within the three seconds opens no
        // other screen. timerSub is still null if the start-page request has not finished.
        if (timerSub != null) {
            timerSub.unsubscribe();
        }
    }
}
