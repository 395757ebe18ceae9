/*
 * Serializable bean holding the fee breakdown of one order: total amount, starting distance and
 * price, mileage and its fee, empty-driving distance and fee, duration and its fee, and night and
 * server fees. It also holds car type, state and error state. Every member is a plain getter or
 * setter with no conversion, so each value keeps the units it was given. Unlike OrderInfo, mileage
 * is not divided by 1000 here. Because it is Serializable, the whole object can travel as one
 * Intent or Bundle extra.
 */
package com.renrinix.driver.bean;

import java.io.Serializable;

public class OrderExpense implements Serializable {

    private double orderMoney;    //订单金额

    private double startKm;      //起步公里
    private double startPrice;   //起步价

    private double mileage;       //里程
    private double mileageMoney;  //里程费

    private double emptyKm;      //空驶公里
    private double emptyMoney;   //空驶费

    /**
     * A long, unlike the double money fields. This class does not fix its unit.
     */
    private long duration;        //时长
    private double durationMoney; //时长费

    private double nightMoney;

    private double serverMoney;
    private int carType;          //车型
    private int state;
    /**
     * state and errState are kept as raw ints. Nothing in this class maps them to text, unlike
     * CarPoolOrder.
     */
    private int errState;

    public double getOrderMoney() {
        return orderMoney;
    }

    public void setOrderMoney(double orderMoney) {
        this.orderMoney = orderMoney;
    }

    public double getStartKm() {
        return startKm;
    }

    public void setStartKm(double startKm) {
        this.startKm = startKm;
    }

    public double getStartPrice() {
        return startPrice;
    }

    public void setStartPrice(double startPrice) {
        this.startPrice = startPrice;
    }

    public double getMileage() {
        return mileage;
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

    public double getEmptyKm() {
        return emptyKm;
    }

    public void setEmptyKm(double emptyKm) {
        this.emptyKm = emptyKm;
    }

    public double getEmptyMoney() {
        return emptyMoney;
    }

    public void setEmptyMoney(double emptyMoney) {
        this.emptyMoney = emptyMoney;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public double getDurationMoney() {
        return durationMoney;
    }

    public void setDurationMoney(double durationMoney) {
        this.durationMoney = durationMoney;
    }

    public double getNightMoney() {
        return nightMoney;
    }

    public void setNightMoney(double nightMoney) {
        this.nightMoney = nightMoney;
    }

    public double getServerMoney() {
        return serverMoney;
    }

    public void setServerMoney(double serverMoney) {
        this.serverMoney = serverMoney;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getErrState() {
        return errState;
    }

    public void setErrState(int errState) {
        this.errState = errState;
    }

    public int getCarType() {
        return carType;
    }

    public void setCarType(int carType) {
        this.carType = carType;
    }

}
