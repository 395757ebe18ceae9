/*
 * Builds each of the carpool module's server calls. A method first collects its named parameters
 * into a ParamsBuilder for one API path, then key() turns them into the single encoded string that
 * the matching ApiServiceMingdi method takes, and onMain moves the request onto the io scheduler
 * and delivers the answer on the Android main thread. Nothing runs until the caller subscribes to
 * the returned Observable.
 */
package com.renrinix.driver.form_mingdi.network_pin;

import com.dralalia.xldutils.utils.Utils;
import com.google.gson.JsonObject;
import com.renrinix.driver.form_mingdi.network_pin.entity.DrivingOrder;
import com.renrinix.driver.form_mingdi.network_pin.entity.GrantRule;
import com.renrinix.driver.form_mingdi.network_pin.entity.Order;
import com.renrinix.driver.form_mingdi.network_pin.entity.Passenger;
import com.renrinix.driver.form_mingdi.network_pin.model.ResultData;
import com.renrinix.driver.network.RRetrofit;
import com.renrinix.driver.network.HttpManager.ParamsBuilder;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The carpool module's server calls on {@link ApiServiceMingdi}: the key is built as the app's
 * own HttpManager builds it, and the answers arrive on the main thread.
 */
public class HttpManager {

    /**
     * A new service proxy is created through RRetrofit's shared instance on every call; no proxy
     * is cached here.
     */
    private static ApiServiceMingdi service() {
        return RRetrofit.getInstance().create(ApiServiceMingdi.class);
    }

    /**
     * The builder is built twice, once unencoded for Utils.systemErr and once with the app
     * HttpManager's encodeDes for the request. The parameters must therefore be complete before
     * this is called.
     */
    private static String key(ParamsBuilder builder) {
        Utils.systemErr(builder.build());
        return builder.build(com.renrinix.driver.network.HttpManager.encodeDes);
    }

    private static <T> Observable<ResultData<T>> onMain(Observable<ResultData<T>> observable) {
        // The work runs on the io scheduler and results and errors arrive on the main thread, so
        // subscribers may touch views directly.
        return observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /** 拒单 */
    public static Observable<ResultData<JsonObject>> refuseOrder(String userId, int orderID) {
        // This call has no dedicated service method and goes through the generic
        // baseJsonObjectRequest; the order id is sent as a number.
        return onMain(service().baseJsonObjectRequest(key(ParamsBuilder.create(API.REFUSE_ORDER)
                .append("driverId", userId).append("orderId", orderID))));
    }

    /** 改变订单状态 (3 到达, 4 上车, 5 送达, 7 取消); orderNo 可为逗号分隔的多个订单号 */
    public static Observable<ResultData<JsonObject>> starServe(String userId, String orderNo, int type) {
        // Passing several comma-separated order numbers changes the state of all of them in one
        // request with the same type.
        return onMain(service().starServe(key(ParamsBuilder.create(API.STAR_SERVE)
                .append("driverId", userId).append("orderNo", orderNo).append("type", type))));
    }

    /** 抢单: 答复中的 orderID 为行程编号 */
    public static Observable<ResultData<JsonObject>> robOrder(String userId, String orderNo) {
        return onMain(service().baseJsonObjectRequest(key(ParamsBuilder.create(API.ROB_ORDER)
                .append("driverId", userId).append("orderNo", orderNo))));
    }

    /**
     * pageNum chooses the page, and the page size always comes from the app HttpManager's
     * PAGE_SIZE, so the paging here matches the rest of the app.
     */
    public static Observable<ResultData<ArrayList<Order>>> getOrderList(String driverId, String type, int pageNum) {
        return onMain(service().getOrderList(key(ParamsBuilder.create(API.ORDER_LIST)
                .append("driverId", driverId).append("type", type).append("pageNum", pageNum)
                .append("pageSize", com.renrinix.driver.network.HttpManager.PAGE_SIZE))));
    }

    /**
     * Even for one order id the answer is a list of DrivingOrder.
     */
    public static Observable<ResultData<ArrayList<DrivingOrder>>> getOrderInfo(String driverId, int orderId, int type) {
        return onMain(service().getOrderInfo(key(ParamsBuilder.create(API.GET_ORDER_INFO)
                .append("driverId", driverId).append("orderId", orderId).append("type", type))));
    }

    public static Observable<ResultData<JsonObject>> deleteOrder(String driverId, int orderId) {
        return onMain(service().deleteOrder(key(ParamsBuilder.create(API.DELETE_ORDER)
                .append("driverId", driverId).append("orderId", orderId))));
    }

    public static Observable<ResultData<List<Passenger>>> getPassenger(String driverId, int orderId) {
        return onMain(service().getPassenger(key(ParamsBuilder.create(API.GET_PASSENGER)
                .append("driverId", driverId).append("orderId", orderId))));
    }

    public static Observable<ResultData<GrantRule>> getGrantRule(String driverId, int orderId) {
        return onMain(service().getGrantRule(key(ParamsBuilder.create(API.GET_GRANT_RULE)
                .append("driverId", driverId).append("orderId", orderId))));
    }

    public static Observable<ResultData<JsonObject>> applyGrantRule(String driverId, int orderId, GrantRule rule) {
        // The four figures are read from the rule at call time, so the rule's values must be final
        // before this is called.
        return onMain(service().applyGrantRule(key(ParamsBuilder.create(API.APPLY_GRANT)
                .append("driverId", driverId).append("orderId", orderId)
                .append("surplusSeat", rule.getSurplusSeat()).append("yetSeat", rule.getYetSeat())
                .append("grantPrice", rule.getGrantPrice()).append("sumPrice", rule.getSumPrice()))));
    }
}
