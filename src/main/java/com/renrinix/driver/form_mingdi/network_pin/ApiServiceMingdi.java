/*
 * Declares the driver app's server calls for Retrofit, each returning an RxJava 1 Observable of
 * ResultData with a per-call type argument such as JsonObject, a list of entities or a single
 * model. Every method posts to the same relative path, app.server, with one string named key, so
 * the operation that runs is set by that string and not by the URL. login, updatePassword and
 * forgetPassword send key as a form field in the body under @FormUrlEncoded; every other method
 * sends it in the query string. With Retrofit's RxJava adapter, no request goes out until the
 * returned Observable is subscribed.
 */
package com.renrinix.driver.form_mingdi.network_pin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.renrinix.driver.form_mingdi.network_pin.entity.Announcement;
import com.renrinix.driver.form_mingdi.network_pin.entity.DriverHome;
import com.renrinix.driver.form_mingdi.network_pin.entity.DrivingOrder;
import com.renrinix.driver.form_mingdi.network_pin.entity.GrantRule;
import com.renrinix.driver.form_mingdi.network_pin.entity.IncomeDetail;
import com.renrinix.driver.form_mingdi.network_pin.entity.MeEvaluate;
import com.renrinix.driver.form_mingdi.network_pin.entity.Order;
import com.renrinix.driver.form_mingdi.network_pin.entity.OrderFinish;
import com.renrinix.driver.form_mingdi.network_pin.entity.Passenger;
import com.renrinix.driver.form_mingdi.network_pin.entity.SubsidyDetail;
import com.renrinix.driver.form_mingdi.network_pin.entity.SystemMessage;
import com.renrinix.driver.form_mingdi.network_pin.entity.WithdrawDetail;
import com.renrinix.driver.form_mingdi.network_pin.model.CarType;
import com.renrinix.driver.form_mingdi.network_pin.model.LoginInfo;
import com.renrinix.driver.form_mingdi.network_pin.model.ResultData;

import java.util.ArrayList;
import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

public interface ApiServiceMingdi {

    /**
     * 是否已注册
     */
    @POST("app.server")
    Observable<ResultData<JsonObject>> isRegister(@Query("key") String jsonGroup);

    /**
     * 注册
     */
    @POST("app.server")
    Observable<ResultData<JsonObject>> driverRegister(@Query("key") String jsonGroup);

    /**
     * 登录
     *
     * @return 登录信息
     */
    @FormUrlEncoded
    @POST("app.server")
    Observable<ResultData<LoginInfo>> login(@Field("key") String jsonGroup);

    /**
     * 获取用户信息
     *
     * @return 用户信息
     */
    @POST("app.server")
    Observable<ResultData<JsonArray>> getUserInfo(@Query("key") String jsonGroup);

    /**
     * 获取主页
     *
     * @return 主页数据
     */
    @POST("app.server")
    Observable<ResultData<DriverHome>> driverHome(@Query("key") String jsonGroup);

    /**
     * 更新驾驶员信息
     */
    @POST("app.server")
    Observable<ResultData<JsonObject>> upPortrait(@Query("key") String jsonGroup);

    /**
     * 获取订单信息
     *
     * @return 订单列表
     */
    @POST("app.server")
    Observable<ResultData<ArrayList<Order>>> getOrderList(@Query("key") String jsonGroup);

    /**
     * 获取订单详情
     */
    @POST("app.server")
    Observable<ResultData<ArrayList<DrivingOrder>>> getOrderInfo(@Query("key") String jsonGroup);

    /**
     * 获取已完成订单详情
     */
    @POST("app.server")
    Observable<ResultData<OrderFinish>> getOrderInfoFinish(@Query("key") String jsonGroup);

    /**
     * 开始服务
     */
    @POST("app.server")
    Observable<ResultData<JsonObject>> starServe(@Query("key") String jsonGroup);

    /**
     * 上下车
     */
    @POST("app.server")
    Observable<ResultData<JsonObject>> commuter(@Query("key") String jsonGroup);

    /**
     * 修改密码
     */
    @FormUrlEncoded
    @POST("app.server")
    Observable<ResultData<JsonObject>> updatePassword(@Field("key") String jsonGroup);

    /**
     * 忘记密码
     */
    @FormUrlEncoded
    @POST("app.server")
    Observable<ResultData<JsonObject>> forgetPassword(@Field("key") String jsonGroup);

    /**
     * Its name ties it to no operation: what it does depends wholly on the key string, and the
     * reply's data is left as a raw JsonObject for the caller to read by field name.
     */
    @POST("app.server")
    Observable<ResultData<JsonObject>> baseJsonObjectRequest(@Query("key") String jsonGroup);

    /**
     * 删除订单
     *
     * @return 删除结果
     */
    @POST("app.server")
    Observable<ResultData<JsonObject>> deleteOrder(@Query("key") String jsonGroup);

    /**
     * Like the documented calls around it, it returns ResultData of JsonObject, so the caller gets
     * no typed model and must check the reply's fields itself.
     */
    @POST("app.server")
    Observable<ResultData<JsonObject>> withdraw(@Query("key") String jsonGroup);

    /**
     * Sends key in the query string rather than the body, unlike the three form-encoded calls, so
     * any free text carried in key appears in the request URL after URL encoding.
     */
    @POST("app.server")
    Observable<ResultData<JsonObject>> feedback(@Query("key") String jsonGroup);

    /**
     * 获取联系方式
     */
    @POST("app.server")
    Observable<ResultData<List<Passenger>>> getPassenger(@Query("key") String jsonGroup);

    /**
     * 获取钱包详情
     */
    @POST("app.server")
    Observable<ResultData<JsonObject>> getWallet(@Query("key") String jsonGroup);

    /**
     * 获取提现详情
     */
    @POST("app.server")
    Observable<ResultData<List<WithdrawDetail>>> getWithdrawDetail(@Query("key") String jsonGroup);

    /**
     * 获取补贴详情
     */
    @POST("app.server")
    Observable<ResultData<List<SubsidyDetail>>> getSubsidyDetail(@Query("key") String jsonGroup);

    /**
     * 获取收入详情
     */
    @POST("app.server")
    Observable<ResultData<List<IncomeDetail>>> getIncomeDetail(@Query("key") String jsonGroup);

    /**
     * 平台公告
     */
    @POST("app.server")
    Observable<ResultData<List<Announcement>>> getAnnouncement(@Query("key") String jsonGroup);

    /**
     * 系统消息
     */
    @POST("app.server")
    Observable<ResultData<List<SystemMessage>>> getSysMessage(@Query("key") String jsonGroup);

    /**
     * 启动页
     */
    @POST("app.server")
    Observable<ResultData<JsonObject>> getStartPage(@Query("key") String jsonGroup);

    /**
     * 获取补贴规则
     */
    @POST("app.server")
    Observable<ResultData<GrantRule>> getGrantRule(@Query("key") String jsonGroup);

    /**
     * 提交补贴信息
     */
    @POST("app.server")
    Observable<ResultData<JsonObject>> applyGrantRule(@Query("key") String jsonGroup);

    /**
     * 车辆类型查询
     */
    @POST("app.server")
    Observable<ResultData<ArrayList<CarType>>> getTypeList(@Query("key") String jsonGroup);

    /**
     * 他是否绑定了设备
     */
    @POST("app.server")
    Observable<ResultData<JsonObject>> isBinding(@Query("key") String jsonGroup);

    /**
     * 获取服务评价
     */
    @POST("app.server")
    Observable<ResultData<MeEvaluate>> getEvaluate(@Query("key") String jsonGroup);

}
