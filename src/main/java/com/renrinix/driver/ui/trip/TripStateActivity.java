/*
 * Runs one order through its on-trip stages on a map screen: driving to the pickup, waiting there,
 * carrying the customer, and handing off to settlement. The integer status (1 to 4) decides what
 * changeState shows, what the action button's confirmation does, and what each location fix
 * triggers. Status advances only when arriveAddress, startBilling or one of the two end-billing
 * server calls succeeds. Location fixes every 5 seconds feed newLatLng, which route searches, the
 * driver marker and navigation all read. A pushed cancel message and the cancel button both close
 * the screen with result 12, and a settlement screen's RESULT_OK is passed back the same way.
 */
package com.renrinix.driver.ui.trip;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.JsonObject;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.dralalia.xldutils.activitys.TitleActivity;
import com.dralalia.xldutils.network.utils.ResultDataSubscriber;
import com.dralalia.xldutils.utils.ActivityUtil;
import com.dralalia.xldutils.utils.DensityUtil;
import com.dralalia.xldutils.utils.DialogUtils;
import com.dralalia.xldutils.utils.JsonUtils;
import com.dralalia.xldutils.utils.SharedPreferencesUtils;
import com.dralalia.xldutils.utils.StringUtils;
import com.dralalia.xldutils.utils.TimeUtils;
import com.dralalia.xldutils.utils.Utils;
import com.renrinix.driver.R;
import com.renrinix.driver.application.MTApplication;
import com.renrinix.driver.bean.Order;
import com.renrinix.driver.bean.OrderExpense;
import com.renrinix.driver.navi.utils.NavUtils;
import com.renrinix.driver.network.HttpManager;
import com.renrinix.driver.ui.view.overlay.DrivingRouteOverlay;
import com.renrinix.driver.utils.RxBus;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Serves as its own listener for drive-route results, location fixes and panel slides; the bus and
 * walk route callbacks and onPanelStateChanged are left empty.
 */
public class TripStateActivity extends TitleActivity implements RouteSearch.OnRouteSearchListener, AMapLocationListener, SlidingUpPanelLayout.PanelSlideListener {

    @BindView(R.id.map)
    MapView mapView;
    @BindView(R.id.headImage)
    SimpleDraweeView headImage;
    @BindView(R.id.sliding_layout)
    SlidingUpPanelLayout sliding_layout;
    @BindView(R.id.tv_action)
    TextView tv_action;
    @BindView(R.id.ll_driving_state)
    LinearLayout ll_driving_state;
    @BindView(R.id.tv_start_address)
    TextView tv_start_address;
    @BindView(R.id.tv_end_address)
    TextView tv_end_address;
    @BindView(R.id.tv_driving_distance)
    TextView tv_driving_distance;
    @BindView(R.id.tv_driving_price)
    TextView tv_driving_price;
    @BindView(R.id.tv_tips)
    TextView tv_tips;
    @BindView(R.id.tv_guide)
    TextView tv_guide;
    @BindView(R.id.tv_request_location)
    TextView tv_request_location;

    private AMap aMap;
    private RouteSearch routeSearch;

    /**
     * Saved instance state kept from onCreate so initView can hand it to mapView.onCreate.
     */
    private Bundle bundle;
    private TextView titleRightView;

    private int role;
    private String userId;
    /**
     * 4 means the service has ended. changeState acts on 4 only when a history order (type 1)
     * supplies it through getErrState, because the end-billing callbacks set 4 without calling
     * changeState.
     */
    private int status = 1;// 1.去接客户，2.到达客户地点，3.行驶中
    private Order order;
    private Observable<String> receiveObs;

    private DrivingRouteOverlay drivingRouteOverlay;
    private AMapLocationClient locationClient = null;//定位发起端
    private AMapLocationClientOption locationOption = null;//定位参数
    /**
     * Last accepted location fix. It stays null until the first successful fix, so every reader
     * must tolerate null. onLocationChanged replaces it only with coordinates that have enough
     * decimal digits.
     */
    private LatLng newLatLng;

    /**
     * The single marker for the driver's position and status label. It is set to null whenever the
     * map is cleared, so the next update adds a fresh marker.
     */
    private Marker driverMarker;

