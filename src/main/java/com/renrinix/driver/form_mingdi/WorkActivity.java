/*
 * Runs the driver's screen for an active trip. The trip holds either several pooled orders or a
 * single order, and the screen steps the selected order through its states while a map shows the
 * route and the driver's position. initView reads the orders from the launching Intent, starts
 * location updates every five seconds and subscribes to pushed messages on an RxBus channel. Each
 * location fix is uploaded and then starts a driving route search toward the pickup or the
 * destination. The search callback redraws the route and a driver marker labelled with distance,
 * waiting time or driving time. Taps and pushes change drivingOrder and the shared orders list,
 * then call refreshUI and changeState; when no orders remain the screen finishes with RESULT_OK.
 */
package com.renrinix.driver.form_mingdi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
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
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.dralalia.xldutils.activitys.TitleActivity;
import com.dralalia.xldutils.adapter.BaseRecyclerAdapter;
import com.dralalia.xldutils.utils.ActivityUtil;
import com.dralalia.xldutils.utils.SharedPreferencesUtils;
import com.dralalia.xldutils.utils.TimeUtils;
import com.dralalia.xldutils.utils.Toast;
import com.dralalia.xldutils.utils.Utils;
import com.renrinix.driver.R;
import com.renrinix.driver.form_mingdi.adapter.GalleryAdapter;
import com.renrinix.driver.form_mingdi.dialog.MessageDialog;
import com.renrinix.driver.form_mingdi.network_pin.HttpManager;
import com.renrinix.driver.form_mingdi.network_pin.entity.DrivingOrder;
import com.renrinix.driver.form_mingdi.network_pin.model.PushData;
import com.renrinix.driver.form_mingdi.utils.NaviUtils;
import com.renrinix.driver.form_mingdi.utils.ResultDataSubscriber;
import com.renrinix.driver.ui.view.overlay.DrivingRouteOverlay;
import com.renrinix.driver.utils.RxBus;
import com.renrinix.driver.xfyun.TTSController;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;

/**
 * The activity is its own location listener and route search listener, so fixes arrive in
 * onLocationChanged and route results arrive in onDriveRouteSearched.
 */
public class WorkActivity extends TitleActivity implements AMapLocationListener, RouteSearch.OnRouteSearchListener {
    @BindView(R.id.view)
    LinearLayout mView;
    @BindView(R.id.view_1)
    LinearLayout mView1;
    @BindView(R.id.tv_time)
    TextView tv_time;
    @BindView(R.id.tv_day)
    TextView tv_day;
    @BindView(R.id.tv_num)
    TextView tv_num;
    @BindView(R.id.tv_origin)
    TextView mTvOrigin;
    @BindView(R.id.tv_terminal)
    TextView mTvTerminal;
    @BindView(R.id.btn_batch_processing)
    Button mBtnBatchProcessing;
    @BindView(R.id.btn_batch)
    Button btn_batch;
    @BindView(R.id.map)
    MapView mapView;
    @BindView(R.id.sliding_layout)
    SlidingUpPanelLayout mSlidingLayout;
    @BindView(R.id.iv_call)
    ImageView mIvCall;

    /**
     * Kept from onCreate so initView can pass it to mapView.onCreate, which pairs with
     * mapView.onSaveInstanceState below.
     */
    private Bundle savedInstanceState;

    private AMapLocationClient locationClient = null;
    private AMapLocationClientOption locationOption = null;
    private AMap aMap;
    /**
     * The last fix that passed the decimal-digit test in onLocationChanged. Route searches start
     * from it, and the marker is redrawn at it after each route result.
     */
    private LatLng newLatLng;
    private RouteSearch routeSearch;
    /**
     * The order that the labels, the map, the navigation button and the action button all work on.
     * It changes on a card tap, on a push, or when serviceFirstOrder picks the next order.
     */
    private DrivingOrder drivingOrder;
    private MessageDialog dialog;
    /**
     * The orders of the current trip, shared with mAdapter, so each change needs
     * notifyDataSetChanged to reach the strip. The position in the list decides which order
     * serviceFirstOrder serves next.
     */
    private ArrayList<DrivingOrder> orders = new ArrayList<>();
    private TextView titleRightView;
    /**
     * Start of waiting and start of driving, in milliseconds. A value of 0 or less means unset,
     * and the marker updates then take the current time.
     */
    private long startWaitTime = 0;
    private long drivingTime = 0;
    private TTSController mTtsManager;
    private Gson mGson;
    private GalleryAdapter mAdapter;
    private Observable<String> receiveObs;
    private String userId;
    /**
     * Launch mode from the Intent extra "type". Values 1, 3 and 4 carry a list of orders; for 1,
     * changeState takes the wait and travel start times from the order instead of the clock.
     */
    private int type;
    private DrivingRouteOverlay drivingRouteOverlay;
    private Marker driverMarker;
    @BindView(R.id.rv_passenger)
    RecyclerView rv_passenger;

