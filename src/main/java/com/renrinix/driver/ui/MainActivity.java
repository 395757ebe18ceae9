/*
 * Runs the driver's home screen: it loads the driver's dashboard from the server, switches on-duty
 * and off-duty state, tracks location, and turns pushed socket messages into a queue of new-order
 * cards that the driver can grab or dismiss. Pushed text arrives on an RxBus channel fed by
 * CoreService and goes through onNewMessageComing, which adds orders to a queue; showNewOrder
 * shows the head of that queue with a 30-second countdown, and closeNewOrderView removes it and
 * shows the next. The fields state, isService, isTakeOrderState and isOtherLogin gate which pushes
 * are accepted, when location is uploaded and which buttons respond. Trips opened with request
 * code 0 set isService, and onActivityResult clears it again.
 */
package com.renrinix.driver.ui;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.gyf.barlibrary.ImmersionBar;
import com.dralalia.xldutils.activitys.TitleActivity;
import com.dralalia.xldutils.network.utils.ResultDataSubscriber;
import com.dralalia.xldutils.utils.ActivityUtil;
import com.dralalia.xldutils.utils.DensityUtil;
import com.dralalia.xldutils.utils.DialogUtils;
import com.dralalia.xldutils.utils.PermissionManager;
import com.dralalia.xldutils.utils.SharedPreferencesUtils;
import com.dralalia.xldutils.utils.TimeUtils;
import com.dralalia.xldutils.utils.Utils;
import com.dralalia.xldutils.view.XTwoTextView;
import com.renrinix.driver.R;
import com.renrinix.driver.adapter.ChooseRoleAdapter;
import com.renrinix.driver.application.MTApplication;
import com.renrinix.driver.bean.HomeInfo;
import com.renrinix.driver.bean.Order;
import com.renrinix.driver.bean.PushData;
import com.renrinix.driver.form_mingdi.WorkActivity;
import com.renrinix.driver.form_mingdi.network_pin.API;
import com.renrinix.driver.form_mingdi.network_pin.entity.DrivingOrder;
import com.renrinix.driver.network.HttpManager;
import com.renrinix.driver.network.netty.service.CoreService;
import com.renrinix.driver.ui.dialog.ChooseRoleDialog;
import com.renrinix.driver.ui.trip.TripStateActivity;
import com.renrinix.driver.ui.versionupdate.VersionUpdate;
import com.renrinix.driver.ui.wallet.MineWalletActivity;
import com.renrinix.driver.utils.RxBus;
import com.renrinix.driver.xfyun.TTSController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;

public class MainActivity extends TitleActivity implements AMapLocationListener {

    @BindView(R.id.ll_new_order)
    FrameLayout ll_new_order;
    @BindView(R.id.ll_normal_status)
    LinearLayout ll_normal_status;
    private TTSController mTtsManager;

