/*
 * Holds one order as Gson reads it from the server and turns its numeric codes into display text.
 * getStateStr and getActionStr both read state, isCashPay and dState. Each treats a cash order
 * whose state is above 1 apart from every other order. getActionStr also writes the action field,
 * which getAction then returns, and getTime formats addTime for display. Being Serializable, an
 * instance can be passed whole in an Intent extra or Bundle.
 */
package com.renrinix.driver.bean;

import com.google.gson.annotations.SerializedName;
import com.dralalia.xldutils.utils.TimeUtils;

import java.io.Serializable;

public class OrderItem implements Serializable {

    private String id;
    private String orderNum;
    private long addTime;
    private int state;
    /**
     * Filled from the JSON key "dstate", which Gson's default naming would not match to this field
     * name.
     */
    @SerializedName("dstate")
    private int dState;
    private double startLon;
    private double startLat;
    private double endLon;
    private double endLat;
    private String startLoc;
    private String endLoc;
    private String userPhone;
    private int isCashPay;
    private double orderMoney;
    /**
     * getActionStr overwrites this each time it runs, so getAction returns the code from the most
     * recent getActionStr call, or the loaded or set value if it was never called.
     */
    private int action;
    private int carType;

    public OrderItem() {

    }


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getOrderNum() {
        return orderNum;
    }

    public void setOrderNum(String orderNum) {
        this.orderNum = orderNum;
    }

    public long getAddTime() {
        return addTime;
    }

    public void setAddTime(long addTime) {
        this.addTime = addTime;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getDState() {
        return dState;
    }

    public void setDState(int dState) {
        this.dState = dState;
    }

    public double getStartLon() {
        return startLon;
    }

    public void setStartLon(double startLon) {
        this.startLon = startLon;
    }

    public double getStartLat() {
        return startLat;
    }

    public void setStartLat(double startLat) {
        this.startLat = startLat;
    }

    public double getEndLon() {
        return endLon;
    }

    public void setEndLon(double endLon) {
        this.endLon = endLon;
    }

    public double getEndLat() {
        return endLat;
    }

    public void setEndLat(double endLat) {
        this.endLat = endLat;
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

    public String getUserPhone() {
        return userPhone;
    }

    public void setUserPhone(String userPhone) {
        this.userPhone = userPhone;
    }

    public int getIsCashPay() {
        return isCashPay;
    }

    public void setIsCashPay(int isCashPay) {
        this.isCashPay = isCashPay;
    }

    public double getOrderMoney() {
        return orderMoney;
    }

    public void setOrderMoney(double orderMoney) {
        this.orderMoney = orderMoney;
    }

    /**
     * How addTime is formatted is left to TimeUtils, so addTime must hold the unit that helper
     * expects.
     */
    public String getTime() {
        return TimeUtils.getTimeYYYYMMDDHHmm(addTime);
    }

    /**
     * Starts from the in-progress label and replaces it only on a matching case. For example,
     * state 7 with isCashPay 1 and dState 1 gives "已评价". The same order with dState 0 or -1 gives
     * "司机代付" whatever its state, and a non-cash order with state 4 gives "已取消".
     */
    public String getStateStr() {
        String str = "行程进行中";
        // Cash orders past state 1 are labelled first by dState, and only by state when dState is
        // 1.
        if (state > 1 && isCashPay == 1) {
            //dState 0 和 -1 都表示司机尚未代付
            switch (dState) {
                case 0:
                case -1:
                    str = "司机代付";
                    break;
                case 1:
                    switch (state) {
                        case 6:
                            str = "待评价";
                            break;
                        case 7:
                            str = "已评价";
                            break;
                    }
                    break;
            }
        } else {
            if (state < 1) {
                str = "行程进行中";
            } else if (state == 1) {
                str = "客户未付款";
            } else if (state == 2) {
                str = "待评价";
            } else if (state == 3) {
                str = "已评价";
            } else if (state == 4) {
                str = "已取消";
            }
        }
        return str;
    }

    /**
     * Returns the button label and, as a side effect, stores its code in action: 0 enters the
     * trip, 1 pays now, 2 contacts the customer and 3 deletes the order. Traced: state 1 with
     * isCashPay 1 fails the first test, takes the else branch and yields "联系客户" with action 2.
     */
    public String getActionStr() {
        String str;
        // As in getStateStr, a cash order with state 0 or 1 takes the path of the other orders.
        if (state > 1 && isCashPay == 1) {
            switch (dState) {
                case 0:
                case -1:
                    str = "立即支付";
                    action = 1;
                    break;
                // Any dState other than 0 and -1, including 1, falls here.
                default:
                    str = "删除订单";
                    action = 3;
                    break;
            }
        } else {
            if (state == 1) {
                str = "联系客户";
                action = 2;
            } else if (state < 1) {
                str = "进入行程";
                action = 0;
            } else {
                // Only non-cash orders with state above 1 reach this, since cash orders above 1
                // took the first branch.
                str = "删除订单";
                action = 3;
            }
        }
        return str;
    }

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public int getCarType() {
        return carType;
    }

    public void setCarType(int carType) {
        this.carType = carType;
    }
}
