/*
 * Builds the driver app's requests to its backend and to outside services, and returns each as an
 * RxJava Observable. Most methods start a ParamsBuilder with an endpoint path and append key=value
 * pairs, producing a string like "server=app/x&a=1&b=2". The builder's encodeDes output, which
 * goes through DES.encryptDES, is passed to an ApiService method of the shared RRetrofit instance,
 * with work on the io scheduler and results on the Android main thread. The plain string is
 * printed through Utils.systemErr, except in the login, reset and change-password calls. File
 * uploads go either to an OSS bucket or as multipart parts through FileService.
 */
package com.renrinix.driver.network;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import cn.sinata.util.DES;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.google.gson.JsonObject;
import com.dralalia.xldutils.bean.ResultData;
import com.dralalia.xldutils.utils.Utils;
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
import com.renrinix.driver.network.utils.ProgressListener;
import com.renrinix.driver.retrofit.requestbody.UploadFileRequestBody;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class HttpManager {
	public static final boolean decodeDes = false;
	/**
	 * Passed to every ParamsBuilder.build(boolean) call in this class, so every builder-based
	 * request body is run through DES.encryptDES before it reaches ApiService.
	 */
	public static final boolean encodeDes = true;
	/**
	 * Sent as "pageSize" next to a caller-supplied "pageIndex" in each paged list call, so every
	 * page asks for 20 rows.
	 */
	public static final int PAGE_SIZE = 20;
	//上传文件
	public static Observable<String> uploadFile(Context context, File file) {
		// A new credential provider and OSS client are created on every call; nothing is cached
		// between uploads.
		OSSCredentialProvider credentialProvider = new OSSPlainTextAKSKCredentialProvider("YOUR_OSS_ACCESS_KEY_ID", "YOUR_OSS_ACCESS_KEY_SECRET");
		// The client is given the application context rather than the passed one, so it holds no
		// reference to a short-lived Activity or Service context.
		OSS oss = new OSSClient(context.getApplicationContext(), "https://oss-cn-shenzhen.aliyuncs.com", credentialProvider);
		// The object key is a fixed folder plus the current time in milliseconds and the file's
		// suffix, e.g. a file with suffix "jpg" uploaded at 1500000000000 ms gets
		// ".../1500000000000.jpg".
		String objectKey = "hongChuXing/image/" + System.currentTimeMillis() + "." + Utils.getFileSuffix(file);
		// The request is built eagerly when uploadFile is called, but the file at file.getPath()
		// is only read once putObject runs inside the subscription.
		PutObjectRequest put = new PutObjectRequest("penganyixing", objectKey, file.getPath());
		// Observable.create runs the upload again for each subscriber; subscribeOn(io) keeps the
		// blocking upload off the main thread, but with no observeOn here, onNext and onError
		// arrive on an io thread and callers must switch threads before touching views.
		return Observable.create(new Observable.OnSubscribe<String>() {
			@Override
			public void call(Subscriber<? super String> subscriber) {
				subscriber.onStart();
				try {
					// putObject is synchronous: it blocks until the whole file is stored or throws
					// one of the caught exceptions.
					oss.putObject(put);
					// The URL for the stored key in the same bucket is emitted as the single item,
					// followed by onCompleted.
					String url = oss.presignPublicObjectURL("penganyixing", objectKey);
					subscriber.onNext(url);
					subscriber.onCompleted();
				} catch (ClientException | ServiceException e) {
					e.printStackTrace();
					subscriber.onError(e);
				}
			}
		}).subscribeOn(Schedulers.io());
	}

	/**
	 * Sends one file as the multipart field "file" with no progress listener;
	 * UploadFileRequestBody receives null in its place.
	 */
	public static Observable<ResultData<JsonObject>> uploadFile(@NonNull File file) {
		UploadFileRequestBody fileRequestBody = new UploadFileRequestBody(file, null);
		MultipartBody.Part part = MultipartBody.Part.createFormData("file", file.getName(), fileRequestBody);
		return RRetrofit.getInstance().create(FileService.class).uploadFilesWithPart(part).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
	}

	/**
	 * Same request as the single-file upload above, but the listener is handed to
	 * UploadFileRequestBody, which is the only place it is used.
	 */
	public static Observable<ResultData<JsonObject>> uploadFile(@NonNull File file, ProgressListener listener) {
		UploadFileRequestBody fileRequestBody = new UploadFileRequestBody(file, listener);
		MultipartBody.Part part = MultipartBody.Part.createFormData("file", file.getName(), fileRequestBody);
		return RRetrofit.getInstance().create(FileService.class).uploadFilesWithPart(part).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
	}

	/**
	 * Each file becomes one part under the field name "image"; an empty list sends a request with
	 * no parts.
	 */
	public static Observable<ResultData<JsonObject>> uploadFiles(@NonNull List<File> files) {
		List<MultipartBody.Part> parts = new ArrayList<>();
		for (File file : files) {
			RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
			MultipartBody.Part body = MultipartBody.Part.createFormData("image", file.getName(), requestFile);
			parts.add(body);
		}
		// Unlike the other methods, no schedulers are applied, so the caller decides which threads
		// subscribe and observe.
		return RRetrofit.getInstance().create(FileService.class).uploadFilesWithParts(parts);
	}

	/**
	 * 发送短信验证码
	 * <br>   phone type 1注册 2找回密码
	 *
	 * @param role 角色，1 司机，2 用户
	 */
	public static Observable<ResultData<JsonObject>> sendCodeSms(String phone, int role, int type) {
		// The plain string here becomes e.g.
		// "server=app/sms/sendSmsCode&phone=138...&role=1&type=1"; pairs appear in the order they
		// are appended.
		ParamsBuilder builder = ParamsBuilder.create("app/sms/sendSmsCode")
				.append("phone", phone)
				.append("role", role)
				.append("type", type);
		// Only this encoded string is sent; the plain build() on the next line is for printing,
		// and both read the buffer without changing it, so their order does not matter.
		String paramsEncoded = builder.build(encodeDes);
		Utils.systemErr(builder.build());
		return RRetrofit.getInstance().create(ApiService.class).baseJsonObjectRequest(paramsEncoded).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
	}

	/**获取启动页*/
	public static Observable<ResultData<JsonObject>> getStartPage() {
		// The name value is fixed to "driver", so this app always asks for the driver start page.
		ParamsBuilder builder = ParamsBuilder.create("app/userBagCar/start")
				.append("name", "driver");
		String paramsEncoded = builder.build(encodeDes);
		Utils.systemErr(builder.build());
		return RRetrofit.getInstance().create(ApiService.class).baseJsonObjectRequest(paramsEncoded).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
	}

	/**
	 * 验证短信
	 */
	public static Observable<ResultData<JsonObject>> checkSms(String phone, String code) {
		// Phone and code are URL-encoded by ParamsBuilder before the string is encoded, so a code
		// with spaces or symbols cannot split the pairs.
		ParamsBuilder builder = ParamsBuilder.create("app/sms/checkSms")
				.append("phone", phone)
				.append("code", code);
		String paramsEncoded = builder.build(encodeDes);
		Utils.systemErr(builder.build());
		return RRetrofit.getInstance().create(ApiService.class).baseJsonObjectRequest(paramsEncoded).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
	}

	/**
	 * 注册司机
	 */
	public static Observable<ResultData<JsonObject>> registerDriver(ParamsBuilder builder) {
		// The caller builds the whole builder, so it must come from ParamsBuilder.create with the
		// endpoint path; this method only encodes, prints and sends it.
		String paramsEncoded = builder.build(encodeDes);
		Utils.systemErr(builder.build());
		return RRetrofit.getInstance().create(ApiService.class).baseJsonObjectRequest(paramsEncoded).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
	}

	/**
	 * 忘记密码
	 */
	public static Observable<ResultData<JsonObject>> forgetPassword(String phone, String psw) {
		// Same shape as the other builder calls, but the response goes through the dedicated
		// ApiService.forgetPassword method.
		ParamsBuilder builder = ParamsBuilder.create("app/driver/forgotpassword")
				.append("phone", phone)
				.append("password", psw);
		String paramsEncoded = builder.build(encodeDes);
		// 参数含密码，不输出日志
		return RRetrofit.getInstance().create(ApiService.class).forgetPassword(paramsEncoded).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
	}

	/**
	 * 司机登陆
	 */
	public static Observable<ResultData<LoginInfo>> signIn(String mobile, String psw) {
		// The mobile argument is sent under the key "phone"; the result is parsed into LoginInfo
		// by ApiService.signIn.
		ParamsBuilder builder = ParamsBuilder.create("app/driver/login")
				.append("phone", mobile)
				.append("password", psw);
		String paramsEncoded = builder.build(encodeDes);
		// 参数含密码，不输出日志
		return RRetrofit.getInstance().create(ApiService.class).signIn(paramsEncoded).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
	}

	/**
	 * 首页信息
	 */
	public static Observable<ResultData<HomeInfo>> driverHome(String driverId) {
		// The home screen data is parsed into HomeInfo through ApiService.homeInfo.
		ParamsBuilder builder = ParamsBuilder.create("app/homepage/driverHome")
				.append("driverId", driverId);
		String paramsEncoded = builder.build(encodeDes);
		Utils.systemErr(builder.build());
		return RRetrofit.getInstance().create(ApiService.class).homeInfo(paramsEncoded).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
	}

	/**
	 * 开始服务/停止服务
	 *
	 * @param type 1、开始服务 2、结束服务
	 * @param role 角色，1 司机，2 用户
	 */
	public static Observable<ResultData<JsonObject>> startOrStopWork(String driverId, int type, int role) {
		// The type flag chooses start (1) or stop (2) of service; role is passed through
		// unchanged.
		ParamsBuilder builder = ParamsBuilder.create("app/driver/work/startAndStop")
				.append("driverId", driverId)
				.append("role", role)
				.append("type", type);
		String paramsEncoded = builder.build(encodeDes);
		Utils.systemErr(builder.build());
		return RRetrofit.getInstance().create(ApiService.class).baseJsonObjectRequest(paramsEncoded).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
	}

	/**
	 * 抢单
	 */
	public static Observable<ResultData<Order>> robOrder(String driverId, String orderNum, double dlon, double dlat) {
		// The order number is sent as "indentNum", and the driver's position is sent as doubles,
		// e.g. dlon 113.9 becomes "dlon=113.9".
		ParamsBuilder builder = ParamsBuilder.create("app/driver/rob/robOrder")
				.append("driverId", driverId)
				.append("indentNum", orderNum)
				.append("dlon", dlon)
				.append("dlat", dlat);
		String paramsEncoded = builder.build(encodeDes);
		Utils.systemErr(builder.build());
		return RRetrofit.getInstance().create(ApiService.class).robOrder(paramsEncoded).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
	}

	/**
	 * 添加建议意见
	 */
	public static Observable<ResultData<JsonObject>> addFeedBack(String userId, String content) {
		// The type is fixed to 1, so every feedback from this app is tagged the same way on the
		// server.
		ParamsBuilder builder = ParamsBuilder.create("app/feedback/addFeedBackApp")
				.append("userId", userId)
				.append("type", 1)
				.append("content", content);
		String paramsEncoded = builder.build(encodeDes);
		Utils.systemErr(builder.build());
		return RRetrofit.getInstance().create(ApiService.class).baseJsonObjectRequest(paramsEncoded).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
	}

	/**
	 * 更改密码
	 */
	public static Observable<ResultData<JsonObject>> updatePassword(String driverId, String oldPass, String newPass) {
		// Both passwords go under the keys oldPass and newPass and are URL-encoded like any other
		// string value.
		ParamsBuilder builder = ParamsBuilder.create("app/driver/updatePassword")
				.append("driverId", driverId)
				.append("oldPass", oldPass)
				.append("newPass", newPass);
		String paramsEncoded = builder.build(encodeDes);
		// 参数含密码，不输出日志
		return RRetrofit.getInstance().create(ApiService.class).updatePassword(paramsEncoded).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
	}

	/**
	 * 新旧手机绑定
	 */
	public static Observable<ResultData<JsonObject>> updatePhone(String oldPhone, String newPhone, String driverId) {
		// Old and new numbers are both sent so the server can check the old binding before
		// switching.
		ParamsBuilder builder = ParamsBuilder.create("app/driver/updatePhone")
				.append("oldPhone", oldPhone)
				.append("newPhone", newPhone)
				.append("driverId", driverId);
		String paramsEncoded = builder.build(encodeDes);
		Utils.systemErr(builder.build());
		return RRetrofit.getInstance().create(ApiService.class).baseJsonObjectRequest(paramsEncoded).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
	}

	/**
	 * 标记通知为已读
	 */
	public static Observable<ResultData<JsonObject>> updateNoticeMsg(String userId, String msgId) {
		// Despite the method name, this hits the getNoticeInfo endpoint with type 1 and the
		// message id.
		ParamsBuilder builder = ParamsBuilder.create("app/message/getNoticeInfo")
				.append("userId", userId)
				.append("type", 1)//1.查看全部 2.获取一条消息
				.append("id", msgId);

		String paramsEncoded = builder.build(encodeDes);
		Utils.systemErr(builder.build());
		return RRetrofit.getInstance().create(ApiService.class).baseJsonObjectRequest(paramsEncoded).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
	}

	/**
	 * 获取通知列表
	 */
	public static Observable<ResultData<ArrayList<Message>>> getNotice(String userId, int pageIndex) {
		// Notice and message lists send identical keys and differ only in endpoint path; both
		// parse through ApiService.getNotice into a Message list.
		ParamsBuilder builder = ParamsBuilder.create("app/message/getMessaList")
				.append("userId", userId)
				.append("type", 1)/// 1.获取用户消息 2.获取通知消息
				.append("pageIndex", pageIndex)
				.append("pageSize", PAGE_SIZE);
		String paramsEncoded = builder.build(encodeDes);
		Utils.systemErr(builder.build());
		return RRetrofit.getInstance().create(ApiService.class).getNotice(paramsEncoded).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
	}

	/**
	 * 获取消息列表
	 */
	public static Observable<ResultData<ArrayList<Message>>> getMessages(String userId, int pageIndex) {
		// Uses the userBagCar path but the same parser as getNotice, so both lists must share the
		// Message shape.
		ParamsBuilder builder = ParamsBuilder.create("app/userBagCar/getMessaList")
				.append("userId", userId)
				.append("type", 1)/// 1.获取用户消息 2.获取通知消息
				.append("pageIndex", pageIndex)
				.append("pageSize", PAGE_SIZE);
		String paramsEncoded = builder.build(encodeDes);
		Utils.systemErr(builder.build());
		return RRetrofit.getInstance().create(ApiService.class).getNotice(paramsEncoded).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
	}

	/**
	 * 到达地点<br> 更新状态
	 */
	public static Observable<ResultData<JsonObject>> arriveAddress(String orderNum) {
		// Only the order number is sent; the server derives the state change from it.
		ParamsBuilder builder = ParamsBuilder.create("app/driver/arrive/about")
				.append("indentNum", orderNum);
		String paramsEncoded = builder.build(encodeDes);
		Utils.systemErr(builder.build());
		return RRetrofit.getInstance().create(ApiService.class).baseJsonObjectRequest(paramsEncoded).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
	}

	/**
	 * 代驾乘客上车<br> 开始计费
	 */
	public static Observable<ResultData<JsonObject>> startBilling(String orderNum) {
		// Marks the start of billing for an order, keyed by "indentNum".
		ParamsBuilder builder = ParamsBuilder.create("app/driver/charg/startcharg").append("indentNum", orderNum);
		String paramsEncoded = builder.build(encodeDes);
		Utils.systemErr(builder.build());
		return RRetrofit.getInstance().create(ApiService.class).baseJsonObjectRequest(paramsEncoded).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
	}

	/**
	 * 代驾结束计费
	 */
	public static Observable<ResultData<OrderExpense>> endBilling(String driverId, String indentNum, double dlon, double dlat) {
		// Keys go out in the order driverId, dlon, dlat, indentNum; the fare result is parsed into
		// OrderExpense.
		ParamsBuilder builder = ParamsBuilder.create("app/driver/end/endcharg")
				.append("driverId", driverId)
				.append("dlon", dlon)
				.append("dlat", dlat)
				.append("indentNum", indentNum);
		String paramsEncoded = builder.build(encodeDes);
		Utils.systemErr(builder.build());
		return RRetrofit.getInstance().create(ApiService.class).endBilling(paramsEncoded).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
	}

	/**
	 * 出租车结束计费<br> 更新状态
	 */
	public static Observable<ResultData<JsonObject>> taxiEndBilling(String orderNum) {
		// The taxi variant sends only the order number and gets a plain JsonObject back.
		ParamsBuilder builder = ParamsBuilder.create("app/driver/end/renEndCharg")
				.append("indentNum", orderNum);
		String paramsEncoded = builder.build(encodeDes);
		Utils.systemErr(builder.build());
		return RRetrofit.getInstance().create(ApiService.class).baseJsonObjectRequest(paramsEncoded).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
	}

	/**
	 * 刷新首页数据当前订单status
	 */
	public static Observable<ResultData<Order>> pullPageData(String driverId) {
		// The driver id is sent under the generic key "id" with role fixed to 1.
		ParamsBuilder builder = ParamsBuilder.create("app/homepage/pullPageData")
				.append("id", driverId)
				.append("role", 1);
		String paramsEncoded = builder.build(encodeDes);
		Utils.systemErr(builder.build());
		return RRetrofit.getInstance().create(ApiService.class).pullPageData(paramsEncoded).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
	}

	public static Observable<ResultData<JsonObject>> updateHead(String id, String headUrl) {
		// The head image URL is URL-encoded by ParamsBuilder, so ":" and "/" become %3A and %2F
		// and cannot clash with the "=" and "&" separators.
		ParamsBuilder builder = ParamsBuilder.create("app/driver/updateHead")
				.append("id", id)
				.append("headUrl", headUrl);
		String paramsEncoded = builder.build(encodeDes);
		Utils.systemErr(builder.build());
		return RRetrofit.getInstance().create(ApiService.class).baseJsonObjectRequest(paramsEncoded).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
	}

	/**
	 * 服务完成 确认费用
	 */
	public static Observable<ResultData<JsonObject>> confirmCost(String orderNum, double otherMoney, String remark) {
		// Extra charges are a double, e.g. 12.5 is sent as "otherMoney=12.5"; the remark is
		// URL-encoded.
		ParamsBuilder builder = ParamsBuilder.create("app/driver/confirm/confirmCost")
				.append("indentNum", orderNum)
				.append("otherMoney", otherMoney)
				.append("remark", remark);
		String paramsEncoded = builder.build(encodeDes);
		Utils.systemErr(builder.build());
		return RRetrofit.getInstance().create(ApiService.class).baseJsonObjectRequest(paramsEncoded).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
	}

	/**
	 * 服务完成 确认费用(得到乘客付款按钮点击后调用)
	 */
	public static Observable<ResultData<JsonObject>> taxiConfirm(String orderNum, double relTotalMoney) {
		// The total is sent under "orderMoney" even though the parameter is called relTotalMoney.
		ParamsBuilder builder = ParamsBuilder.create("app/driver/confirm/renConfirm")
				.append("indentNum", orderNum)
				.append("orderMoney", relTotalMoney);
		String paramsEncoded = builder.build(encodeDes);
		Utils.systemErr(builder.build());
		return RRetrofit.getInstance().create(ApiService.class).baseJsonObjectRequest(paramsEncoded).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
	}

	/**
	 * 得到订单列表
	 */
	public static Observable<ResultData<ArrayList<OrderItem>>> orderList(String driverId, int type, int pageIndex) {
		// Type picks the list, per the inline note, and PAGE_SIZE fixes the page length.
		ParamsBuilder builder = ParamsBuilder.create("app/homepage/orderList")
				.append("driverId", driverId)
				.append("type", type)//1、用车类型 2、完成订单 -1、取消订单
				.append("pageIndex", pageIndex)
				.append("pageSize", PAGE_SIZE);
		String paramsEncoded = builder.build(encodeDes);
		Utils.systemErr(builder.build());
		return RRetrofit.getInstance().create(ApiService.class).orderList(paramsEncoded).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
	}

	/**
	 * 删除订单
	 */
	public static Observable<ResultData<JsonObject>> deleteOrder(String driverId, String orderId, int role) {
		// Type is fixed to 1 on every delete request.
		ParamsBuilder builder = ParamsBuilder.create("app/homepage/delOrder")
				.append("orderId", orderId)
				.append("driverId", driverId)
				.append("role", role)
				.append("type", 1);
		String paramsEncoded = builder.build(encodeDes);
		Utils.systemErr(builder.build());
		return RRetrofit.getInstance().create(ApiService.class).baseJsonObjectRequest(paramsEncoded).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
	}

	/**
	 * 发送自己位置信息<br>
	 * 服务进行中
	 * 定位信息
	 *
	 * @param driverId 司机Id
	 * @param lat      latitude
	 * @param lng      longitude
	 */
	public static Observable<ResultData<JsonObject>> uploadLoc(String driverId, double lat, double lng, int carType) {
		// The lng parameter is sent as "lon" and lat as "lat"; note the parameter order (lat, lng)
		// differs from the key order in the string.
		ParamsBuilder builder = ParamsBuilder.create("app/travel/uploc")
				.append("id", driverId)
				.append("lon", lng)
				.append("carType", carType)
				.append("lat", lat);

		String paramsEncoded = builder.build(encodeDes);
		Utils.systemErr(builder.build());
		return RRetrofit.getInstance().create(ApiService.class).baseJsonObjectRequest(paramsEncoded).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
	}

	/**
	 * 个人中心
	 */
	public static Observable<ResultData<UserInfo>> personalCenter(String driverId, int role, int pageIndex) {
		// Paged personal data is parsed into UserInfo by ApiService.personalCenter.
		ParamsBuilder builder = ParamsBuilder.create("app/homepage/expPersonal")
				.append("driverId", driverId)
				.append("role", role)
				.append("pageIndex", pageIndex)
				.append("pageSize", PAGE_SIZE);

		String paramsEncoded = builder.build(encodeDes);
		Utils.systemErr(builder.build());
		return RRetrofit.getInstance().create(ApiService.class).personalCenter(paramsEncoded).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
	}

	/**
	 * 包车司机个人信息
	 */
	public static Observable<ResultData<UserInfo>> getCharterBusDriverInfo(String driverId, int pageIndex) {
		// Uses a different endpoint but the same personalCenter parser, so the response must match
		// UserInfo; the driver id goes under "id".
		ParamsBuilder builder = ParamsBuilder.create("app/district/getDriverInfo")
				.append("id", driverId)
				.append("pageIndex", pageIndex)
				.append("pageSize", PAGE_SIZE);

		String paramsEncoded = builder.build(encodeDes);
		Utils.systemErr(builder.build());
		return RRetrofit.getInstance().create(ApiService.class).personalCenter(paramsEncoded).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
	}

	/**
	 * 取消订单<br>
	 * role 1 司机 2 用户
	 */
	public static Observable<ResultData<JsonObject>> cancelOrder(String orderNum) {
		// Role is fixed to 1, so cancellations from this app are always made as the driver.
		ParamsBuilder builder = ParamsBuilder.create("app/cancel/cancelOrder")
				.append("role", 1)
				.append("orderNum", orderNum);
		String paramsEncoded = builder.build(encodeDes);
		Utils.systemErr(builder.build());
		return RRetrofit.getInstance().create(ApiService.class).baseJsonObjectRequest(paramsEncoded).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
	}

	/**
	 * 得到订单详情
	 *
	 * @param role 1司机 2用户
	 */
	public static Observable<ResultData<OrderInfo>> orderDetail(String orderId, int role) {
		// Role is passed as given, and the reply is parsed into OrderInfo.
		ParamsBuilder builder = ParamsBuilder.create("app/homepage/orderInfo")
				.append("role", role)
				.append("orderId", orderId);
		String paramsEncoded = builder.build(encodeDes);
		Utils.systemErr(builder.build());
		return RRetrofit.getInstance().create(ApiService.class).orderInfo(paramsEncoded).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
	}

	/**
	 * 更改价格
	 *
	 * @param carType 1 专车 2出租车
	 */
	public static Observable<ResultData<JsonObject>> frequentCompute(String userId, String driverId, double curLng, double curLat, double destLng, double destLat, String orderNum, int carType, int typeId) {
		// Current position goes as curLon/curLat and the destination as userLon/userLat.
		ParamsBuilder builder = ParamsBuilder.create("app/travel/frequentCompute")
				.append("userId", userId)
				.append("driverId", driverId)
				.append("curLon", curLng)
				.append("curLat", curLat)
				.append("userLon", destLng)
				.append("userLat", destLat)
				.append("orderNum", orderNum)
				.append("carType", carType);
		// typeId is only added for carType 2; for any other carType the key is missing from the
		// request entirely rather than sent as 0.
		if (carType == 2) {
			builder.append("typeId", typeId);
		}
		String paramsEncoded = builder.build(encodeDes);
		Utils.systemErr(builder.build());
		return RRetrofit.getInstance().create(ApiService.class).baseJsonObjectRequest(paramsEncoded).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
	}

	/**
	 * 添加投诉 role 1 司机 2 用户
	 *
	 * @param roleId   发起投诉用户id
	 * @param reason   投诉原因
	 * @param role     角色
	 * @param coverId  被投诉人id
	 *
	 * @param orderType 1出行 2包车
	 */
	public static Observable<ResultData<JsonObject>> addComplaint(String roleId, int role, String coverId, String reason, String desc, String orderNum,int orderType) {
		// The order number is sent under "orderId", matching what the complaint endpoint reads.
		ParamsBuilder builder = ParamsBuilder.create("app/complaint/addComplaint")
				.append("roleId", roleId)
				.append("role", role)
				.append("orderId", orderNum)
				.append("orderType", orderType)
				.append("coverId", coverId);
		// Empty or null reason and description are left out of the request instead of being sent
		// as empty values.
		if (!TextUtils.isEmpty(reason)) builder.append("reason", reason);
		if (!TextUtils.isEmpty(desc)) builder.append("description", desc);

		String paramsEncoded = builder.build(encodeDes);
		Utils.systemErr(builder.build());
		return RRetrofit.getInstance().create(ApiService.class).baseJsonObjectRequest(paramsEncoded).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());

	}

	/**
	 * 获取支付需要的信息
	 *
	 * @param type      1 专车 2代驾 3 出租车 4 拼车 5 包车
	 * @param subject   简要描述
	 * @param body      交易内容
	 */
	public static Observable<ResultData<PayInfo>> getPayInfo(int type, String orderNum, String subject, String body, double price) {
		// apptype is fixed to 2, marking the payer side as the driver app; price is sent as a
		// double.
		ParamsBuilder builder = ParamsBuilder.create("app/pay/info")
				.append("type", type)//订单类型 1.专车,2.代驾,3.出租车,4.拼车
				.append("orderNum", orderNum)//订单编号
				.append("subject", subject)//服务说明
				.append("body", body)//交易内容方
				.append("apptype", 2)//1.用户 2.司机
				.append("price", price);
		String paramsEncoded = builder.build(encodeDes);
		Utils.systemErr(builder.build());

		return RRetrofit.getInstance().create(ApiService.class).getPayInfo(paramsEncoded).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
	}

	/**
	 * 得到司机订单列表
	 *
	 * @param type 1，当天，明天，2 更多，3 历史  4、已完成 -1、已取消
	 */
	public static Observable<ResultData<ArrayList<CarPoolOrder>>> getSpellOrderList(int type, String driverId) {
		// No paging here: the whole list for the chosen type comes back in one response.
		ParamsBuilder builder = ParamsBuilder.create("app/spellCarDriver/getSpellOrderList")
				.append("type", type)
				.append("driverId", driverId);
		String paramsEncoded = builder.build(encodeDes);
		Utils.systemErr(builder.build());

		return RRetrofit.getInstance().create(ApiService.class).getSpellOrderList(paramsEncoded).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
	}

	/**
	 * 得到司机的拼车历史列表
	 */
	public static Observable<ResultData<ArrayList<CarPoolOrder>>> getCarPoolHistoryOrderList(String driverId, int pageIndex, String startTime, String endTime) {
		// Paged carpool history; results reuse the getSpellOrderList parser.
		ParamsBuilder builder = ParamsBuilder.create("app/spellCarDriver/getHistoryOrderList")
				.append("pageIndex", pageIndex)
				.append("driverId", driverId)
				.append("pageSize", PAGE_SIZE);
		// Time filters are optional: an empty or null string drops the key, so the server applies
		// no bound on that side.
		if (!TextUtils.isEmpty(startTime)) builder.append("startTime", startTime);
		if (!TextUtils.isEmpty(endTime)) builder.append("endTime", endTime);
		String paramsEncoded = builder.build(encodeDes);
		Utils.systemErr(builder.build());
		return RRetrofit.getInstance().create(ApiService.class).getSpellOrderList(paramsEncoded).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
	}

	/**
	 * 乘客列表信息
	 */
	public static Observable<ResultData<ArrayList<Passenger>>> getPassengerList(String shiftId, String driverId, String takeTime) {
		// The shift id and departure time together select which passengers are listed.
		ParamsBuilder builder = ParamsBuilder.create("app/bus/driverGetPassenger")
				.append("shiftId", shiftId)
				.append("driverId", driverId)
				.append("takeTime", takeTime);
		String paramsEncoded = builder.build(encodeDes);
		Utils.systemErr(builder.build());

		return RRetrofit.getInstance().create(ApiService.class).getPassengerList(paramsEncoded).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
	}

	/**
	 * The updateType argument is sent as "state"; the updated trip comes back as CarPoolOrder.
	 */
	public static Observable<ResultData<CarPoolOrder>> startOrEndTrip(String driverId, String shiftId, int updateType) {
		ParamsBuilder builder = ParamsBuilder.create("app/spellCarDriver/startOrEndTrip")
				.append("driverId", driverId)
				.append("shiftId", shiftId)
				.append("state", updateType);//操作方式 0创建状态 1发车 2完成订单
		String paramsEncoded = builder.build(encodeDes);
		Utils.systemErr(builder.build());

		return RRetrofit.getInstance().create(ApiService.class).startOrEndTrip(paramsEncoded).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
	}

	/**
	 * 删除司机的历史拼车订单信息
	 */
	public static Observable<ResultData<JsonObject>> deleteCarPoolHistoryOrder(String driverId, String shiftId, String takeTime) {
		// The departure time is sent under "takeTimeStr", unlike the "takeTime" key used by the
		// bus calls.
		ParamsBuilder builder = ParamsBuilder.create("app/spellCarDriver/deleteHistoryOrder")
				.append("driverId", driverId)
				.append("shiftId", shiftId)
				.append("takeTimeStr", takeTime);
		String paramsEncoded = builder.build(encodeDes);
		Utils.systemErr(builder.build());

		return RRetrofit.getInstance().create(ApiService.class).baseJsonObjectRequest(paramsEncoded).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
	}

	/**
	 * The driver id goes under "id"; the reply is a list of CharterBusDay entries.
	 */
	public static Observable<ResultData<ArrayList<CharterBusDay>>> getOrderBagCalendar(String driverId) {
		ParamsBuilder builder = ParamsBuilder.create("app/district/getOrderBagCalendar")
				.append("id", driverId);
		String paramsEncoded = builder.build(encodeDes);
		Utils.systemErr(builder.build());

		return RRetrofit.getInstance().create(ApiService.class).getOrderBagCalendar(paramsEncoded).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
	}

	/**
	 * Bus history reuses the getDriverShift parser, so both replies must share the BusOrder shape.
	 */
	public static Observable<ResultData<ArrayList<BusOrder>>> getBusHistoryOrderList(String driverId, String startTime, String endTime, int pageIndex) {

		ParamsBuilder builder = ParamsBuilder.create("app/bus/historyBus")
				.append("driverId", driverId)
				.append("pageIndex", pageIndex)
				.append("pageSize", PAGE_SIZE);
		// As with carpool history, empty time strings leave that bound off the request.
		if (!TextUtils.isEmpty(startTime)) builder.append("startTime", startTime);
		if (!TextUtils.isEmpty(endTime)) builder.append("endTime", endTime);
		String paramsEncoded = builder.build(encodeDes);
		Utils.systemErr(builder.build());

		return RRetrofit.getInstance().create(ApiService.class).getDriverShift(paramsEncoded).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
	}

	/**
	 * Only the order number is sent; the details parse into BusOrder.
	 */
	public static Observable<ResultData<BusOrder>> getBagOrderInfo(String orderNum) {
		ParamsBuilder builder = ParamsBuilder.create("app/district/getOrderInfo")
				.append("orderNum", orderNum);
		String paramsEncoded = builder.build(encodeDes);
		Utils.systemErr(builder.build());

		return RRetrofit.getInstance().create(ApiService.class).getBagOrderInfo(paramsEncoded).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
	}

	/**
	 * 扫码验票
	 */
	public static Observable<ResultData<Ticket>> driverScanVerify(String driverId, String orderNum) {
		// Scanning a ticket sends the driver id and the scanned order number; the reply parses
		// into Ticket.
		ParamsBuilder builder = ParamsBuilder.create("app/bus/driverScanVerify")
				.append("driverId", driverId)
				.append("orderNum", orderNum);
		String paramsEncoded = builder.build(encodeDes);
		Utils.systemErr(builder.build());

		return RRetrofit.getInstance().create(ApiService.class).driverScanVerify(paramsEncoded).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
	}


	/**
	 * Deletion needs only the order number.
	 */
	public static Observable<ResultData<JsonObject>> deleteCharterBusOrder(String orderNum) {
		ParamsBuilder builder = ParamsBuilder.create("app/district/delDriverOrder")
				.append("orderNum", orderNum);
		String paramsEncoded = builder.build(encodeDes);
		Utils.systemErr(builder.build());

		return RRetrofit.getInstance().create(ApiService.class).baseJsonObjectRequest(paramsEncoded).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
	}

	/**
	 * @param state：0准备 1进行中
	 * @param takeTime 发车时间
	 */
	public static Observable<ResultData<JsonObject>> updateShiftState(String driverId, String shiftId, int state, String takeTime) {
		// State and departure time are sent with the shift id so the server can find the right run
		// of that shift.
		ParamsBuilder builder = ParamsBuilder.create("app/bus/updateShiftState")
				.append("driverId", driverId)
				.append("shiftId", shiftId)
				.append("takeTime", takeTime)
				.append("state", state);
		String paramsEncoded = builder.build(encodeDes);
		Utils.systemErr(builder.build());

		return RRetrofit.getInstance().create(ApiService.class).baseJsonObjectRequest(paramsEncoded).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
	}

	/**
	 * URLs are joined with commas, e.g. ["a","b"] becomes "a,b"; a null or empty list still sends
	 * "images" with an empty value.
	 */
	public static Observable<ResultData<JsonObject>> submitDriverImages(String driverId, List<String> images) {
		ParamsBuilder builder = ParamsBuilder.create("app/district/submitImg")
				.append("driverId", driverId);
		StringBuilder s = new StringBuilder();
		if (images != null) {
			for (String driverUrl : images) {
				s.append(driverUrl).append(",");
			}
		}
		// Drops the trailing comma left by the loop, and only when at least one URL was added.
		if (s.length() > 0) s.deleteCharAt(s.length() - 1);
		// The joined string is URL-encoded as one value, so the commas travel as %2C.
		builder.append("images", s.toString());
		String paramsEncoded = builder.build(encodeDes);
		Utils.systemErr(builder.build());

		return RRetrofit.getInstance().create(ApiService.class).baseJsonObjectRequest(paramsEncoded).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
	}

	/**
	 * 我的钱包
	 * @param driverId 司机id
	 */
	public static Observable<ResultData<JsonObject>> mineWallet(String driverId) {
		// Wallet data is returned as a raw JsonObject inside ResultData.
		ParamsBuilder builder = ParamsBuilder.create("app/income/myIncom")
				.append("driverId", driverId);
		String paramsEncoded = builder.build(encodeDes);
		Utils.systemErr(builder.build());

		return RRetrofit.getInstance().create(ApiService.class).baseJsonObjectRequest(paramsEncoded).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
	}

	/**
	 * Times are sent as long numbers, e.g. 1500000000000 stays "1500000000000".
	 */
	public static Observable<ResultData<ArrayList<Bill>>> getIncomeDetailList(String driverId,long startTime,long endTime, int pageIndex) {
		ParamsBuilder builder = ParamsBuilder.create("app/income/shouInfo")
				.append("driverId", driverId)
				.append("pageIndex", pageIndex)
				.append("pageSize", PAGE_SIZE);
		// Zero or negative times mean no bound, so the key is omitted.
		if (startTime>0) builder.append("startTime", startTime);
		if (endTime>0) builder.append("endTime", endTime);
		String paramsEncoded = builder.build(encodeDes);
		Utils.systemErr(builder.build());
		return RRetrofit.getInstance().create(ApiService.class).getIncomeDetailList(paramsEncoded).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
	}

	/**
	 * Same filters and paging as the income list, sent to the withdrawal endpoint.
	 */
	public static Observable<ResultData<ArrayList<Bill>>> getWithdrawalsDetailList(String driverId,long startTime,long endTime, int pageIndex) {
		ParamsBuilder builder = ParamsBuilder.create("app/income/jieInfo")
				.append("driverId", driverId)
				.append("pageIndex", pageIndex)
				.append("pageSize", PAGE_SIZE);
		if (startTime>0) builder.append("startTime", startTime);
		if (endTime>0) builder.append("endTime", endTime);
		String paramsEncoded = builder.build(encodeDes);
		Utils.systemErr(builder.build());

		return RRetrofit.getInstance().create(ApiService.class).getWithdrawalsDetailList(paramsEncoded).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
	}

	/**
	 * 绑定银行卡
	 */
	public static Observable<ResultData<JsonObject>> bindBankCard(String driverId,String bankName,String bankCardNum,String imgUrl,String realName,String bankPhone) {
		// The card number goes as "bankNum", the image URL as "logo" and the holder's name as
		// "cardholder".
		ParamsBuilder builder = ParamsBuilder.create("app/income/brank")
				.append("driverId", driverId)
				.append("bankName", bankName)
				.append("bankNum", bankCardNum)
				.append("logo", imgUrl)
				.append("cardholder", realName)
				.append("phone", bankPhone);
		String paramsEncoded = builder.build(encodeDes);
		Utils.systemErr(builder.build());

		return RRetrofit.getInstance().create(ApiService.class).baseJsonObjectRequest(paramsEncoded).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
	}

	public static Observable<ResultData<JsonObject>> goBus(String driverId, String orderNum) {
		// Sends the driver id and order number to the bus goBus endpoint.
		ParamsBuilder builder = ParamsBuilder.create("app/bus/goBus")
				.append("driverId", driverId)
				.append("orderNum", orderNum);
		String paramsEncoded = builder.build(encodeDes);
		Utils.systemErr(builder.build());

		return RRetrofit.getInstance().create(ApiService.class).baseJsonObjectRequest(paramsEncoded).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
	}

	/**
	 * @param takeTime 发车时间
	 */
	public static Observable<ResultData<ArrayList<BusOrder>>> getDriverShift(String driverId, String takeTime) {
		// Lists the driver's shifts for the given departure time.
		ParamsBuilder builder = ParamsBuilder.create("app/bus/driverGetShift")
				.append("driverId", driverId)
				.append("takeTime", takeTime);
		String paramsEncoded = builder.build(encodeDes);
		Utils.systemErr(builder.build());

		return RRetrofit.getInstance().create(ApiService.class).getDriverShift(paramsEncoded).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
	}

	/**
	 * 校验银行卡信息
	 */
	public static Observable<JsonObject> checkBankCard(String cardName,String idCard,String bankNum,String mobile) {

		// A new Retrofit instance is built on each call with its own base URL, which can be
		// replaced through the "bankcard.verify.base" system property; this call does not use
		// RRetrofit or DES.
		Retrofit retrofit = new Retrofit.Builder()
				.baseUrl(System.getProperty("bankcard.verify.base", "https://v.juhe.cn/verifybankcard4/"))
				.addConverterFactory(GsonConverterFactory.create())
				.addCallAdapterFactory(RxJavaCallAdapterFactory.create())
				.build();
		// Only the card holder's name is URL-encoded here; the id card, card number and mobile are
		// handed to Retrofit unchanged.
		try {
			cardName = URLEncoder.encode(cardName, "utf-8");
		} catch (UnsupportedEncodingException  e) {
			e.printStackTrace();
		}
		// The reply is a raw JsonObject with no ResultData wrapper, so callers read the service's
		// own fields.
		return retrofit.create(ApiService.class).checkBankCard("YOUR_JUHE_VERIFY_BANKCARD_KEY",cardName,idCard,bankNum,mobile).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
	}

	/**
	 * 识别银行卡信息
	 */
	public static Observable<JsonObject> detectionBankCard(String bankNum) {
		// Like checkBankCard, this builds its own Retrofit instance, with a base URL that the
		// "bankcard.detect.base" property can replace.
		Retrofit retrofit = new Retrofit.Builder()
				.baseUrl(System.getProperty("bankcard.detect.base", "https://detectionBankCard.api.juhe.cn/"))
				.addConverterFactory(GsonConverterFactory.create())
				.addCallAdapterFactory(RxJavaCallAdapterFactory.create())
				.build();
		return retrofit.create(ApiService.class).detectionBankCard("YOUR_JUHE_DETECT_BANKCARD_KEY",bankNum).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
	}

	/**
	 * 得到银行卡列表
	 */
	public static Observable<ResultData<JsonObject>> getBank(String driverId) {
		// The bank card list comes back as a raw JsonObject inside ResultData.
		ParamsBuilder builder = ParamsBuilder.create("app/income/bankList")
				.append("driverId", driverId);
		String paramsEncoded = builder.build(encodeDes);
		Utils.systemErr(builder.build());
		return RRetrofit.getInstance().create(ApiService.class).baseJsonObjectRequest(paramsEncoded).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
	}


	/**
	 * 邀请注册总人数
	 */
	public static Observable<ResultData<JsonObject>> getInviteCount(String userId) {
		// Only the user id is sent; the count is read from the JsonObject.
		ParamsBuilder builder = ParamsBuilder.create("app/user/getInviteCount")
				.append("userId", userId);
		String paramsEncoded = builder.build(encodeDes);
		Utils.systemErr(builder.build());
		return RRetrofit.getInstance().create(ApiService.class).baseJsonObjectRequest(paramsEncoded).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
	}

	/**
	 * 获取被邀请注册用户
	 */
	public static Observable<ResultData<ArrayList<InviteRecord>>> getInviteRecords(String userId) {
		// The invited users are parsed into a list of InviteRecord.
		ParamsBuilder builder = ParamsBuilder.create("app/user/getInviteInfo")
				.append("userId", userId);
		String paramsEncoded = builder.build(encodeDes);
		Utils.systemErr(builder.build());
		return RRetrofit.getInstance().create(ApiService.class).getInviteRecords(paramsEncoded).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
	}

	/**
	 * 可加密的创建者<br>
	 * Des is encoded or not<br>
	 */
	public static class ParamsBuilder {
		/**
		 * Separates pairs in the plain string.
		 */
		public static final String AND = "&";
		/**
		 * Separates a key from its value.
		 */
		public static final String SPLIT = "=";

		/**
		 * Holds the plain query string; the constructor fills it with "server=<method>" first, so
		 * it is never empty once created.
		 */
		private StringBuilder sb = new StringBuilder();

		/**
		 * Private so that every builder starts with the server pair through create.
		 */
		private ParamsBuilder(String methodName) {
			sb.append("server");
			sb.append(SPLIT);
			sb.append(methodName);
		}

		/**
		 * Returns a new builder each time, so callers never share one buffer.
		 */
		public static ParamsBuilder create(String methodName) {
			return new ParamsBuilder(methodName);
		}

		/**
		 * Returns the plain string without changing the buffer, so it can be called any number of
		 * times, before or after build(boolean).
		 */
		public String build() {
			return sb.toString();
		}

		/**
		 * The parameter hides the outer encodeDes constant; with true the buffer is passed to
		 * DES.encryptDES, with false the plain string is returned.
		 */
		public String build(boolean encodeDes) {
			return encodeDes ? DES.encryptDES(sb.toString()) : sb.toString();
		}

		/**
		 * Each overload returns this for chaining and hands the value to _append as an Object.
		 */
		public ParamsBuilder append(String key, String value) {
			_append(key, value);
			return this;
		}

		public ParamsBuilder append(String key, int value) {
			_append(key, value);
			return this;
		}

		public ParamsBuilder append(String key, double value) {
			_append(key, value);
			return this;
		}

		public ParamsBuilder append(String key, float value) {
			_append(key, value);
			return this;
		}

		public ParamsBuilder append(String key, long value) {
			_append(key, value);
			return this;
		}

		/**
		 * Strings are cleaned and URL-encoded; numbers are boxed and written with String.valueOf,
		 * e.g. 0.5 as "0.5" and 20 as "20". Keys are never encoded.
		 */
		private void _append(String key, Object value) {
			// A Java null is not an instance of String, so it skips this block and is written as
			// the text "null".
			if (value instanceof String) {
				// The literal text "null" and empty strings both become "", so the pair is sent as
				// "key=".
				if ("null".equals(value) || TextUtils.isEmpty(value.toString())) value = "";
				try {
					// Encodes with the form rules, e.g. "a b&c" becomes "a+b%26c", so values
					// cannot add extra pairs.
					value = URLEncoder.encode(value.toString(), "utf-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
			if (sb.length() == 0) {
				sb.append(key);
				sb.append(SPLIT);
				sb.append(value);
			} else {
				// Builders made by create already hold the server pair, so appended pairs come
				// here, e.g. "server=app/x" plus id 5 becomes "server=app/x&id=5".
				sb.append(AND);
				sb.append(key);
				sb.append(SPLIT);
				sb.append(value);
			}
		}
	}
}
