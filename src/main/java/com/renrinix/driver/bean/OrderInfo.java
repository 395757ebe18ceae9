/*
 * Serializable bean for an order's fees and its rating, filled by Gson. Several fields are read
 * from differently named JSON keys through @SerializedName. getMileage and getStartMileage divide
 * the stored value by 1000, while their setters store the raw value, so a set followed by a get
 * does not round-trip: setting 5000 reads back as 5.0. Every other getter returns its field
 * unchanged. The rating part holds isEvaluate from the isComments key, a float score, the comment
 * content, and the order and user ids.
 */
package com.renrinix.driver.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class OrderInfo implements Serializable {

    @SerializedName("ordernum")
    private String orderNum;          //订单编号

    /**
     * Stored as received from the startKm key. Only getStartMileage scales it.
     */
    @SerializedName("startKm")
    private double startMileage;      //起步公里数

    @SerializedName("startPrice")
    private double startMoney;        //起步价

    private double mileage;           //里程数

    @SerializedName("mileageMoney")
    private double mileageMoney;      //里程费

    @SerializedName("waitmoney")
    private double waitMoney;         //等待费

    /**
     * Waiting time as a long, which getWaitTime returns unscaled.
     */
    @SerializedName("waittime")
    private long waitTime;

    @SerializedName("seemoney")
    private double seeMoney;           //高速费

    @SerializedName("servermoney")
    private double serverMoney;        //服务费

    @SerializedName("deducmoney")
    private double deducMoney;         //优惠金额

    @SerializedName("othermoney")
    private double otherMoney;         //其他费用

    private String remark;              //费用说明

    /**
     * An int flag read from the isComments key. Nothing in this class fixes which values mean
     * evaluated.
     */
    @SerializedName("isComments")
    private int isEvaluate;            //是否被评论
    private float score;
    private String content;
    private String orderId;
    private String userId;

    public double getDeducMoney() {
        return deducMoney;
    }

    public void setDeducMoney(double deducMoney) {
        this.deducMoney = deducMoney;
    }

    public double getMileage() {
        // Example: a stored 12345 returns 12.345. Copying this result into another OrderInfo
        // through setMileage makes it a further 1000 times smaller.
        return mileage / 1000.0;
    }

    public void setMileage(double mileage) {
        this.mileage = mileage;
    }

    public double getMileageMoney() {
        return mileageMoney;
    }

    public void setMileageMoney(double mileageMoney) {
        this.mileageMoney = mileageMoney;
    }

    public double getOtherMoney() {
        return otherMoney;
    }

    public void setOtherMoney(double otherMoney) {
        this.otherMoney = otherMoney;
    }

    public double getSeeMoney() {
        return seeMoney;
    }

    public void setSeeMoney(double seeMoney) {
        this.seeMoney = seeMoney;
    }

    public double getServerMoney() {
        return serverMoney;
    }

    public void setServerMoney(double serverMoney) {
        this.serverMoney = serverMoney;
    }

    public double getStartMileage() {
        // Same scaling as getMileage: a stored 3000 returns 3.0.
        return startMileage / 1000.0;
    }

    public void setStartMileage(double startMileage) {
        // Stores the argument as is, in the units of the JSON startKm value, not in the units that
        // getStartMileage returns.
        this.startMileage = startMileage;
    }

    public double getStartMoney() {
        return startMoney;
    }

    public void setStartMoney(double startMoney) {
        this.startMoney = startMoney;
    }

    public double getWaitMoney() {
        return waitMoney;
    }

    public void setWaitMoney(double waitMoney) {
        this.waitMoney = waitMoney;
    }

    public long getWaitTime() {
        return waitTime;
    }

    public void setWaitTime(long waitTime) {
        this.waitTime = waitTime;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getOrderNum() {
        return orderNum;
    }

    public void setOrderNum(String orderNum) {
        this.orderNum = orderNum;
    }

    public int getIsEvaluate() {
        return isEvaluate;
    }

    public void setIsEvaluate(int isEvaluate) {
        this.isEvaluate = isEvaluate;
    }

    public float getScore() {
        return score;
    }

    public void setScore(float score) {
        this.score = score;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
