/*
 * Holds one order as the server describes it, for offers and for trips. It is parcelable so that
 * it can be passed between screens and clonable so that it can be copied. Positions are kept as
 * separate latitude and longitude numbers and turned into map LatLng objects on demand. The head
 * image address goes through ImageUrlUtils before it is given out, and the billed expense travels
 * inside the parcel as a Serializable.
 */
package com.renrinix.driver.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.amap.api.maps.model.LatLng;
import com.renrinix.driver.utils.ImageUrlUtils;

/**
 * An order that a driver is offered (push) or carries out: its number, places, distance, car type,
 * state (-1 none), trip state (1 to serve, 3 serving, 4 ended), passenger and, once billed, its
 * expense.
 */
public class Order implements Parcelable, Cloneable {

    /**
     * The order number is settable, so an Order built from just a number can be filled in locally.
     */
    private String orderNum;
    private String startLoc;
    private String endLoc;
    /**
     * These four coordinates are stored only as raw doubles; getStartLatLng and getEndLatLng
     * combine them.
     */
    private double startLat;
    private double startLon;
    private double endLat;
    private double endLon;
    private double distance;
    private int carType;
    private int state;
    private int errState;
    private String userId;
    private String nickName;
    private String headUrl;
    private String uPhone;
    /**
     * Stays null until the order has been billed; callers of getOrderExpense must allow for that.
     */
    private OrderExpense orderExpense;

    public String getOrderNum() {
        return orderNum;
    }

    public void setOrderNum(String orderNum) {
        this.orderNum = orderNum;
    }

    public String getStartLoc() {
        return startLoc;
    }

    public void setStartLoc(String startLoc) {
        this.startLoc = startLoc;
    }

    public String getEndLoc() {
        return endLoc;
    }

    public void setEndLoc(String endLoc) {
        this.endLoc = endLoc;
    }

    /**
     * Each call builds a new LatLng, so changing the returned object does not change the order.
     */
    public LatLng getStartLatLng() {
        return new LatLng(startLat, startLon);
    }

    public LatLng getEndLatLng() {
        return new LatLng(endLat, endLon);
    }

    public double getEndLat() {
        return endLat;
    }

    public double getEndLon() {
        return endLon;
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public int getCarType() {
        return carType;
    }

    public int getState() {
        return state;
    }

    public int getErrState() {
        return errState;
    }

    public String getUserId() {
        return userId;
    }

    public String getNickName() {
        return nickName;
    }

    /**
     * The stored headUrl is never returned as it is; only the changeUrl form is exposed.
     */
    public String getHeadUrl() {
        return ImageUrlUtils.changeUrl(headUrl);
    }

    public String getuPhone() {
        return uPhone;
    }

    public OrderExpense getOrderExpense() {
        return orderExpense;
    }

    @Override
    public Order clone() {
        try {
            return (Order) super.clone();
        } catch (CloneNotSupportedException e) {
            // Order implements Cloneable, so the exception cannot occur; it is rethrown as an
            // error rather than hidden.
            throw new AssertionError(e);
        }
    }

    public Order() {
    }

    /**
     * The read order must match the write order in writeToParcel field by field, or the values
     * that follow are read wrongly.
     */
    protected Order(Parcel in) {
        orderNum = in.readString();
        startLoc = in.readString();
        endLoc = in.readString();
        startLat = in.readDouble();
        startLon = in.readDouble();
        endLat = in.readDouble();
        endLon = in.readDouble();
        distance = in.readDouble();
        carType = in.readInt();
        state = in.readInt();
        errState = in.readInt();
        userId = in.readString();
        nickName = in.readString();
        headUrl = in.readString();
        uPhone = in.readString();
        // The cast requires that what was written is an OrderExpense, so OrderExpense has to stay
        // Serializable. A null expense is written and read back as null.
        orderExpense = (OrderExpense) in.readSerializable();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(orderNum);
        dest.writeString(startLoc);
        dest.writeString(endLoc);
        dest.writeDouble(startLat);
        dest.writeDouble(startLon);
        dest.writeDouble(endLat);
        dest.writeDouble(endLon);
        dest.writeDouble(distance);
        dest.writeInt(carType);
        dest.writeInt(state);
        dest.writeInt(errState);
        dest.writeString(userId);
        dest.writeString(nickName);
        dest.writeString(headUrl);
        dest.writeString(uPhone);
        dest.writeSerializable(orderExpense);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The Android framework looks up CREATOR to rebuild orders from a Parcel; it must stay public
     * static and named CREATOR.
     */
    public static final Creator<Order> CREATOR = new Creator<Order>() {
        @Override
        public Order createFromParcel(Parcel in) {
            return new Order(in);
        }

        @Override
        public Order[] newArray(int size) {
            return new Order[size];
        }
    };
}
