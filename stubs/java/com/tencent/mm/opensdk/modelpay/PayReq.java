package com.tencent.mm.opensdk.modelpay;

/**
 * Stands in for the WeChat SDK's pay request (a payment service, not served): its prepay id.
 */
public class PayReq {

    public String prepayId;
}
