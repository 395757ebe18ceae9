/*
 * Data bean for a carpool order: route, passenger count, take time text, state, car details and
 * shift id. Two methods turn the numeric state into display text. getStateStr maps states 1 to 5
 * to pending, on trip, awaiting review, completed and ended abnormally, and any other value to
 * unknown. getActionStr gives start trip for state 1, end trip for state 2, and delete order for
 * every other state, including unknown ones.
 */
package com.renrinix.driver.bean;

import com.google.gson.annotations.SerializedName;

public class CarPoolOrder {

    private String startLoc;
    private String endLoc;
    private int takeNumber;
    private String takeTimeStr;

    private int state;

    private String time;

    private String carImg;
    /**
     * Gson fills this field from the JSON key model.
     */
    @SerializedName("model")
    private String carName;
    private String carNum;

    private String shiftId;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getEndLoc() {
        return endLoc;
    }

    public void setEndLoc(String endLoc) {
        this.endLoc = endLoc;
    }

    public String getTakeTimeStr() {
        // Returns an empty string in place of null. getCarImg does the same, but the other String
        // getters return null as is.
        return takeTimeStr == null ? "" : takeTimeStr;
    }

    public void setTakeTimeStr(String takeTimeStr) {
        this.takeTimeStr = takeTimeStr;
    }

    public int getTakeNumber() {
        return takeNumber;
    }

    public void setTakeNumber(int takeNumber) {
        this.takeNumber = takeNumber;
    }

    public String getStartLoc() {
        return startLoc;
    }

    public void setStartLoc(String startLoc) {
        this.startLoc = startLoc;
    }

    public String getShiftId() {
        return shiftId;
    }

    public void setShiftId(String shiftId) {
        this.shiftId = shiftId;
    }

    public String getCarNum() {
        return carNum;
    }

    public void setCarNum(String carNum) {
        this.carNum = carNum;
    }

    public String getCarImg() {
        return carImg == null ? "" : carImg;
    }

    public void setCarImg(String carImg) {
        this.carImg = carImg;
    }

    public String getCarName() {
        return carName;
    }

    public void setCarName(String carName) {
        this.carName = carName;
    }

    public String getStateStr() {
        String s = "未知状态";
        if (state == 1) {
            s = "待开始";
        } else if (state == 2) {
            s = "出行中";
        } else if (state == 3) {
            s = "待评价";
        } else if (state == 4) {
            s = "已完成";
        } else if (state == 5) {
            s = "异常结束";
        }
        return s;
    }

    /**
     * Example: state 2 gives end trip, while state 0 or state 7 falls through to delete order.
     */
    public String getActionStr() {
        String s;
        if (state == 1) {
            s = "开始行程";
        } else if (state == 2) {
            s = "结束行程";
        } else {
            s = "删除订单";
        }
        return s;
    }
}
