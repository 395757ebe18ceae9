/*
 * Starts payments in the Alipay and WeChat apps. The WeChat API object is static state shared by
 * initWeChatPay, checkSupportWeChat, weChatPay and unregisterApp. initWeChatPay must therefore run
 * before weChatPay, and it must run again after unregisterApp. aliPay does its blocking work on a
 * new thread and hands the answer back through the caller's Handler.
 */
package com.renrinix.driver.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;

import com.alipay.sdk.app.PayTask;
import com.renrinix.driver.bean.PayInfo;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Pays through the Alipay and WeChat apps. Alipay's raw result comes back to the caller's Handler
 * as message 1; WeChat answers the app registered with initWeChatPay.
 */
public class TPayUtil {

    /**
     * Null until initWeChatPay runs and again after unregisterApp; weChatPay needs it set.
     */
    private static IWXAPI wxApi;

    public static void initWeChatPay(Context context, String appId) {
        wxApi = WXAPIFactory.createWXAPI(context, appId);
        wxApi.registerApp(appId);
    }

    public static boolean checkAliPayState(Activity activity) {
        try {
            // getPackageInfo throws NameNotFoundException when the Alipay package is not
            // installed, and that exception is what turns into false.
            activity.getPackageManager().getPackageInfo("com.eg.android.AlipayGphone", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean checkSupportWeChat(Activity activity) {
        return wxApi != null && wxApi.isWXAppInstalled();
    }

    public static void aliPay(final Context context, final String orderInfo, final Handler handler) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // PayTask.pay blocks until the payment ends, hence the worker thread; the context
                // passed in must be an Activity or this cast fails.
                String result = new PayTask((Activity) context).pay(orderInfo, true);
                // The result string rides in the message's obj and is handled on the Handler's own
                // thread.
                Message message = handler.obtainMessage(1, result);
                handler.sendMessage(message);
            }
        }).start();
    }

    public static void weChatPay(PayInfo payInfo) {
        PayReq req = new PayReq();
        req.prepayId = payInfo.getOrderInfo();
        wxApi.sendReq(req);
    }

    public static void unregisterApp() {
        if (wxApi != null) {
            wxApi.unregisterApp();
            // Cleared so checkSupportWeChat answers false until initWeChatPay is called again.
            wxApi = null;
        }
    }
}
