package com.renrinix.driver.bean;

/**
 * What the server gives to pay an order: the Alipay order text.
 */
public class PayInfo {

    private String orderInfo;

    public String getOrderInfo() {
        return orderInfo;
    }
}
