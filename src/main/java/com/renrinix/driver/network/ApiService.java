/*
 * Declares Retrofit endpoints that return RxJava 1 Observables, and a call runs only when its
 * Observable is subscribed. All app-server calls share the path app.server and differ only in the
 * encrypted key they carry and in the Java type the answer's data is read into. For that reason,
 * the declared type alone decides how the data is read, so it must match the server method named
 * inside the key.
 */
package com.renrinix.driver.network;

import com.dralalia.xldutils.bean.ResultData;
import com.google.gson.JsonObject;
import com.renrinix.driver.bean.Bill;
import com.renrinix.driver.bean.BusOrder;
import com.renrinix.driver.bean.CarPoolOrder;
import com.renrinix.driver.bean.CharterBusDay;
import com.renrinix.driver.bean.HomeInfo;
import com.renrinix.driver.bean.InviteRecord;
import com.renrinix.driver.bean.LoginInfo;
import com.renrinix.driver.bean.Message;
import com.renrinix.driver.bean.Order;
import com.renrinix.driver.bean.OrderExpense;
import com.renrinix.driver.bean.OrderInfo;
import com.renrinix.driver.bean.OrderItem;
import com.renrinix.driver.bean.Passenger;
import com.renrinix.driver.bean.PayInfo;
import com.renrinix.driver.bean.Ticket;
import com.renrinix.driver.bean.UserInfo;

import java.util.ArrayList;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import rx.Observable;

/**
 * Calls of the app's server: each posts the DES text of {@code server=<method>&k=v…} (built by
 * {@link HttpManager.ParamsBuilder}) as {@code key}, in the form body where it holds a password;
 * the method name inside chooses the answer.
 * The last two are the bank-card services, with their own hosts.
 */
public interface ApiService {

    @POST("app.server")
    Observable<ResultData<JsonObject>> baseJsonObjectRequest(@Query("key") String jsonGroup);

    @FormUrlEncoded
    @POST("app.server")
    Observable<ResultData<LoginInfo>> signIn(@Field("key") String jsonGroup);

    @FormUrlEncoded
    @POST("app.server")
    Observable<ResultData<JsonObject>> updatePassword(@Field("key") String jsonGroup);

    @FormUrlEncoded
    @POST("app.server")
    Observable<ResultData<JsonObject>> forgetPassword(@Field("key") String jsonGroup);

    @POST("app.server")
    Observable<ResultData<HomeInfo>> homeInfo(@Query("key") String jsonGroup);

    /**
     * Same answer type as pullPageData below, so only the method name inside the key tells the two
     * requests apart.
     */
    @POST("app.server")
    Observable<ResultData<Order>> robOrder(@Query("key") String jsonGroup);

    @POST("app.server")
    Observable<ResultData<Order>> pullPageData(@Query("key") String jsonGroup);

    @POST("app.server")
    Observable<ResultData<ArrayList<Message>>> getNotice(@Query("key") String jsonGroup);

    /**
     * Answers with a single OrderExpense object, not a list.
     */
    @POST("app.server")
    Observable<ResultData<OrderExpense>> endBilling(@Query("key") String jsonGroup);

    /**
     * An ArrayList answer type expects data to be a JSON array. The same holds for every list call
     * below.
     */
    @POST("app.server")
    Observable<ResultData<ArrayList<OrderItem>>> orderList(@Query("key") String jsonGroup);

    @POST("app.server")
    Observable<ResultData<UserInfo>> personalCenter(@Query("key") String jsonGroup);

    @POST("app.server")
    Observable<ResultData<OrderInfo>> orderInfo(@Query("key") String jsonGroup);

    @POST("app.server")
    Observable<ResultData<PayInfo>> getPayInfo(@Query("key") String jsonGroup);

    @POST("app.server")
    Observable<ResultData<ArrayList<CarPoolOrder>>> getSpellOrderList(@Query("key") String jsonGroup);

    @POST("app.server")
    Observable<ResultData<ArrayList<Passenger>>> getPassengerList(@Query("key") String jsonGroup);

    /**
     * Returns the updated CarPoolOrder, so the caller can read the trip's new state from the
     * answer.
     */
    @POST("app.server")
    Observable<ResultData<CarPoolOrder>> startOrEndTrip(@Query("key") String jsonGroup);

    @POST("app.server")
    Observable<ResultData<ArrayList<CharterBusDay>>> getOrderBagCalendar(@Query("key") String jsonGroup);

    @POST("app.server")
    Observable<ResultData<ArrayList<BusOrder>>> getDriverShift(@Query("key") String jsonGroup);

    @POST("app.server")
    Observable<ResultData<BusOrder>> getBagOrderInfo(@Query("key") String jsonGroup);

    /**
     * Returns the Ticket that the server matched to the scanned code.
     */
    @POST("app.server")
    Observable<ResultData<Ticket>> driverScanVerify(@Query("key") String jsonGroup);

    /**
     * Shares the Bill type with getWithdrawalsDetailList, so a list adapter for Bill can show
     * either answer.
     */
    @POST("app.server")
    Observable<ResultData<ArrayList<Bill>>> getIncomeDetailList(@Query("key") String jsonGroup);

    @POST("app.server")
    Observable<ResultData<ArrayList<Bill>>> getWithdrawalsDetailList(@Query("key") String jsonGroup);

    @POST("app.server")
    Observable<ResultData<ArrayList<InviteRecord>>> getInviteRecords(@Query("key") String jsonGroup);

    /** Checks that the card, its holder's name (already URL-encoded), ID number and phone agree. */
    @GET("query")
    Observable<JsonObject> checkBankCard(@Query("key") String key, @Query(value = "realname", encoded = true) String realName,
                                         @Query("idcard") String idCard, @Query("bankcard") String bankCard,
                                         @Query("mobile") String mobile);

    /** The bank, kind and logo of a card number. */
    @GET("bankcard")
    Observable<JsonObject> detectionBankCard(@Query("key") String key, @Query("bankcard") String bankCard);
}
