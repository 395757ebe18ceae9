/*
 * Models one driving order, including route endpoints, times, contact, seat count and order kind,
 * for display and for passing between Android components. Times are stored raw and returned
 * through MingdeUtils.complementingTime. Endpoints are stored as "lng,lat" strings, and
 * getStartLatLng and getEndLatLng turn them into map LatLng values. Identity rests on orderNo
 * alone: equals compares it, and hashCode is a constant, which keeps the two consistent. Parceling
 * uses a fixed field order shared by the constructor and writeToParcel, and clone makes a shallow
 * copy.
 */
package com.renrinix.driver.form_mingdi.network_pin.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.amap.api.maps.model.LatLng;
import com.renrinix.driver.form_mingdi.utils.MingdeUtils;

public class DrivingOrder implements Parcelable, Cloneable {

    /**
     * 1-拼车
     * 2-包车
     * 3-接机
     * 4-送机
     * 5-出租车
     **/
    private int carType;
    /**
     * New orders start in state 1; the Parcel constructor overwrites this with whatever was
     * written.
     */
    private int state = 1;
    /**
     * 订单号
     */
    private String orderNo;
    /**
     * 出发时间
     */
    private long takeTime;
    private int userID;
    private int orderID;
    /**
     * 起点名
     */
    private String starName;
    /**
     * 终点名
     */
    private String endName;
    /**
     * 起点地址
     */
    private String starLocation;
    /**
     * 终点地址
     */
    private String endLocation;

    /**
     * 上车时间
     */
    private long waitTime;
    /**
     * 达到时间
     */
    private long travelTime;
    /**
     * 联系人
     */
    private String name;
    /**
     * 联系人电话
     */
    private String phone;
    /**
     * 里程
     */
    private double distance;
    /**
     * 座位
     */
    private int num;
    /**
     * 头像
     */
    private String headUrl;

    /**
     * 有新消息
     */
    private boolean hasNewMessage;

    public DrivingOrder() {
    }

    /**
     * Field order here follows writeToParcel, not the declaration order, and the two must change
     * together; hasNewMessage is not in the parcel, so an unparceled order always starts with it
     * false.
     */
    protected DrivingOrder(Parcel in) {
        orderNo = in.readString();
        takeTime = in.readLong();
        starName = in.readString();
        endName = in.readString();
        carType = in.readInt();
        distance = in.readDouble();
        num = in.readInt();
        headUrl = in.readString();
        state = in.readInt();
        starLocation = in.readString();
        endLocation = in.readString();
        waitTime = in.readLong();
        travelTime = in.readLong();
        name = in.readString();
        phone = in.readString();
        orderID = in.readInt();
        userID = in.readInt();
    }

    public boolean isHasNewMessage() {
        return hasNewMessage;
    }

    public void setHasNewMessage(boolean hasNewMessage) {
        this.hasNewMessage = hasNewMessage;
    }

    public int getUserID() {
        return userID;
    }

    public void setUserID(int userID) {
        this.userID = userID;
    }

    public int getOrderID() {
        return orderID;
    }

