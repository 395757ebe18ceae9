package com.tencent.mm.opensdk.openapi;

import com.tencent.mm.opensdk.modelpay.PayReq;

/**
 * Stands in for the WeChat SDK's API (a payment service, not served): the WeChat app counts as
 * installed when its package is; a pay request is taken and never paid.
 */
public interface IWXAPI {

    boolean registerApp(String appId);

    boolean isWXAppInstalled();

    boolean sendReq(PayReq req);

    void unregisterApp();
}