    @BindView(R.id.tv_car_pool)
    TextView tv_car_pool;
    @BindView(R.id.tv_start_address)
    TextView tv_start_address;
    @BindView(R.id.tv_end_address)
    TextView tv_end_address;
    @BindView(R.id.tv_distance)
    TextView tv_distance;
    @BindView(R.id.tv_status)
    TextView tv_status;
    @BindView(R.id.tv_work_status)
    TextView tv_work_status;
    @BindView(R.id.mSwipeRefreshLayout)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.tv_time)
    TextView tv_time;
    @BindView(R.id.ll_wallet)
    LinearLayout ll_wallet;
    @BindView(R.id.xttv_orderTotalCount)
    XTwoTextView xttv_orderTotalCount;
    @BindView(R.id.xttv_orderCancelScale)
    XTwoTextView xttv_orderCancelScale;
    @BindView(R.id.xttv_score)
    XTwoTextView xttv_score;
    @BindView(R.id.tv_orderTotalMoney)
    TextView tv_orderTotalMoney;
    @BindView(R.id.bottom)
    RelativeLayout bottomView;
    @BindView(R.id.tv_order_status)
    TextView tv_order_status;
    /**
     * Created in initView and released either in signOut or onDestroy; both paths set it to null,
     * so later code must null-check it.
     */
    private AMapLocationClient locationClient = null;
    private AMapLocationClientOption locationOption = null;
    private String userId;
    /**
     * Last successful fix; it stays 0 until the first location callback, and takeOrder sends it as
     * is.
     */
    private double lng, lat;
    /**
     * Set only once READ_PHONE_STATE is granted, either in initView or in
     * onRequestPermissionsResult; until then the heartbeat sends it unset.
     */
    private String uuid;
    /**
     * True while a trip screen opened for request code 0 is showing; it blocks new-order pushes
     * and location uploads until onActivityResult clears it.
     */
    private boolean isService = false;
    /**
     * True while the new-order card and its countdown are visible; it stops showNewOrder from
     * replacing the shown order and stops the work-state button.
     */
    private boolean isTakeOrderState = false;
    /**
     * Queue of pushed orders; the head is the one shown, and closeNewOrderView removes it.
     * drivingOrders is filled in parallel only for role 5 pushes of method 1101, so the two lists
     * line up by index only in that flow.
     */
    private List<Order> orders = new ArrayList<>();
    private List<DrivingOrder> drivingOrders = new ArrayList<>();
    /**
     * Set once a DRIVER_LOGIN push arrives; after that, heartbeats and location uploads stop.
     */
    private boolean isOtherLogin = false;
    /**
     * 0 means off duty and 1 means on duty; getHomeInfo maps every non-zero server state to 1, and
     * only a non-zero state accepts order pushes.
     */
    private int state;
    /**
     * Read from preferences, then overwritten by the server dashboard and the role dialog; 5
     * selects the carpool flow with its own network calls and screens.
     */
    private int role;
    private Order order;
    private DrivingOrder drivingOrder;
    private HomeInfo homeInfo;
    private Observable<String> receiveObs;
    /**
     * Counts layout passes so the listener below removes itself after a few runs.
     */
    private int count = 0;
    private Gson mGson;

    @Override
    protected int setContentId() {
        return R.layout.activity_main;
    }

    /**
     * Sizes the status panel and the new-order card to fill the space between the wallet row and
     * the bottom bar. For example, with a refresh layout of 1600 px, a wallet bottom of 400 and a
     * bar of 200, the status panel gets 1000 px and the card gets 1000 minus 8 dp. The listener is
     * removed on the pass where count is already 5, so it runs six times in all.
     */
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            int all = mSwipeRefreshLayout.getMeasuredHeight();
            Utils.systemErr(all);
            int top = ll_wallet.getBottom();
            int bottom = bottomView.getMeasuredHeight();
            ll_normal_status.getLayoutParams().height = all - top - bottom;
            ll_new_order.getLayoutParams().height = all - top - bottom - DensityUtil.dip2px(mContext, 8);
            if (count >= 5) {
                mSwipeRefreshLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
            ll_normal_status.requestLayout();
            ll_new_order.requestLayout();
            count++;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen on for as long as this window is showing, so drivers see incoming order
        // cards.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void initView() {
        super.initView();
        // Checks for an app update against the server's version file before any other setup.
        String url = API.BASE_URL + "resources/Update/zdzhcxsj/GetVersionUrl/GetVersionUrl.json";
        VersionUpdate.update(this, url, false);

        addRightButton(R.mipmap.home_more, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 1 matters: a RESULT_OK from this screen makes onActivityResult open
                // sign-in and finish.
                ActivityUtil.create(mContext).go(MoreActivity.class).startForResult(1);
            }
        });
        setLeftButtonTextLeft("", R.mipmap.home_user_info, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtil.create(mContext).go(DriverInfoActivity.class).start();
            }
        });
        MTApplication.servicePhone = SharedPreferencesUtils.getString("servicePhone");
        userId = SharedPreferencesUtils.getString("userId");
        role = SharedPreferencesUtils.getInt("userRole");
        mGson = new Gson();
        // PermissionManager.request returns whether the permission is already held; if it is not,
        // the answer comes back later through onRequestPermissionsResult with the given request
        // code, which for now handles only codes 10 and 12.
        PermissionManager.request(this, Manifest.permission.WRITE_EXTERNAL_STORAGE, "访问本地存储", 15);
        boolean hasPhoneState = PermissionManager.request(MainActivity.this, Manifest.permission.READ_PHONE_STATE, "获取拨打电话", 12);
        if (hasPhoneState) {
            uuid = Utils.getUUID(this);
            Utils.systemErr("--->" + uuid);
        }
        // The service is started before the subscription below, and pushed messages reach this
        // screen through the RxBus receive tag; signOut and onDestroy unregister the same tag.
        startService(new Intent(MainActivity.this, CoreService.class));
        receiveObs = RxBus.get().register("com.renrinix.driver.action.receive", String.class);
        // Messages are handled on the main thread because onNewMessageComing updates views and
        // lists directly. Errors are swallowed here, so parsing failures must be caught inside the
        // handler.
        receiveObs.observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<String>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(String s) {
                onNewMessageComing(s);
            }
        });
        mTtsManager = TTSController.getInstance(getApplicationContext());
        mTtsManager.init();
        mTtsManager.startSpeaking();
        locationClient = new AMapLocationClient(getApplicationContext());
        locationOption = new AMapLocationClientOption();
        // High-accuracy fixes every 5000 ms; each fix may trigger an upload through
        // onLocationChanged.
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        locationOption.setInterval(5000);
        locationClient.setLocationListener(this);
        locationClient.setLocationOption(locationOption);
        boolean hasLocation = PermissionManager.request(MainActivity.this, Manifest.permission.ACCESS_FINE_LOCATION, "获取您的位置信息", 10);
        if (hasLocation) {
            locationClient.startLocation();
        }
        // Registered here because the measured heights are known only after layout.
        mSwipeRefreshLayout.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getHomeInfo();
            }
        });
        // An empty dashboard object stands in until the first getHomeInfo response replaces it.
        homeInfo = new HomeInfo();
        getHomeInfo();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (permissions.length > 0 && grantResults.length > 0) {
            // Writes false under the permission's name to preferences for every result, granted or
            // not.
            SharedPreferencesUtils.save(permissions[0], false);
            if (requestCode == 10) {
                // Code 10 is location. If it is denied and the system will no longer show a
                // rationale, a dialog whose two buttons both close the screen is shown; a denial
                // with a rationale still allowed closes the screen at once. Any other outcome
                // starts location updates.
                if (permissions[0].equals(Manifest.permission.ACCESS_FINE_LOCATION) && grantResults[0] == PackageManager.PERMISSION_DENIED) {
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                        DialogUtils.createNoticeDialog(MainActivity.this, "请注意", "本应用需要使用访问您的位置信息，否则无法正常使用！", false, "确定", "取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        });
                    } else {
                        finish();
                    }
                } else {
                    locationClient.startLocation();
                }
            } else if (requestCode == 12) {
                if (permissions[0].equals(Manifest.permission.READ_PHONE_STATE) && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    uuid = Utils.getUUID(this);
                    Utils.systemErr("--->" + uuid);
                }
            }
        }
    }

    @Override
    public void initImmersionBar() {
        ImmersionBar.with(this).fitsSystemWindows(true).statusBarColor(R.color.white).statusBarDarkFont(true).init();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 0 is a trip screen and request 1 is the More or other-login screen. RESULT_OK on
        // 1 sends the driver to sign-in; result 11 from either signs out; results 12 and cancel
        // from a trip only clear isService.
        if (resultCode == RESULT_OK) {
            if (requestCode == 0) {
                isService = false;
            } else if (requestCode == 1) {
                ActivityUtil.create(this).go(SignInActivity.class).start();
                finish();
            }
        } else if (resultCode == 12 || resultCode == RESULT_CANCELED) {
            if (requestCode == 0) {
                isService = false;
            }
        } else if (resultCode == 11) {
            signOut();
        }
    }

    private void signOut() {
        // Clears all preferences, then writes isFirst back as false.
        SharedPreferencesUtils.clear();
        SharedPreferencesUtils.save("isFirst", false);
        stopService(new Intent(MainActivity.this, CoreService.class));
        ActivityUtil.create(mContext).go(SignInActivity.class).start();
        // Unregisters the push stream and stops location before finishing, so no push or fix
        // reaches a finished screen.
        if (receiveObs != null) {
            RxBus.get().unregister("com.renrinix.driver.action.receive", receiveObs);
        }
        if (null != locationClient) {
            locationClient.unRegisterLocationListener(this);
            locationClient.stopLocation();
            locationClient = null;
        }
        finish();
    }

    private void onNewMessageComing(String s) {
        try {
            JSONObject json = new JSONObject(s);
            String method = json.optString("method");
            // A missing code defaults to -1, so only messages with code 0 are acted on.
            int code = json.optInt("code", -1);
            JSONObject con;
            // A missing con becomes an empty object so the optString calls below return defaults,
            // while the checks below still use the raw value to ignore orders that have no
            // payload.
            if (json.optJSONObject("con") == null) {
                con = new JSONObject();
            } else {
                con = json.optJSONObject("con");
            }
            Log.e("mmp", s);
            if (code == 0) {
                if (TextUtils.equals(method, "1001")) {
                    // The four order methods share one gate: on duty, not in a trip, and a con
                    // payload present.
                    if (state != 0 && !isService && json.optJSONObject("con") != null) {
                        PushData<Order> pushData = mGson.fromJson(s, new TypeToken<PushData<Order>>() {
                        }.getType());
                        orders.add(pushData.getData());
                        showNewOrder();
                    }
                } else if (TextUtils.equals(method, "1101")) {
                    if (state != 0 && !isService && json.optJSONObject("con") != null) {
                        PushData<Order> pushData = mGson.fromJson(s, new TypeToken<PushData<Order>>() {
                        }.getType());
                        // In the carpool flow the same message is parsed a second time as a
                        // DrivingOrder for the grab request, and the display fields of the Order
                        // are filled from con, where other methods rely on Gson mapping.
                        if (role == 5) {
                            PushData<DrivingOrder> dorder = mGson.fromJson(s, new TypeToken<PushData<DrivingOrder>>() {
                            }.getType());
                            drivingOrders.add(dorder.getData());
                            pushData.getData().setStartLoc(con.optString("starName"));
                            pushData.getData().setEndLoc(con.optString("endName"));
                            pushData.getData().setOrderNum(con.optString("orderNo"));
                            pushData.getData().setDistance(con.optDouble("distance"));
                        }
                        orders.add(pushData.getData());
                        showNewOrder();
                    }
                } else if (TextUtils.equals(method, "1201")) {
                    if (state != 0 && !isService && json.optJSONObject("con") != null) {
                        PushData<Order> pushData = mGson.fromJson(s, new TypeToken<PushData<Order>>() {
                        }.getType());
                        orders.add(pushData.getData());
                        showNewOrder();
                    }
                } else if (TextUtils.equals(method, "1301")) {
                    if (state != 0 && !isService && json.optJSONObject("con") != null) {
                        PushData<Order> pushData = mGson.fromJson(s, new TypeToken<PushData<Order>>() {
                        }.getType());
                        orders.add(pushData.getData());
                        showNewOrder();
                    }
                } else if (TextUtils.equals(method, "PING")) {
                    // Heartbeats are answered until another device logs in with this account.
                    if (!isOtherLogin) {
                        sendHeartBeat();
                    }
                } else if (TextUtils.equals(method, "DRIVER_LOGIN")) {
                    isOtherLogin = true;
                    // Stops location and the socket service, then opens the other-login screen for
                    // request 1, so a RESULT_OK from it leads to sign-in.
                    if (locationClient != null && locationClient.isStarted()) {
                        locationClient.stopLocation();
                    }
                    stopService(new Intent(mContext, CoreService.class));
                    ActivityUtil.create(this).go(OtherLoginActivity.class).startForResult(1);
                }
            }
        } catch (JSONException | RuntimeException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Builds the reply to PING and posts it on the outgoing RxBus tag, which differs from the
     * receive tag. The role in the reply is always 1, whatever the current role is.
     */
    private void sendHeartBeat() {
        Map<String, Object> map = new HashMap<>();
        map.put("method", "OK");
        map.put("code", 0);
        map.put("msg", "SUCCESS");
        Map<String, Object> con = new HashMap<>();
        con.put("id", userId);
        con.put("role", 1);
        con.put("token", uuid);
        JSONObject conJson = new JSONObject(con);
        map.put("con", conJson);
        JSONObject json = new JSONObject(map);
        RxBus.get().post("com.renrinix.driver.action", json.toString());
    }


    /**
     * The end location and the distance text fill the last placeholder together, with no separator
     * between them.
     */
    String normalString = "您收到新的%s订单，从%s出发，去往%s";

    private void showNewOrder() {
        if (orders.size() > 0) {
            // The head of the queue is shown only when no card is already visible; later pushes
            // wait until closeNewOrderView removes the current one.
            if (!isTakeOrderState) {
                order = orders.get(0);
                if (role == 5) {
                    // Taken from the head of the parallel list, which holds entries only for role
                    // 5 pushes of method 1101.
                    drivingOrder = drivingOrders.get(0);
                    Log.e("mmp", drivingOrders.size() + "");
                }
                tv_start_address.setText(order.getStartLoc());
                tv_end_address.setText(order.getEndLoc());
                // Locale.CHINA fixes the decimal point; a distance of 3.456 is shown with two
                // decimals as 3.46.
                String distanceStr = String.format(Locale.CHINA, "距您约%.2f公里", order.getDistance());
                String orderName;
                int carType = order.getCarType();
                // The role decides the label first: for role 5 the car type is ignored. Otherwise
                // car types 3, 1 and 2 get their own labels and every other value gets the default
                // label.
                if (role == 5) {
                    orderName = "拼车";
                } else if (carType == 3) {
                    orderName = "代驾";
                } else if (carType == 1) {
                    orderName = "出租车";
                } else if (carType == 2) {
                    orderName = "专车";
                } else {
                    orderName = "快车";
                }
                String ttsString = String.format(normalString, orderName, order.getStartLoc(), order.getEndLoc() + distanceStr);
                if (!TextUtils.isEmpty(ttsString)) {
                    mTtsManager.playText(ttsString);
                }
                tv_distance.setText(distanceStr);
                isTakeOrderState = true;
                tv_order_status.setSelected(true);
                ll_new_order.setVisibility(View.VISIBLE);
                ll_normal_status.setVisibility(View.GONE);
                // Starts the 30-second grab window; when it finishes, the card is closed and the
                // next queued order is shown.
                timer.start();
            }
        }
    }

    private CountDownTimer timer = new CountDownTimer(30000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            if (!isDestroy()) {
                // Shows whole seconds left, rounded down, so 29500 ms shows 29.
                tv_order_status.setText(String.format("抢单\n%s", millisUntilFinished / 1000));
            }
        }

        @Override
        public void onFinish() {
            closeNewOrderView();
        }
    };

    private void getHomeInfo() {
        HttpManager.driverHome(userId).subscribe(new ResultDataSubscriber<HomeInfo>(this) {
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
            @Override
            public void onSuccess(String msg, HomeInfo bean) {
                // A locked account signs out at once, and none of the dashboard fields are
                // applied.
                if (bean.getIsLock() == 1) {
                    showToast("你的账户已锁定！暂时无法使用服务！");
                    signOut();
                    return;
                }
                MTApplication.role = bean.getCurrentRole();
                role = bean.getCurrentRole();
                String roleName = getRoleName(role);
                int titleRes = 0;
                // Picks the title image for the role label; a role with no label leaves the
                // resource id at 0.
                switch (roleName) {
                    case "专车":
                        titleRes = R.mipmap.title_specail;
                        break;
                    case "拼车":
                        titleRes = R.mipmap.titile_pin;
                        break;
                    case "出租车":
                        titleRes = R.mipmap.title_taxi;
                        break;
                    case "代驾":
                        titleRes = R.mipmap.titile_dai;
                        break;
                }
                titleBar.getTitleImage().setImageResource(titleRes);
                mSwipeRefreshLayout.setRefreshing(false);
                Utils.systemErr(bean);
                homeInfo = bean;
                tv_time.setText(TimeUtils.getTimeAndWeek(bean.getCurrentTime()));
                xttv_orderTotalCount.setBottomText(String.valueOf(bean.getTotalCount()));
                xttv_score.setBottomText(bean.getScore());
                xttv_orderCancelScale.setBottomText(bean.getCancel());
                tv_orderTotalMoney.setText(String.format(Locale.CHINA, "¥%.2f", bean.getSeeMoney()));
                tv_status.setText(String.format("今日已抢单:%s单", bean.getSum()));
                int onlineState = bean.getState();
                // Only server state 0 is off duty; every other value is shown as on duty and also
                // sets state to 1.
                if (onlineState == 0) {
                    state = 0;
                    tv_order_status.setEnabled(false);
                    tv_order_status.setText("待接单");
                    tv_work_status.setText("上班");
                    tv_work_status.setSelected(false);
                    mTtsManager.playText("您下班休息中！");
                } else {
                    state = 1;
                    tv_order_status.setEnabled(true);
                    tv_order_status.setText("接单中");
                    tv_work_status.setText("下班");
                    tv_work_status.setSelected(true);
                    mTtsManager.playText("您正在上班中！");
                }
                // States 2 and 3 also ask whether a trip is running; only type 0 sends a request
                // in checkIsInService.
                if (onlineState == 2) {
                    checkIsInService(0);
                } else if (onlineState == 3) {
                    checkIsInService(1);
                }
            }

            @Override
            public void onError(Throwable throwable) {
                super.onError(throwable);
                // Stops the refresh spinner on failure too, or it would keep spinning.
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    private void checkIsInService(int type) {
        if (type == 0) {
            HttpManager.pullPageData(userId).subscribe(new ResultDataSubscriber<Order>(this) {
                @Override
                public void onSuccess(String msg, Order runningOrder) {
                    order = runningOrder;
                    // A running-order state of -1 means no trip is in progress.
                    if (runningOrder.getState() == -1) {
                        isService = false;
                    } else {
                        // The dialog has only an enter button. Entering sets isService and opens
                        // the trip screen with request 0, so order pushes stay blocked until that
                        // screen returns.
                        DialogUtils.createNoticeDialog(mContext, "请注意", "您有进行中的行程，是否进入？", false, "进入行程", null, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                isService = true;
                                ActivityUtil.create(mContext).go(TripStateActivity.class).put("data", order).put("type", 1).put("role", role).startForResult(0);
                            }
                        }, null);
                    }
                }

                @Override
                protected boolean shouldShowErrorToast() {
                    return false;
                }
            });
        }
    }

    private void showChooseRoleDialog() {
        ChooseRoleDialog dialog = new ChooseRoleDialog(this);
        final ChooseRoleAdapter adapter = new ChooseRoleAdapter(getRoles(homeInfo.getRoleList()));
        dialog.setAdapter(adapter);
        dialog.setOnOkClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
            @Override
            public void onClick(View v) {
                // The chosen role is used only if it is above -1; otherwise it falls back to 0 and
                // the driver stays off duty. The title image changes either way.
                role = adapter.getSelectRoleId();
                String roleName = adapter.getSelectRoleName();
                int titleRes = 0;
                switch (roleName) {
                    case "专车":
                        titleRes = R.mipmap.title_specail;
                        break;
                    case "拼车":
                        titleRes = R.mipmap.titile_pin;
                        break;
                    case "出租车":
                        titleRes = R.mipmap.title_taxi;
                        break;
                    case "代驾":
                        titleRes = R.mipmap.titile_dai;
                        break;
                }
                titleBar.getTitleImage().setImageResource(titleRes);
                if (role > -1) {
                    startOrStopWork(0);
                } else {
                    role = 0;
                }
            }
        });
        dialog.show();
    }

    /**
     * Fills each role's label from its id and preselects the first one; the list is changed in
     * place and returned.
     */
    private List<HomeInfo.Role> getRoles(List<HomeInfo.Role> roles) {
        for (int i = 0; i < roles.size(); i++) {
            HomeInfo.Role role = roles.get(i);
            role.setName(getRoleName(role.getRole()));
            if (i == 0) {
                role.setSelected(true);
            } else {
                role.setSelected(false);
            }
        }
        return roles;
    }

    /**
     * Ids 5, 1, 2 and 3 have labels; any other id gives an empty string, which the title switches
     * do not match.
     */
    private String getRoleName(int roleId) {
        String name = "";
        if (roleId == 5) {
            name = "拼车";
        } else if (roleId == 1) {
            name = "出租车";
        } else if (roleId == 2) {
            name = "专车";
        } else if (roleId == 3) {
            name = "代驾";
        }
        return name;
    }

    /**
     * @param type 0-上班 1-下班
     */
    private void startOrStopWork(final int type) {
        showDialog();
        // On success the local state and views follow the requested type. Only starting work
        // copies the role to MTApplication, and nothing changes if the request fails.
        HttpManager.startOrStopWork(userId, type, role).subscribe(new ResultDataSubscriber<JsonObject>(MainActivity.this) {
            @Override
            public void onSuccess(String msg, JsonObject bean) {
                showToast(msg);
                if (type == 0) {
                    state = 1;
                    MTApplication.role = role;
                    tv_order_status.setEnabled(true);
                    tv_order_status.setText("接单中");
                    tv_work_status.setText("下班");
                    tv_work_status.setSelected(true);
                    mTtsManager.playText("您正在上班中！");
                } else {
                    state = 0;
                    tv_order_status.setEnabled(false);
                    tv_order_status.setText("待接单");
                    tv_work_status.setText("上班");
                    tv_work_status.setSelected(false);
                    mTtsManager.playText("您下班休息中！");
                }
            }
        });
    }

    @OnClick({R.id.tv_order_status, R.id.ll_wallet, R.id.tv_closeOrderView, R.id.tv_order, R.id.tv_work_status})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_order_status:
                // The status button grabs an order only while a card is showing; at other times it
                // only shows status.
                if (isTakeOrderState) {
                    takeOrder();
                }
                break;
            case R.id.ll_wallet:
                ActivityUtil.create(mContext).go(MineWalletActivity.class).start();
                break;
            case R.id.tv_closeOrderView:
                // The timer is stopped before closing so its onFinish cannot close the next card
                // early.
                timer.cancel();
                closeNewOrderView();
                break;
            case R.id.tv_order:
                // Carpool drivers get their own order list screen.
                if (role == 5) {
                    ActivityUtil.create(MainActivity.this).go(com.renrinix.driver.form_mingdi.OrderActivity.class).start();
                } else {
                    ActivityUtil.create(MainActivity.this).go(OrderListActivity.class).start();
                }
                break;
            case R.id.tv_work_status:
                // The work state cannot change while an order card is showing.
                if (!isTakeOrderState) {
                    changeWorkState();
                }
                break;
        }
    }

    /**
     * Resets the card, removes the shown order and its paired driving order from the queues,
     * restores the status views from state, and then calls showNewOrder so the next queued order
     * appears right away.
     */
    private void closeNewOrderView() {
        isTakeOrderState = false;
        tv_order_status.setSelected(false);
        ll_new_order.setVisibility(View.GONE);
        ll_normal_status.setVisibility(View.VISIBLE);
        timer.cancel();
        // Only an order still in the queue is removed; the driving order is removed alongside it
        // on the same condition.
        if (orders.size() > 0 && orders.contains(order)) {
            orders.remove(order);
            drivingOrders.remove(drivingOrder);
        }
        if (state == 0) {
            tv_order_status.setEnabled(false);
            tv_order_status.setText("待接单");
            tv_work_status.setText("上班");
            tv_work_status.setSelected(false);
        } else {
            tv_order_status.setEnabled(true);
            tv_order_status.setText("接单中");
            tv_work_status.setText("下班");
            tv_work_status.setSelected(true);
        }
        showNewOrder();
    }

    private void takeOrder() {
        showDialog();
        // The carpool grab uses a different network client and reply type; the loading dialog is
        // shown again when the request is subscribed.
        if (role == 5) {
            com.renrinix.driver.form_mingdi.network_pin.HttpManager.robOrder(userId, order.getOrderNum()).doOnSubscribe(new Action0() {
                @Override
                public void call() {
                    showDialog();
                }
            }).subscribe(new com.renrinix.driver.form_mingdi.utils.ResultDataSubscriber<JsonObject>(this) {
                @Override
                public void onSuccess(String msg, JsonObject jsonObject) {
                    Log.e("mmp", "抢单结果：" + jsonObject.toString());
                    timer.cancel();
                    // The new order id comes from the grab reply and is copied into the pushed
                    // driving order before it is passed to the work screen. That screen is not
                    // started for a result, so isService stays false.
                    int orderID = jsonObject.get("orderID").getAsInt();
                    drivingOrder.setOrderID(orderID);
                    ActivityUtil.create(mContext).put("data", drivingOrder).go(WorkActivity.class).start();
                    closeNewOrderView();
                }

                @Override
                protected void onError(int code, String msg) {
                    super.onError(code, msg);
                    timer.cancel();
                    closeNewOrderView();
                }
            });
        } else {
            // The grab sends the driver's last fix along with the order number.
            HttpManager.robOrder(userId, order.getOrderNum(), lng, lat).subscribe(new ResultDataSubscriber<Order>(this) {
                @Override
                public void onSuccess(String msg, Order bean) {
                    showToast(msg);
                    timer.cancel();
                    // Set before the trip screen opens so pushes and uploads stop;
                    // onActivityResult with request 0 clears it. A clone of the order is passed
                    // because closeNewOrderView removes the original from the queue right after.
                    isService = true;
                    ActivityUtil activityUtil = ActivityUtil.create(mContext).put("role", role).put("data", order.clone());
                    // For role 1 with car type 4 no target screen is set before startForResult.
                    if (!(role == 1 && order.getCarType() == 4)) {
                        activityUtil.go(TripStateActivity.class);
                    }
                    activityUtil.startForResult(0);
                    closeNewOrderView();
                }

                @Override
                protected void onError(int code, String msg) {
                    super.onError(code, msg);
                    // Only error code 3 drops the card; for other errors the card and the
                    // countdown stay, so the driver can try again.
                    if (code == 3) {
                        timer.cancel();
                        closeNewOrderView();
                    }
                }
            });
        }
    }

    private void uploadLocation() {
        // Reports the fix quietly; the result is ignored and errors raise no toast.
        HttpManager.uploadLoc(userId, lat, lng, role).subscribe(new ResultDataSubscriber<JsonObject>(this) {
            @Override
            public void onSuccess(String msg, JsonObject bean) {
            }

            @Override
            protected boolean shouldShowErrorToast() {
                return false;
            }
        });
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // An error code of 0 marks a valid fix; any other fix is ignored and the last values stay
        // in place.
        if (aMapLocation != null && aMapLocation.getErrorCode() == 0) {
            lat = aMapLocation.getLatitude();
            lng = aMapLocation.getLongitude();
            // Shares the fix application-wide for other screens.
            MTApplication.lat = lat;
            MTApplication.lng = lng;
            MTApplication.address = aMapLocation.getAddress();
            // Uploads happen only on duty, outside a trip and before any other-device login, so at
            // most about one every 5 seconds.
            if (state == 1 && !isService && !isOtherLogin) {
                uploadLocation();
            }
        }
    }

    private void changeWorkState() {
        // Going on duty first asks for a role; going off duty asks for confirmation and then sends
        // type 1.
        if (state == 0) {
            showChooseRoleDialog();
        } else {
            DialogUtils.createNoticeDialog(this, "请注意", "您确定要现在下班吗？", "确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    startOrStopWork(1);
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the timer, speech, push subscription and location client so none of them call
        // back into a destroyed screen.
        if (timer != null) {
            timer.cancel();
        }
        if (mTtsManager != null) {
            mTtsManager.destroy();
        }
        if (receiveObs != null) {
            RxBus.get().unregister("com.renrinix.driver.action.receive", receiveObs);
        }
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.unRegisterLocationListener(this);
            locationClient.onDestroy();
            locationClient = null;
        }
    }

    private long exitTime = 0;

    @Override
    public void onBackPressed() {
        // The first back press within any 2000 ms window only warns. A second press inside it
        // moves the task to the background instead of finishing, so the services and listeners
        // keep running, and exitTime resets.
        if ((System.currentTimeMillis() - exitTime) > 2000) {
            showToast("再按一次回到桌面");
            exitTime = System.currentTimeMillis();
        } else {
            moveTaskToBack(true);
            exitTime = 0;
        }
    }
}