    public void setOrderID(int orderID) {
        this.orderID = orderID;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getStarLocation() {
        return starLocation;
    }

    public void setStarLocation(String starLocation) {
        this.starLocation = starLocation;
    }

    public String getEndLocation() {
        return endLocation;
    }

    public void setEndLocation(String endLocation) {
        this.endLocation = endLocation;
    }

    /**
     * Reads waitTime, which setStartWaitTime sets, and passes it through
     * MingdeUtils.complementingTime on each call. writeToParcel writes the raw field, not this
     * converted value.
     */
    public long getStartWaitTime() {
        return MingdeUtils.complementingTime(waitTime);
    }

    public void setStartWaitTime(long startWaitTime) {
        this.waitTime = startWaitTime;
    }

    /**
     * Like the other time getters, returns the stored value passed through
     * MingdeUtils.complementingTime, while the setter and the parcel keep the raw value.
     */
    public long getTravelTime() {
        return MingdeUtils.complementingTime(travelTime);
    }

    public void setTravelTime(long travelTime) {
        this.travelTime = travelTime;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    /**
     * The raw takeTime from setTakeTime is converted on read in the same way as waitTime and
     * travelTime.
     */
    public long getTakeTime() {
        return MingdeUtils.complementingTime(takeTime);
    }

    public void setTakeTime(long takeTime) {
        this.takeTime = takeTime;
    }

    public String getStarName() {
        return starName;
    }

    public void setStarName(String starName) {
        this.starName = starName;
    }

    public String getEndName() {
        return endName;
    }

    public void setEndName(String endName) {
        this.endName = endName;
    }

    public int getCarType() {
        return carType;
    }

    public void setCarType(int carType) {
        this.carType = carType;
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    /**
     * Maps a null headUrl to "", so callers can use the result without a null check.
     */
    public String getHeadUrl() {
        return headUrl==null?"":headUrl;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    @Override
    public DrivingOrder clone() {
        DrivingOrder drivingOrder = null;
        try {
            drivingOrder = (DrivingOrder) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return drivingOrder;
    }

    public String getOrderType() {
        // Maps carType codes 1 to 5 to their labels, as listed on the carType field; any other
        // code, including the default 0, gives "".
        return carType == 1 ? "拼车订单" : carType == 2 ? "包车订单" : carType == 3 ? "接机订单" : carType == 4 ? "送机订单" : carType == 5 ? "出租车订单" : "";
    }

    /**
     * starLocation holds longitude first, e.g. "120.15,30.28" becomes LatLng(30.28, 120.15); parts
     * after the second are ignored. It returns (0,0) when the string is empty, has no comma, or a
     * part fails to parse, e.g. ",30" fails on the empty first part.
     */
    public LatLng getStartLatLng() {
        if (!TextUtils.isEmpty(starLocation) && starLocation.contains(",")) {
            String[] startS = starLocation.split(",");
            double startLat;
            double startLng;
            try {
                startLng = Double.parseDouble(startS[0]);
                startLat = Double.parseDouble(startS[1]);
                return new LatLng(startLat, startLng);
            } catch (NumberFormatException e) {
                return new LatLng(0, 0);
            }
        }
        return new LatLng(0, 0);
    }

    /**
     * Same parsing as getStartLatLng, applied to endLocation.
     */
    public LatLng getEndLatLng() {
        if (!TextUtils.isEmpty(endLocation) && endLocation.contains(",")) {
            String[] endS = endLocation.split(",");
            double endLat;
            double endLng;
            try {
                endLng = Double.parseDouble(endS[0]);
                endLat = Double.parseDouble(endS[1]);
                return new LatLng(endLat, endLng);
            } catch (NumberFormatException e) {
                return new LatLng(0, 0);
            }
        }
        return new LatLng(0, 0);
    }

    @Override
    public int hashCode() {
        // Every instance hashes alike, so orders that are equal by orderNo always share a hash,
        // and hash-based collections fall back to equals to tell orders apart.
        return 1;
    }

    @Override
    public boolean equals(Object obj) {
        // Orders are equal when their orderNo strings match; TextUtils.equals also treats two null
        // order numbers as equal.
        if (!(obj instanceof DrivingOrder)) return false;
        DrivingOrder drivingOrder = (DrivingOrder) obj;
        return TextUtils.equals(orderNo, drivingOrder.orderNo);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes seventeen values in the order the Parcel constructor reads them; hasNewMessage is
        // not written.
        dest.writeString(this.orderNo);
        dest.writeLong(this.takeTime);
        dest.writeString(this.starName);
        dest.writeString(this.endName);
        dest.writeInt(this.carType);
        dest.writeDouble(this.distance);
        dest.writeInt(this.num);
        dest.writeString(this.headUrl);
        dest.writeInt(this.state);
        dest.writeString(this.starLocation);
        dest.writeString(this.endLocation);
        dest.writeLong(this.waitTime);
        dest.writeLong(this.travelTime);
        dest.writeString(this.name);
        dest.writeString(this.phone);
        dest.writeInt(this.orderID);
        dest.writeInt(this.userID);
    }

    public static final Parcelable.Creator<DrivingOrder> CREATOR = new Parcelable.Creator<DrivingOrder>() {
        @Override
        public DrivingOrder createFromParcel(Parcel source) {
            return new DrivingOrder(source);
        }

        @Override
        public DrivingOrder[] newArray(int size) {
            return new DrivingOrder[size];
        }
    };
}