    /**
     * 1 marks a driver history order: status then comes from the order, and changeState starts no
     * wait timer.
     */
    private int type = 0;
    private long startWaitTime = 0;// 等待时长
    private long drivingTime = 0;//行驶时长
    /**
     * Fare category returned by startBilling. It is -1 until then, or when the response lacks it,
     * and it is sent with every frequentCompute call.
     */
    private int typeId = -1;

    /**
     * Set from totalMoney in each calDrivingCost response and shown by updateDrivingStatus.
     */
    private double orderMoney;// 实时订单金额


    @Override
    public void onPanelSlide(View panel, float slideOffset) {
        // Keeps the guide button moving with the panel while it slides.
        setGuideLayout(slideOffset);
    }

    @Override
    public void onPanelStateChanged(View panel, SlidingUpPanelLayout.PanelState previousState, SlidingUpPanelLayout.PanelState newState) {

    }

    @Override
    protected int setContentId() {
        return R.layout.activity_trip_state;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bundle = savedInstanceState;
    }

    @Override
    protected void initView() {
        super.initView();
        setTitle("去接客户");
        addRightButton("取消订单", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtils.createNoticeDialog(mContext, "提示", "你确定要取消该订单吗？", "确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        cancelOrder();
                    }
                });
            }
        });

        // Kept so changeState can hide the cancel button once the driver has arrived or is in
        // service.
        titleRightView = getRightButton(0);
        titleRightView.setTextColor(ContextCompat.getColor(this, R.color.green42));

        sliding_layout.setClipPanel(false);
        sliding_layout.setOverlayed(true);
        sliding_layout.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
        sliding_layout.addPanelSlideListener(this);

        // Matches the initial EXPANDED state: offset 1.0 puts the guide button 170 dp from the
        // top.
        setGuideLayout(1.0f);

        // The map view needs the saved state and must be created before getMap is used.
        mapView.onCreate(bundle);
        // 初始化地图控制器对象
        aMap = mapView.getMap();
        aMap.getUiSettings().setZoomControlsEnabled(false);
        //初始化定位
        locationClient = new AMapLocationClient(getApplicationContext());
        //初始化定位参数
        locationOption = new AMapLocationClientOption();
        //设置定位模式为Hight_Accuracy高精度模式，Battery_Saving低功耗模式，Device_Sensors仅设备模式
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置定位间隔,单位毫秒,默认为2000ms，最低1000ms。
        locationOption.setInterval(5000);
        //设置定位监听
        locationClient.setLocationListener(this);
        //设置定位参数
        locationClient.setLocationOption(locationOption);
        //启动定位
        locationClient.startLocation();

        routeSearch = new RouteSearch(this);
        routeSearch.setRouteSearchListener(this);

        // Server pushes arrive on this bus tag as JSON strings and are handled on the main thread
        // by subscriber; onDestroy unregisters the same tag.
        receiveObs = RxBus.get().register("com.renrinix.driver.action.receive", String.class);
        receiveObs.observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);


        userId = SharedPreferencesUtils.getString("userId");
        role = getIntent().getIntExtra("role", 0);
        type = getIntent().getIntExtra("type", 0);
        // Both branches read the same extra. Only a history order (type 1) also takes its status
        // from the order; otherwise status stays 1.
        if (type == 1) {
            //司机历史订单
            order = getIntent().getParcelableExtra("data");
            status = order.getErrState();//{1.待服务 3.服务中 4.服务结束}
        } else {
            order = getIntent().getParcelableExtra("data");
        }
        // Without an order nothing else can run, so the dialog's confirm button closes the screen.
        // changeState and the address setup sit in the else branch because they read the order.
        if (order == null) {
            DialogUtils.createNoticeDialog(this, "抱歉", "获取订单信息出现异常！无法进行订单操作。", "确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
        } else {
            // Sets the title, button text, camera and tips for the starting status.
            changeState();
            tv_start_address.setText(order.getStartLoc());
            tv_end_address.setText(order.getEndLoc());
            tv_tips.setVisibility(View.VISIBLE);

            headImage.setImageURI(Uri.parse(order.getHeadUrl()));
        }
    }

    @Override
    protected boolean showLeftButton() {
        // No back arrow in the title bar. Together with the empty onBackPressed, this leaves the
        // screen to the finish() calls in the order flow.
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both settlement screens are started with request code 0; their RESULT_OK is passed up
        // and this screen closes.
        if (resultCode == RESULT_OK && requestCode == 0) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mapView != null)
            mapView.onDestroy();
        if (sliding_layout != null)
            sliding_layout.removePanelSlideListener(this);
        // Unregisters with the tag used in initView, then stops the subscriber so later pushes are
        // not handled after destruction.
        RxBus.get().unregister("com.renrinix.driver.action.receive", receiveObs);
        if (subscriber != null && !subscriber.isUnsubscribed()) {
            subscriber.unsubscribe();
        }

        // Releases the location client and drops both references, so no further fixes are
        // delivered.
        if (locationClient != null) {
            //停止定位
            locationClient.onDestroy();
            locationClient.unRegisterLocationListener(this);
            locationClient = null;
            locationOption = null;
        }
        // Detaching the listener keeps a late route result from calling back into this finished
        // activity.
        if (routeSearch != null) {
            routeSearch.setRouteSearchListener(null);
            routeSearch = null;
        }
    }

    /**
     * Errors and completion on the bus stream are ignored; each message is passed to
     * onMessageComing.
     */
    private Subscriber<String> subscriber = new Subscriber<String>() {
        @Override
        public void onCompleted() {

        }

        @Override
        public void onError(Throwable e) {

        }

        @Override
        public void onNext(String s) {
            onMessageComing(s);
        }
    };

    /**
     * Parses a pushed message. Only method 1009 with code 0 acts, closing the screen with result
     * 12 as cancelOrder does. Any other method or code is ignored, and malformed JSON is only
     * logged.
     */
    private void onMessageComing(String s) {
        try {
            JSONObject json = new JSONObject(s);
            String method = json.optString("method");
            int code = json.optInt("code", -1);
            JSONObject con = json.optJSONObject("con") == null ? new JSONObject() : json.optJSONObject("con");
            if (TextUtils.equals(method, "1009")) {
                // 1009：取消订单
                if (code == 0) {
                    showToast("用户已取消订单！");
                    setResult(12);
                    finish();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Cancels the order on the server while a progress dialog shows. On success the server message
     * is shown and the screen closes with result 12; failures are left to ResultDataSubscriber.
     */
    private void cancelOrder() {
        showDialog();
        HttpManager.cancelOrder(order.getOrderNum())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultDataSubscriber<JsonObject>(this) {
                    @Override
                    public void onSuccess(String msg, JsonObject jsonObject) {
                        showToast(msg);
                        setResult(12);
                        finish();
                    }
                });
    }

    /**
     * Applies the UI for the current status: title, action button text, tips, cancel button and
     * driving panel visibility, and the relocate button's bottom margin. For status 2 and 3 it
     * clears the map and redraws the driver marker at newLatLng. For status 4 it picks the
     * settlement path by role or car type.
     */
    private void changeState() {
        if (status == 1) {
            //去接客户
            aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(MTApplication.lat, MTApplication.lng), 18));

            tv_tips.setText(String.format("去%s接%s", order.getStartLoc(), order.getNickName()));
        } else if (status == 2) {
            //等待客户

            if (role == 1) {
                tv_action.setText("开始服务");
            } else {
                tv_action.setText("开始计费");
            }
            setTitle("等候客户");

            if (type != 1) {
                //司机历史订单汇总不再计算时长
                startWaitTime = System.currentTimeMillis();
            }
            titleRightView.setVisibility(View.GONE);
            ll_driving_state.setVisibility(View.GONE);
            // With the driving panel hidden, the relocate button sits 50 dp above the bottom;
            // status 3 with the panel shown uses 120 dp.
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) tv_request_location.getLayoutParams();
            params.bottomMargin = DensityUtil.dip2px(this, 50);
            tv_request_location.setLayoutParams(params);
            tv_tips.setText(String.format("您已到达乘客预约地点等待%s上车", order.getNickName()));

            // Clearing removes the route and marker from status 1. updateDriverWaitTime then draws
            // a new waiting marker, or does nothing if no fix has arrived yet.
            clearAllMarker();
            updateDriverWaitTime(newLatLng);
        } else if (status == 3) {
            //服务开始 开始计费
            if (role == 1) {
                tv_action.setText("结束服务");
            } else {
                tv_action.setText("结束计费");
            }
            // Role 1 gets no live distance and fare panel, so its layout matches the waiting
            // stage.
            if (role == 1) {
                ll_driving_state.setVisibility(View.GONE);
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) tv_request_location.getLayoutParams();
                params.bottomMargin = DensityUtil.dip2px(this, 50);
                tv_request_location.setLayoutParams(params);
            } else {
                ll_driving_state.setVisibility(View.VISIBLE);
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) tv_request_location.getLayoutParams();
                params.bottomMargin = DensityUtil.dip2px(this, 120);
                tv_request_location.setLayoutParams(params);
            }
            setTitle("服务中");
            tv_tips.setText(String.format("正在送%s去往%s", order.getNickName(), order.getEndLoc()));
            titleRightView.setVisibility(View.GONE);

            clearAllMarker();
            // A history order shows its stored distance. A live order starts at 0 km and 0.00
            // until calDrivingCost responds.
            if (type == 1) {
                double distance = order.getDistance();
                updateDrivingStatus(distance, orderMoney);
            } else {
                updateDrivingStatus(0, 0);
            }
            updateDriverDrivingTime(newLatLng);
        } else if (status == 4) {
            OrderExpense orderExpense = order.getOrderExpense();
            Utils.systemErr(orderExpense);
            // The role or the order's car type selects the branch, checked in this order. 3
            // finishes with RESULT_OK, 1 opens the taxi settlement, and anything else opens the
            // driving settlement with the order's expense.
            if (role == 3 || order.getCarType() == 3) {
                //顺风车服务结束 跳转首页
                setResult(RESULT_OK);
                finish();
            } else if (role == 1 || order.getCarType() == 1) {
                //出租车服务结束 跳转结算页
                ActivityUtil.create(mContext).go(TaxiSettlementActivity.class).put("orderNum", order.getOrderNum()).put("order", order).startForResult(0);
            } else {
                //代驾结算
                ActivityUtil.create(mContext).go(SettlementOrderActivity.class).put("orderNum", order.getOrderNum()).put("total", orderExpense).startForResult(0);
            }
        }

    }

    /**
     * aMap.clear removes every marker and overlay, so driverMarker is reset to make the next
     * update add a new one.
     */
    private void clearAllMarker() {
        aMap.clear();
        driverMarker = null;
        if (drivingRouteOverlay != null) {
            drivingRouteOverlay.removeFromMap();
        }
    }


    /**
     * 计算距离
     *
     * @param latLng1
     * @param latLng2
     * @return km
     */
    private double calculatedDistance(LatLng latLng1, LatLng latLng2) {
        // calculateLineDistance gives metres as a float, and dividing by 1000 gives km. For
        // example, 2350 m becomes 2.35, shown with two decimals.
        return AMapUtils.calculateLineDistance(latLng1, latLng2) / 1000;
    }

    /**
     * Status 1 marker: labels the driver's position with the straight-line distance to the order's
     * start point. The first call adds the marker; later calls recycle the old icon bitmap and
     * swap in a freshly inflated label. A null position is ignored.
     */
    private void setDriverLocation(LatLng latLng) {
        if (latLng != null) {
            if (driverMarker == null) {
                MarkerOptions markerOptions = new MarkerOptions();
                View view = View.inflate(this, R.layout.view_location_layout, null);
                TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
                tv_content.setText(String.format(Locale.CHINA, "距您约%.2f公里", calculatedDistance(latLng, order.getStartLatLng())));
                markerOptions.icon(BitmapDescriptorFactory.fromView(view));
                markerOptions.position(latLng);
                driverMarker = aMap.addMarker(markerOptions);
            } else {
                // Each update builds a new bitmap from a view, so the previous icon is recycled
                // before it is replaced.
                driverMarker.getIcons().get(0).recycle();
                View view = View.inflate(this, R.layout.view_location_layout, null);
                TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
                tv_content.setText(String.format(Locale.CHINA, "距您约%.2f公里", calculatedDistance(latLng, order.getStartLatLng())));
                driverMarker.setIcon(BitmapDescriptorFactory.fromView(view));
                driverMarker.setPosition(latLng);
            }
        }
    }

    private void updateDriverWaitTime(LatLng latLng) {
        if (latLng != null) {
            // A history order never starts the timer in changeState, so the first fix during
            // waiting starts it here.
            if (startWaitTime <= 0) {
                startWaitTime = System.currentTimeMillis();
            }
            if (driverMarker == null) {
                // Also clears the map, so the status 1 route disappears when the waiting marker is
                // first placed; the camera then zooms to the driver at level 18.
                aMap.clear();
                MarkerOptions markerOptions = new MarkerOptions();
                View view = View.inflate(this, R.layout.view_location_layout, null);
                TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
                tv_content.setText(String.format("您已等待%s", TimeUtils.getTimeIntervalMMSS(startWaitTime, System.currentTimeMillis())));
                markerOptions.icon(BitmapDescriptorFactory.fromView(view));
                markerOptions.position(latLng);
                driverMarker = aMap.addMarker(markerOptions);
                aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 18));
            } else {
                driverMarker.getIcons().get(0).recycle();
                View view = View.inflate(this, R.layout.view_location_layout, null);
                TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
                tv_content.setText(String.format("您已等待%s", TimeUtils.getTimeIntervalMMSS(startWaitTime, System.currentTimeMillis())));
                driverMarker.setIcon(BitmapDescriptorFactory.fromView(view));
                driverMarker.setPosition(latLng);
            }
        }
    }

    /**
     * Status 3 marker: role 1 shows a fixed in-service label. Other roles show the elapsed
     * drivingTime from the last fare response, which is 0 until one arrives. As with the other
     * marker methods, the marker is created once and later only its icon and position are swapped.
     */
    private void updateDriverDrivingTime(LatLng latLng) {
        if (latLng != null) {
            if (driverMarker == null) {
                MarkerOptions markerOptions = new MarkerOptions();
                View view = View.inflate(this, R.layout.view_location_layout, null);
                TextView tv_content = (TextView) view.findViewById(R.id.tv_content);

                if (role != 1) {
                    tv_content.setText(String.format("您已行驶%s", TimeUtils.getTimeIntervalMMSS(drivingTime)));
                } else {
                    tv_content.setText("正在服务中...");
                }

                markerOptions.icon(BitmapDescriptorFactory.fromView(view));
                markerOptions.position(latLng);
                driverMarker = aMap.addMarker(markerOptions);
            } else {
                driverMarker.getIcons().get(0).recycle();
                View view = View.inflate(this, R.layout.view_location_layout, null);
                TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
                if (role != 1) {
                    tv_content.setText(String.format("您已行驶%s", TimeUtils.getTimeIntervalMMSS(drivingTime)));
                } else {
                    tv_content.setText("正在服务中...");
                }
                driverMarker.setIcon(BitmapDescriptorFactory.fromView(view));
                driverMarker.setPosition(latLng);
            }
        }
    }

    /**
     * Writes distance and fare into the driving panel as styled text. For 12.35 km, the text
     * 行驶:12.35公里 is 10 characters and the range 3 to 8 covers just 12.35, which is passed with
     * black at size 20. For 36.50元, the range covers only the trailing 元, passed with textColor66
     * at size 14.
     */
    private void updateDrivingStatus(double distance, double paymoney) {
        String disStr = String.format(Locale.CHINA, "行驶:%.2f公里", distance);
        tv_driving_distance.setText(StringUtils.getSpannableString(this, disStr, 3, disStr.length() - 2, R.color.black, 20));

        String money = String.format(Locale.CHINA, "%.2f元", paymoney);
        tv_driving_price.setText(StringUtils.getSpannableString(this, money, money.length() - 1, money.length(), R.color.textColor66, 14));
    }


    /**
     * True while a drive-route query is in flight; fixes arriving meanwhile skip the search.
     * onDriveRouteSearched resets it for every result, failures included.
     */
    private boolean isRouteSearch = false;

    private void routeSearch(LatLonPoint startLatLng, LatLonPoint endLatLng) {
        if (!isRouteSearch) {
            isRouteSearch = true;
            RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(startLatLng, endLatLng);// 起点，终点
            RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(fromAndTo, 0,
                    null, null, "");// 第一个参数表示路径规划的起点和终点，第二个参数表示驾车模式，第三个参数表示途经点，第四个参数表示避让区域，第五个参数表示避让道路
            routeSearch.calculateDriveRouteAsyn(query);// 异步路径规划驾车模式查询
        }
    }

    /**
     * Asks the server for the running fare from the current fix to the order's destination,
     * passing longitude before latitude and the typeId from startBilling. The response fields
     * totalMoney, totalKm and totalTime fill orderMoney, the panel and drivingTime, each
     * defaulting to 0 when missing. The marker label is then redrawn at newLatLng.
     */
    private void calDrivingCost(double lat, double lng) {
        HttpManager.frequentCompute(
                order.getUserId(),
                userId,
                lng,
                lat,
                order.getEndLon(),
                order.getEndLat(),
                order.getOrderNum(),
                role,
                typeId
        )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultDataSubscriber<JsonObject>(this) {
                    @Override
                    public void onSuccess(String msg, JsonObject jsonObject) {
                        JsonUtils jsonUtils = new JsonUtils(jsonObject);
                        orderMoney = jsonUtils.optDouble("totalMoney", 0.00);
                        double distance = jsonUtils.optDouble("totalKm", 0);
                        drivingTime = jsonUtils.optLong("totalTime", 0);

                        updateDrivingStatus(distance, orderMoney);
                        updateDriverDrivingTime(newLatLng);
                    }
                });
    }

    /**
     * Reports the driver's position while heading to the pickup. The result is ignored, and
     * failures show no toast.
     */
    private void uploadLocation(LatLng latLng) {
        HttpManager.uploadLoc(
                userId,
                latLng.latitude,
                latLng.longitude,
                role
        )
                .subscribe(new ResultDataSubscriber<JsonObject>(this) {
                    @Override
                    public void onSuccess(String msg, JsonObject jsonObject) {

                    }

                    @Override
                    protected boolean shouldShowErrorToast() {
                        return false;
                    }
                });
    }

    /**
     * One button moves the order forward, each step behind a confirmation: status 1 reports
     * arrival, 2 starts billing, 3 ends it. Status changes only after the server call succeeds, so
     * a failed call leaves the button on the same step unless code 2 closes the screen.
     */
    @OnClick(R.id.tv_action)
    void onActionClick() {
        if (status == 1) {
            DialogUtils.createNoticeDialog(this, "提示", "你确定已经到达客户约定地点吗？", "确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    showDialog();
                    arriveAddress();
                }
            });
        } else if (status == 2) {
            String msg = "你确定客户已准备好，开始计费吗？";
            // Role 3 only changes the wording; the same server call follows.
            if (role == 3) {
                msg = "你确定客户已准备好，开始服务吗？";
            }
            DialogUtils.createNoticeDialog(this, "提示", msg, "确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    showDialog();
                    startBilling();
                }
            });
        } else if (status == 3) {
            //点击结束计费
            String msg = "你确定已送达乘客，结束计费吗？";
            if (role == 3) {
                msg = "你确定已服务完成，结束服务吗？";
            }
            DialogUtils.createNoticeDialog(this, "提示", msg, "确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    showDialog();
                    // Uses the same role or car-type test as the settlement choice in changeState:
                    // taxi orders end with taxiEndBilling, all others with endBilling.
                    if(role == 1 || order.getCarType() == 1){
                        taxiEndBilling();
                    }else {
                        endBilling();
                    }
                }
            });
        }

    }

    /**
     * On success, moves to status 2 and shows the guide button, then changeState switches the
     * screen to waiting.
     */
    private void arriveAddress() {
        HttpManager.arriveAddress(
                order.getOrderNum()
        )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultDataSubscriber<JsonObject>(this) {
                    @Override
                    public void onSuccess(String msg, JsonObject jsonObject) {
                        showToast(msg);
                        status = 2;
                        tv_guide.setVisibility(View.VISIBLE);
                        changeState();
                    }

                    @Override
                    protected void onError(int code, String msg) {
                        super.onError(code, msg);
                        // Server code 2 closes the screen with RESULT_CANCELED. The same rule
                        // applies in startBilling, endBilling and taxiEndBilling.
                        if (code == 2) {
                            setResult(RESULT_CANCELED);
                            finish();
                        }
                    }
                });
    }

    private void startBilling() {
        HttpManager.startBilling(
                order.getOrderNum()
        )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultDataSubscriber<JsonObject>(this) {
                    @Override
                    public void onSuccess(String msg, JsonObject jsonObject) {
                        showToast(msg);
                        status = 3;
                        JsonUtils jsonUtils = new JsonUtils(jsonObject);
                        // Kept for every later calDrivingCost call; it is -1 if the response has
                        // no typeId.
                        typeId = jsonUtils.optInt("typeId", -1);
                        changeState();
                    }

                    @Override
                    protected void onError(int code, String msg) {
                        super.onError(code, msg);
                        if (code == 2) {
                            setResult(RESULT_CANCELED);
                            finish();
                        }
                    }
                });
    }

    /**
     * Ends billing at the order's stored destination, not at the current fix, and opens the
     * driving settlement with the returned expense. status becomes 4 without a changeState call,
     * so the screen stays as it is until settlement returns.
     */
    private void endBilling() {
        final String orderNum = order.getOrderNum();
        LatLng latLng = order.getEndLatLng();
        HttpManager.endBilling(userId, orderNum, latLng.longitude, latLng.latitude).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new ResultDataSubscriber<OrderExpense>(this) {
            @Override
            public void onSuccess(String msg, OrderExpense orderExpense) {
                status = 4;
                Utils.systemErr(orderExpense);
                ActivityUtil.create(mContext).go(SettlementOrderActivity.class).put("orderNum", orderNum).put("total", orderExpense).startForResult(0);
            }

            @Override
            protected void onError(int code, String msg) {
                super.onError(code, msg);
                if(code == 2){
                    setResult(RESULT_CANCELED);
                    finish();
                }
            }
        });
    }

    // 出租车结束计费
    private void taxiEndBilling() {
        final String orderNum = order.getOrderNum();
        HttpManager.taxiEndBilling(orderNum)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultDataSubscriber<JsonObject>(this) {
                    @Override
                    public void onSuccess(String msg, JsonObject jsonObject) {
                        // Same as endBilling, except the taxi settlement receives the whole order
                        // instead of an expense record.
                        status = 4;

                        ActivityUtil.create(mContext).go(TaxiSettlementActivity.class).put("orderNum", orderNum).put("order", order).startForResult(0);
                    }

                    @Override
                    protected void onError(int code, String msg) {
                        super.onError(code, msg);
                        if (code == 2) {
                            setResult(RESULT_CANCELED);
                            finish();
                        }
                    }
                });
    }

    /**
     * tv_request_location asks for a fix right away. tv_guide starts navigation from newLatLng to
     * the pickup in status 1 or to the destination in status 3, and refuses in status 2.
     */
    @OnClick({R.id.tv_call_phone, R.id.tv_request_location, R.id.tv_guide, R.id.tv_driving_distance})
    void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_call_phone:
                Utils.callPhone(this, order.getuPhone());
                break;
            case R.id.tv_request_location:
                locationClient.startLocation();
                break;
            case R.id.tv_guide:
                LatLng endLatLng = null;
                if (status == 1) {
                    endLatLng = order.getStartLatLng();
                } else if (status == 2) {
                    showToast("您正在等待乘客上车，请在乘客上车后再执行导航操作！");
                    return;
                } else if (status == 3) {
                    endLatLng = order.getEndLatLng();
                }
                NavUtils.goNav(this, newLatLng, endLatLng);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // 屏蔽返回键
    }

    @Override
    public void onBusRouteSearched(BusRouteResult result, int errorCode) {

    }

    @Override
    public void onDriveRouteSearched(DriveRouteResult result, int errorCode) {
        // Reset before any check, so a failed or empty search does not block the next fix from
        // searching again.
        isRouteSearch = false;
        // 1000 为规划成功
        if (errorCode == 1000) {
            if (result != null && result.getPaths() != null) {
                if (result.getPaths().size() > 0) {
                    // Clearing also drops the driver marker, which is re-added below once the new
                    // route is on the map.
                    clearAllMarker();
                    final DrivePath drivePath = result.getPaths()
                            .get(0);
                    drivingRouteOverlay = new DrivingRouteOverlay(
                            this, aMap, drivePath,
                            result.getStartPos(),
                            result.getTargetPos());
                    drivingRouteOverlay.removeFromMap();
                    drivingRouteOverlay.setNodeIconVisibility(false);
                    drivingRouteOverlay.addToMap();
                    drivingRouteOverlay.zoomToSpan();
                    // Redraws the marker that clearAllMarker removed, with the label for the
                    // current stage.
                    if (status == 1) {
                        if (newLatLng != null) {
                            setDriverLocation(newLatLng);
                        }
                    } else if (status == 2) {
                        updateDriverWaitTime(newLatLng);
                    } else if (status == 3) {
                        updateDriverDrivingTime(newLatLng);
                    }
                } else if (result.getPaths() == null) {
                    Utils.systemErr("路径规划失败！");
                }
            } else {
                Utils.systemErr("路径规划失败！");
            }
        } else {
            Utils.systemErr("路径规划失败！");
        }
    }

    @Override
    public void onWalkRouteSearched(WalkRouteResult result, int errorCode) {

    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // Fixes with a nonzero error code are dropped. The first good fix always becomes
        // newLatLng; later ones replace it only when both coordinates pass the digit-count test
        // below.
        if (aMapLocation != null && aMapLocation.getErrorCode() == 0) {
            LatLng latLng = new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude());
            String lngStr = String.valueOf(latLng.longitude);
            String latStr = String.valueOf(latLng.latitude);
            if (newLatLng == null) {
                newLatLng = latLng;
            }

            // The count is the number of characters after the point plus two. 116.397128 gives 10
            // - 3 + 1 = 8 and is kept, while 116.39 gives 6 - 3 + 1 = 4 and is not, so a coarse
            // fix leaves the earlier newLatLng in place.
            if (lngStr.contains(".") && latStr.contains(".")) {
                int lngLength = lngStr.length() - lngStr.indexOf(".") + 1;
                int latLength = latStr.length() - latStr.indexOf(".") + 1;
                if (lngLength >= 6 && latLength >= 6) {
                    newLatLng = latLng;
                }
            }

            // Status 1 routes to the pickup, moves the marker and uploads the position. Status 2
            // refreshes the waiting label. Status 3 recomputes the fare and routes to the
            // destination. Route searches start from newLatLng, while the marker uses this fix
            // even when it failed the digit test.
            if (status == 1) {
                LatLonPoint start = new LatLonPoint(newLatLng.latitude, newLatLng.longitude);
                LatLng endL = order.getStartLatLng();
                LatLonPoint end = new LatLonPoint(endL.latitude, endL.longitude);
                routeSearch(start, end);
                setDriverLocation(latLng);
                uploadLocation(latLng);
            } else if (status == 2) {
                updateDriverWaitTime(latLng);
            } else if (status == 3) {
                calDrivingCost(aMapLocation.getLatitude(), aMapLocation.getLongitude());
                LatLonPoint start = new LatLonPoint(newLatLng.latitude, newLatLng.longitude);
                LatLng endL = order.getEndLatLng();
                LatLonPoint end = new LatLonPoint(endL.latitude, endL.longitude);
                routeSearch(start, end);
                updateDriverDrivingTime(latLng);
            }
        }
    }

    /**
     * Places the guide button 20 dp plus 150 dp times the slide offset from the top: 20 dp
     * collapsed, 170 dp fully expanded, and 95 dp at offset 0.5.
     */
    private void setGuideLayout(float slideOffset) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) tv_guide.getLayoutParams();
        params.topMargin = DensityUtil.dip2px(this, 20 + 150 * slideOffset);
        tv_guide.requestLayout();
    }
}