    @Override
    protected int setContentId() {
        return R.layout.activity_work;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.savedInstanceState = savedInstanceState;
    }

    @Override
    protected void initView() {
        super.initView();
        ButterKnife.bind(this);
        // The map view gets the saved bundle before aMap is read from it below.
        mapView.onCreate(savedInstanceState);
        setTitle("等待服务");
        setTitleColor(R.color.textColor);
        setLeftButtonTextLeft(null, R.mipmap.fanhui, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WorkActivity.this.finish();
            }
        });
        addRightButton("取消订单", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog = new MessageDialog("你确定要取消订单吗？");
                dialog.show(getSupportFragmentManager(), "MessageDialog");
                dialog.setOnButtonClickListener(new MessageDialog.OnButtonClickListener() {
                    @Override
                    public void onConfirmClick() {
                        dialog.dismiss();
                        service(7);
                    }
                });
            }
        });
        // The cancel button is kept so changeState can show it in states 1 and 2 and hide it from
        // state 3 on.
        titleRightView = getRightButton(0);
        titleRightView.setTextColor(getResources().getColor(R.color.textColor));
        mSlidingLayout.setClipPanel(false);
        mSlidingLayout.setOverlayed(true);
        mSlidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
        // The speech engine is started once here, so later announcements only need playText.
        mTtsManager = TTSController.getInstance(getApplicationContext());
        mTtsManager.init();
        mTtsManager.startSpeaking();
        mGson = new Gson();

        //初始化地图控制器对象
        aMap = mapView.getMap();
        // Zoom buttons are hidden; the camera is moved by zoomToSpan and by the zoom in
        // updateDriverWaitTime instead.
        aMap.getUiSettings().setZoomControlsEnabled(false);

        //初始化定位
        locationClient = new AMapLocationClient(getApplicationContext());
        //初始化定位参数
        locationOption = new AMapLocationClientOption();
        //设置定位模式为Hight_Accuracy高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //每间隔5秒更新一次位置
        locationOption.setInterval(5 * 1000);

        //设置定位回调监听
        locationClient.setLocationListener(this);
        //设置定位参数
        locationClient.setLocationOption(locationOption);
        // Fixes then arrive every 5000 ms in onLocationChanged, and the position button calls
        // startLocation again to ask for one.
        locationClient.startLocation();  //启动定位

        // The user ID is sent with every location upload, refusal and state change.
        userId = SharedPreferencesUtils.getString("userId");

        // Pushed messages arrive as strings on this channel. observeOn moves delivery to the main
        // thread because onMessageComing updates views; onDestroy undoes the registration.
        receiveObs = RxBus.get().register("com.renrinix.driver.action.receive", String.class);
        receiveObs.observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);


        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv_passenger.setLayoutManager(linearLayoutManager);

        mAdapter = new GalleryAdapter(orders);
        rv_passenger.setAdapter(mAdapter);

        // The value is 0 when the extra is absent, which takes the single-order branch.
        type = getIntent().getIntExtra("type", 0);
        // For a pooled trip the list is copied into orders and its first entry becomes current.
        // orders.get(0) needs the list to hold at least one entry.
        if (type == 1 || type == 3 || type == 4) {    // 拼单
            ArrayList<DrivingOrder> data = getIntent().getParcelableArrayListExtra("data");
            orders.addAll(data);
            drivingOrder = orders.get(0);
        } else {   // 单单
            drivingOrder = getIntent().getParcelableExtra("data");
            orders.add(drivingOrder);
        }

        // The batch button shows only once every order is in state 4 or later; see isBatch.
        btn_batch.setVisibility(isBatch() ? View.VISIBLE : View.GONE);


        // The adapter wraps orders, which was filled after setAdapter, so it is told to redraw.
        mAdapter.notifyDataSetChanged();
        // Tapping a card makes that order current, so the labels, the title and the buttons follow
        // it.
        mAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                drivingOrder = orders.get(position);
                mAdapter.selectPosition = position;
                mAdapter.notifyDataSetChanged();
                refreshUI();
                changeState();
            }
        });
        refreshUI();
        changeState();
    }


    /**
     * Completion and errors of the push stream are ignored; each message is passed to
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
     * Dispatches on the "method" field and acts only when "code" is "0". Three groups of method
     * codes mean a passenger cancelled, an order changed, or a new order joined the trip. A
     * JSONException or RuntimeException, such as a missing "orderNo" or a Gson failure, is printed
     * and the message is dropped.
     */
    private void onMessageComing(String s) {
        try {
            JSONObject json = new JSONObject(s);
            String method = json.optString("method");
            String code = json.optString("code");
            JSONObject con;
            // A missing "con" becomes an empty object, so con.getString below throws a
            // JSONException, which the catch handles.
            if (json.optJSONObject("con") == null) {
                con = new JSONObject();
            } else {
                con = json.optJSONObject("con");
            }

            if (TextUtils.equals(method, "1100")
                    || TextUtils.equals(method, "1300")
                    || TextUtils.equals(method, "1400")) {
                if (code.equals("0")) {
                    showToast("用户已取消订单！");

                    // Orders whose order number matches the pushed one are taken out of the list
                    // before the next order is chosen.
                    final String orderNo = con.getString("orderNo"); //乘客已取消订单
                    for (int i = 0; i < orders.size(); i++) {
                        DrivingOrder o = orders.get(i);
                        if (TextUtils.equals(o.getOrderNo(), orderNo)) {
                            orders.remove(o);
                        }
                    }
                    // The first remaining order is served next; with none left the screen closes.
                    serviceFirstOrder();
                }
            } else if (TextUtils.equals(method, "1102")
                    || TextUtils.equals(method, "1302")
                    || TextUtils.equals(method, "1402")) { //更新拼车订单
                if (code.equals("0")) {
                    // The whole message is parsed again with Gson as PushData so that the payload
                    // comes back as a DrivingOrder.
                    PushData<DrivingOrder> pushData = mGson.fromJson(s, new TypeToken<PushData<DrivingOrder>>() {
                    }.getType());
                    final DrivingOrder data = pushData.getData();
                    // remove(Object) matches by equals. The pushed copy of an order of this trip is
                    // then appended, so an updated order moves to the end of the list.
                    if (orders.remove(data))
                        orders.add(data);
                    // Only the state is copied onto the current object, so changeState sees the
                    // pushed state even though the current object may not be the copy now in the
                    // list.
                    if (TextUtils.equals(drivingOrder.getOrderNo(), data.getOrderNo())) {
                        drivingOrder.setState(data.getState());
                    }
                    refreshUI();
                    changeState();
                }
            } else if (TextUtils.equals(method, "1111")
                    || TextUtils.equals(method, "1311")
                    || TextUtils.equals(method, "1411")) { //新拼车订单
                if (code.equals("0")) {
                    PushData<DrivingOrder> pushData = mGson.fromJson(s, new TypeToken<PushData<DrivingOrder>>() {
                    }.getType());
                    // The pushed order is taken only when its order ID equals the current order's
                    // ID. It is then appended, selected, shown and read out.
                    if (pushData.getData().getOrderID() == drivingOrder.getOrderID()) {
                        orders.add(pushData.getData());
                        drivingOrder = orders.get(orders.size() - 1);
                        mAdapter.selectPosition = orders.size() - 1;
                        mAdapter.notifyDataSetChanged();
                        refreshUI();
                        changeState();
                        // A newly added order is likely below state 4, so the batch button is
                        // re-evaluated and normally hidden again.
                        btn_batch.setVisibility(isBatch() ? View.VISIBLE : View.GONE);

                        String normalString = "您收到新的拼车订单，从%s出发，去往%s";
                        String ttsString = String.format(normalString, drivingOrder.getStarName(), drivingOrder.getEndName());
                        // If speech is still in progress, it is stopped and the engine restarted
                        // before the new text is played.
                        if (!mTtsManager.isfinish()) {
                            mTtsManager.stopSpeaking();
                            mTtsManager.startSpeaking();
                        }
                        mTtsManager.playText(ttsString);
                    }
                }
            }

        } catch (JSONException | RuntimeException e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles the map and card buttons. Each action on the current order goes through a
     * confirmation dialog, and the confirm handler sends the request.
     */
    @OnClick({R.id.iv_position, R.id.iv_nav, R.id.iv_refuse, R.id.iv_call, R.id.btn_batch, R.id.btn_batch_processing})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_position:
                locationClient.startLocation();
                break;
            // Below state 4 the passenger is not yet on board, so navigation goes to the pickup
            // point; from state 4 on it goes to the destination.
            case R.id.iv_nav:
                if (drivingOrder != null) {
                    if (drivingOrder.getState() < 4) {
                        LatLng latLng = drivingOrder.getStartLatLng();
                        NaviUtils.gotoOtherNavi(this, drivingOrder.getStarName(), latLng.latitude, latLng.longitude);
                    } else {
                        LatLng latLng = drivingOrder.getEndLatLng();
                        NaviUtils.gotoOtherNavi(this, drivingOrder.getEndName(), latLng.latitude, latLng.longitude);
                    }
                }
                break;
            case R.id.iv_refuse:
                // Refusing goes through a confirmation dialog; refuseOrder then reports the
                // refusal for the current order.
                dialog = new MessageDialog("拒单后平台将不再给您派发拼车订单!");
                dialog.show(getSupportFragmentManager(), "MessageDialog");

                dialog.setOnButtonClickListener(new MessageDialog.OnButtonClickListener() {
                    @Override
                    public void onConfirmClick() {
                        refuseOrder();
                        dialog.dismiss();
                    }
                });
                break;
            case R.id.iv_call:
                String phone = drivingOrder.getPhone();
                Utils.callPhone(this, phone);
                break;
            // The whole list goes to BatchActivity; request code 18 is matched in
            // onActivityResult.
            case R.id.btn_batch:
                ActivityUtil.create(this).go(BatchActivity.class).put("data", orders).startForResult(18);
                break;
            // Moves the current order one state forward: state 2 sends 3 (arrived), state 3 sends
            // 4 (passenger aboard) and state 4 sends 5 (delivered). In other states the tap does
            // nothing.
            case R.id.btn_batch_processing:
                if (this.drivingOrder.getState() == 2) {
                    dialog = new MessageDialog("您确定已经到达乘客约定地点吗？");
                    dialog.show(getSupportFragmentManager(), "MessageDialog");
                    dialog.setOnButtonClickListener(new MessageDialog.OnButtonClickListener() {
                        @Override
                        public void onConfirmClick() {
                            dialog.dismiss();
                            service(3);
                        }
                    });
                } else if (drivingOrder.getState() == 3) {
                    dialog = new MessageDialog("您确定乘客已经上车了吗？");
                    dialog.show(getSupportFragmentManager(), "MessageDialog");
                    dialog.setOnButtonClickListener(new MessageDialog.OnButtonClickListener() {
                        @Override
                        public void onConfirmClick() {
                            dialog.dismiss();
                            service(4);
                        }
                    });
                } else if (drivingOrder.getState() == 4) {
                    dialog = new MessageDialog("您确定已送达乘客到指定目的地？");
                    dialog.show(getSupportFragmentManager(), "MessageDialog");
                    dialog.setOnButtonClickListener(new MessageDialog.OnButtonClickListener() {
                        @Override
                        public void onConfirmClick() {
                            dialog.dismiss();
                            service(5);
                        }
                    });
                }
                break;
        }
    }

    /**
     * Fills the labels from the current order and selects its card; indexOf gives -1 when this
     * object is not in the list.
     */
    private void refreshUI() {
        if (drivingOrder != null) {
            // The day label is worked out from the take time relative to now, and the time label
            // from the take time alone, both by TimeUtils.
            tv_day.setText(TimeUtils.getTimeDDMMAfterToday(drivingOrder.getTakeTime(), System.currentTimeMillis()));
            tv_time.setText(" " + TimeUtils.getTimeHM(drivingOrder.getTakeTime()));
            tv_num.setText(String.format(Locale.CHINA, "%d", drivingOrder.getNum()));
            mTvOrigin.setText(drivingOrder.getStarName());
            mTvTerminal.setText(drivingOrder.getEndName());
            mAdapter.selectPosition = orders.indexOf(drivingOrder);
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 当司机的状态发生改变的时候
     */
    private void changeState() {
        // Only states 1 and 2 show the cancel button. State 5 ends the order: it is removed and
        // serviceFirstOrder picks the next one or finishes the screen, so service(5) needs no
        // further step.
        if (drivingOrder != null) {
            if (drivingOrder.getState() == 1) {   //正在派遣
                setTitle("等待服务");
                gone(btn_batch, mBtnBatchProcessing);
                visible(titleRightView);
            } else if (drivingOrder.getState() == 2) {  // 匹配成功
                setTitle("去接乘客");
                mBtnBatchProcessing.setText("到达预约地点");
                visible(mBtnBatchProcessing, titleRightView);
            } else if (drivingOrder.getState() == 3) {   // 已经到达,进入等待状态
                // For type 1 the wait start comes from the order. Otherwise each call for a
                // state-3 order sets it to the current time, including calls from card taps and
                // pushes.
                if (type == 1) {
                    startWaitTime = drivingOrder.getStartWaitTime();
                } else {
                    startWaitTime = System.currentTimeMillis();
                }
                setTitle("等候乘客");
                mBtnBatchProcessing.setText("接到乘客");
                visible(mBtnBatchProcessing);
                gone(titleRightView);
            } else if (drivingOrder.getState() == 4) {  // 服务中
                if (type == 1) {
                    drivingTime = drivingOrder.getTravelTime();
                } else {
                    drivingTime = System.currentTimeMillis();
                }
                setTitle("服务中");
                mBtnBatchProcessing.setText("送达乘客");
                visible(mBtnBatchProcessing);
                gone(titleRightView);

                // Reaching state 4 may make every order 4 or later, which shows the batch button.
                btn_batch.setVisibility(isBatch() ? View.VISIBLE : View.GONE);
            } else if (drivingOrder.getState() == 5) { // 服务结束
                gone(titleRightView);
                orders.remove(drivingOrder);
                serviceFirstOrder();
            }
        }
    }

    /**
     * Makes the head of the list current and announces its destination; with an empty list it
     * returns RESULT_OK and finishes. It is called after a cancellation push, after state 5 and
     * after batch processing.
     */
    private void serviceFirstOrder() {
        if (orders.size() > 0) {
            drivingOrder = orders.get(0);
            mAdapter.selectPosition = 0;
            mAdapter.notifyDataSetChanged();
            refreshUI();
            changeState();

            String normalString = "准备出发，下一站去往%s";
            String ttsString = String.format(normalString, drivingOrder.getEndName());
            if (!mTtsManager.isfinish()) {
                mTtsManager.stopSpeaking();
                mTtsManager.startSpeaking();
            }
            mTtsManager.playText(ttsString);
        } else {
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    /**
     * 位置改变的回调
     *
     * @param aMapLocation 地图定位信息
     */
    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // Fixes that are null or carry an error code other than 0 are ignored.
        if (aMapLocation != null && aMapLocation.getErrorCode() == 0) {
            LatLng latLng = new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude());

            String lngStr = String.valueOf(latLng.longitude);
            String latStr = String.valueOf(latLng.latitude);

            //防止经纬度为 整数
            if (newLatLng == null) {
                // The first good fix is always taken, so newLatLng is set before any route search
                // uses it.
                newLatLng = latLng;
            }
            if (lngStr.contains(".") && latStr.contains(".")) {
                // The count is the string length minus the dot's index plus one, which is the
                // number of fractional digits plus two. For example "116.397128" gives 10 - 3 + 1
                // = 8, so a fix passes when both coordinates have at least four fractional digits.
                int lngLength = lngStr.length() - lngStr.indexOf(".") + 1;
                int latLength = latStr.length() - latStr.indexOf(".") + 1;
                if (lngLength >= 6 && latLength >= 6) {
                    newLatLng = latLng;
                }
            }

            // Each good fix is uploaded, even one that failed the digit test.
            uploadLocation(latLng);

            // States 1 and 2 route from newLatLng to the pickup, and state 4 routes to the
            // destination. State 3 draws no route and only refreshes the waiting marker. The
            // marker set here is replaced when the route result clears the map.
            if (drivingOrder.getState() == 1 || drivingOrder.getState() == 2) {
                LatLonPoint startPoint = new LatLonPoint(newLatLng.latitude, newLatLng.longitude);
                LatLng start = drivingOrder.getStartLatLng();
                LatLonPoint end = new LatLonPoint(start.latitude, start.longitude);
                routeSearch(startPoint, end);
                setDriverLocation(latLng);
            } else if (drivingOrder.getState() == 3) {  // 显示等待时间
                updateDriverWaitTime(latLng);
            } else if (drivingOrder.getState() == 4) {  // 显示行驶时间
                LatLonPoint start = new LatLonPoint(newLatLng.latitude, newLatLng.longitude);
                LatLng end = drivingOrder.getEndLatLng();
                LatLonPoint endPoint = new LatLonPoint(end.latitude, end.longitude);
                routeSearch(start, endPoint);
                updateDriverDrivingTime(latLng);
            }
        }
    }

    /**
     * Creates the driver marker on first use, or reuses it with a new icon. The label shows the
     * straight-line distance to the pickup.
     */
    private void setDriverLocation(LatLng latLng) {
        if (latLng != null) {
            if (driverMarker == null) {
                MarkerOptions markerOptions = new MarkerOptions();
                View view = View.inflate(this, R.layout.view_location_layout, null);
                TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
                tv_content.setText(String.format(Locale.CHINA, "距您%.2f公里", calculatedDistance(latLng, drivingOrder.getStartLatLng())));
                markerOptions.icon(BitmapDescriptorFactory.fromView(view));
                markerOptions.position(latLng);
                driverMarker = aMap.addMarker(markerOptions);
            } else {
                // The old icon bitmap is recycled before a freshly inflated view replaces it.
                driverMarker.getIcons().get(0).recycle();
                View view = View.inflate(this, R.layout.view_location_layout, null);
                TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
                tv_content.setText(String.format(Locale.CHINA, "距您%.2f公里", calculatedDistance(latLng, drivingOrder.getStartLatLng())));
                driverMarker.setIcon(BitmapDescriptorFactory.fromView(view));
                driverMarker.setPosition(latLng);
            }
        }
    }

    /**
     * calculateLineDistance returns metres, so dividing by 1000 gives kilometres; 2350 m gives
     * 2.35, shown as 距您2.35公里.
     */
    private double calculatedDistance(LatLng start, LatLng end) {
        float lineDistance = AMapUtils.calculateLineDistance(start, end);
        return lineDistance / 1000;
    }

    private void updateDriverWaitTime(LatLng latLng) {
        if (latLng != null) {
            // Covers a state-3 order whose start time was never set, so the count starts at this
            // fix.
            if (startWaitTime <= 0) {
                startWaitTime = System.currentTimeMillis();
            }
            // No marker means the map was cleared by a route result or none was drawn yet.
            // Clearing here also removes any route left from earlier states, and the camera zooms
            // to level 18 on the driver.
            if (driverMarker == null) {
                aMap.clear();
                MarkerOptions markerOptions = new MarkerOptions();
                View view = View.inflate(this, R.layout.view_location_layout, null);
                TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
                // The label shows the interval from startWaitTime to now, formatted by TimeUtils,
                // and is rebuilt on every fix.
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
     * Same scheme as the waiting marker, but it counts from drivingTime and leaves the map and the
     * camera to the route overlay.
     */
    private void updateDriverDrivingTime(LatLng latLng) {
        if (latLng != null) {
            if (drivingTime <= 0) {
                drivingTime = System.currentTimeMillis();
            }
            if (driverMarker == null) {
                MarkerOptions markerOptions = new MarkerOptions();
                View view = View.inflate(this, R.layout.view_location_layout, null);
                TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
                tv_content.setText(String.format("您已行驶%s", TimeUtils.getTimeIntervalMMSS(drivingTime, System.currentTimeMillis())));
                markerOptions.icon(BitmapDescriptorFactory.fromView(view));
                markerOptions.position(latLng);
                driverMarker = aMap.addMarker(markerOptions);
            } else {
                driverMarker.getIcons().get(0).recycle();
                View view = View.inflate(this, R.layout.view_location_layout, null);
                TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
                tv_content.setText(String.format("您已行驶%s", TimeUtils.getTimeIntervalMMSS(drivingTime, System.currentTimeMillis())));
                driverMarker.setIcon(BitmapDescriptorFactory.fromView(view));
                driverMarker.setPosition(latLng);
            }
        }
    }


    /**
     * Sends the position with the user ID and the role from SharedPreferences through the
     * driver-level HttpManager. The reply is ignored and errors show no toast.
     */
    private void uploadLocation(LatLng latLng) {
        com.renrinix.driver.network.HttpManager.uploadLoc(userId, latLng.latitude, latLng.longitude, SharedPreferencesUtils.getInt("userRole"))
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

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The map view saves its own state into the same bundle that onCreate later hands back.
        mapView.onSaveInstanceState(outState);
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
    protected void onDestroy() {
        // The map, the RxBus registration and the location client are released. The client is
        // unregistered and nulled, so this activity gets no further fixes.
        if (mapView != null)
            mapView.onDestroy();
        if (receiveObs != null) {
            RxBus.get().unregister("com.renrinix.driver.action.receive", receiveObs);
        }
        super.onDestroy();

        if (locationClient != null) {
            locationClient.unRegisterLocationListener(this);
            locationClient.onDestroy();
            locationClient = null;
        }
    }

    /**
     * 开启路线规划
     */
    private void routeSearch(LatLonPoint startLatLng, LatLonPoint endLatLng) {
        // A new RouteSearch is made for each query with this activity as listener, so the
        // asynchronous result arrives in onDriveRouteSearched.
        routeSearch = new RouteSearch(this);
        routeSearch.setRouteSearchListener(this);

        RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(startLatLng, endLatLng);
        // Mode 0, with no passing points, no avoid areas and an empty avoid road.
        RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(fromAndTo, 0, null, null, "");
        routeSearch.calculateDriveRouteAsyn(query);
    }

    @Override
    public void onBusRouteSearched(BusRouteResult busRouteResult, int i) {

    }

    @Override
    public void onDriveRouteSearched(DriveRouteResult result, int errorCode) {
        Utils.systemErr("---onDriveRouteSearched-->" + errorCode);
        // Only error code 1000 with at least one path redraws the map; every other case only logs.
        if (errorCode == 1000) {
            if (result != null && result.getPaths() != null) {
                if (result.getPaths().size() > 0) {
                    // All map content is cleared and driverMarker reset first, so the marker below
                    // is created anew on top of the route.
                    clearAllMarker();
                    // The first path is drawn only in states 1, 2 and 4, the states that start a
                    // search in onLocationChanged.
                    if (drivingOrder.getState() == 1 || drivingOrder.getState() == 2 ||
                            drivingOrder.getState() == 4) {
                        DrivePath drivePath = result.getPaths().get(0);
                        drivingRouteOverlay = new DrivingRouteOverlay(this, aMap, drivePath, result.getStartPos(), result.getTargetPos());
                        drivingRouteOverlay.removeFromMap();
                        drivingRouteOverlay.setNodeIconVisibility(false);
                        drivingRouteOverlay.addToMap();
                        // After the route is added, the camera is fitted to its span.
                        drivingRouteOverlay.zoomToSpan();
                    }

                    // The marker goes to newLatLng, the route origin, rather than the raw fix that
                    // started the search.
                    if (drivingOrder.getState() == 1 || drivingOrder.getState() == 2) {
                        setDriverLocation(newLatLng);
                    } else if (drivingOrder.getState() == 3) {  // 显示等待时间
                        updateDriverWaitTime(newLatLng);
                    } else if (drivingOrder.getState() == 4) {  // 显示行驶时间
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
    public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int i) {

    }

    /**
     * aMap.clear removes markers and lines. driverMarker is nulled so the next marker update
     * builds a new marker instead of touching a removed one.
     */
    private void clearAllMarker() {
        aMap.clear();
        driverMarker = null;
        if (drivingRouteOverlay != null) {
            drivingRouteOverlay.removeFromMap();
        }
    }


    /**
     * True only when every order has reached state 4 or later; an empty list also gives true,
     * since the loop has nothing to reject.
     */
    private boolean isBatch() {
        if (orders != null) {
            for (DrivingOrder order : orders) {
                if (order.getState() < 4) {   // 还有订单未进入服务中
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * 拒单
     */
    private void refuseOrder() {
        // Sends a refusal for the current order ID, shows the progress dialog once subscribed and
        // toasts the server's message on success. The order list is left unchanged.
        if (drivingOrder != null) {
            HttpManager.refuseOrder(userId, drivingOrder.getOrderID()).doOnSubscribe(new Action0() {
                @Override
                public void call() {
                    showDialog();
                }
            }).subscribe(new ResultDataSubscriber<JsonObject>(this) {
                @Override
                public void onSuccess(String msg, JsonObject jsonObject) {
                    Toast.create(WorkActivity.this).show(msg);
                }
            });
        }
    }

    /**
     * 根据不同的状态 进行不同的操作
     */
    private void service(final int type) {
        // Reports the action code for the current order number and applies it locally only on
        // success: 3 arrived, 4 passenger aboard, 5 delivered, 7 cancelled. The parameter hides
        // the field of the same name.
        if (drivingOrder != null) {
            HttpManager.starServe(userId, drivingOrder.getOrderNo(), type).doOnSubscribe(new Action0() {
                @Override
                public void call() {
                    showDialog();
                }
            }).subscribe(new ResultDataSubscriber<JsonObject>(this) {
                @Override
                public void onSuccess(String msg, JsonObject jsonObject) {
                    if (type == 3) {   //到达
                        drivingOrder.setState(3);
                        // Remove and re-add move the current order to the end of the list, and
                        // refreshUI moves the strip's selection with it.
                        orders.remove(drivingOrder);
                        orders.add(drivingOrder);
                        refreshUI();
                        changeState();
                    } else if (type == 4) {     // 开始
                        drivingOrder.setState(4);
                        // The travel start is stored on the order, which changeState reads back
                        // for type 1.
                        drivingOrder.setTravelTime(System.currentTimeMillis());
                        orders.remove(drivingOrder);
                        orders.add(drivingOrder);
                        refreshUI();
                        changeState();
                    } else if (type == 5) {  // 结束
                        // State 5 makes changeState remove this order and move on to the next one.
                        drivingOrder.setState(5);
                        orders.remove(drivingOrder);
                        orders.add(drivingOrder);
                        refreshUI();
                        changeState();
                    } else if (type == 7) {
                        // Cancelling removes the order and selects the head of the list without an
                        // announcement, or closes the screen when no orders remain.
                        orders.remove(drivingOrder);
                        if (orders.size() > 0) {
                            drivingOrder = orders.get(0);
                            mAdapter.selectPosition = 0;
                            mAdapter.notifyDataSetChanged();
                            refreshUI();
                            changeState();
                        } else {
                            setResult(Activity.RESULT_OK);
                            finish();
                        }
                    }
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 18 is the batch screen. Each order it returns is removed by equals, then the
        // head of the list is served or the screen finishes.
        if (resultCode == Activity.RESULT_OK && data != null) {
            if (requestCode == 18) {  // 批量处理返回
                final ArrayList<DrivingOrder> datas = data.getParcelableArrayListExtra("data");
                for (DrivingOrder o : datas) {
                    orders.remove(o);
                }
                serviceFirstOrder();
            }
        }
    }

}
