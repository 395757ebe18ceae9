/*
 * Holds one trip of the driver's order list in private fields that have getters but no setters or
 * constructor, so code outside this class only reads them. Its one behaviour is compareTo, which
 * ranks trips by addTime alone, so a sort of these objects arranges them by when each trip was
 * added.
 */
package com.renrinix.driver.form_mingdi.network_pin.entity;

/**
 * One trip in the driver's order list. Type: 1 拼车, 2 包车, 3 接机, 4 送机, 5 出租车. Sorted
 * newest first.
 */
public class Order implements Comparable<Order> {

    private int id;
    private int type;
    private int state;
    private String phone;
    private int surplusSeat;
    private int isApply;
    private int isRefuse;
    private long addTime;
    private long firstTime;
    private String lineName;
    private String location;
    private int num;
    private String starLocation;
    private String endLocation;

    public int getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public int getState() {
        return state;
    }

    public String getPhone() {
        return phone;
    }

    /** 剩余座位 */
    public int getSurplusSeat() {
        return surplusSeat;
    }

    /** 1: 可申请空补 */
    public int getIsApply() {
        return isApply;
    }

    /** 1: 未拒单 */
    public int getIsRefuse() {
        return isRefuse;
    }

    public long getAddTime() {
        return addTime;
    }

    /** 首接时间 */
    public long getFirstTime() {
        return firstTime;
    }

    public String getLineName() {
        return lineName;
    }

    /** 首接地址 */
    public String getLocation() {
        return location;
    }

    public int getNum() {
        return num;
    }

    public String getStarLocation() {
        return starLocation;
    }

    public String getEndLocation() {
        return endLocation;
    }

    @Override
    public int compareTo(Order other) {
        // Compares with > instead of subtracting, so two large long times can't overflow an int
        // result. Times 200 and 100 give -1 for the 200 trip, which puts it first; equal times
        // give 0, so a stable sort such as Collections.sort keeps their input order.
        return addTime == other.addTime ? 0 : addTime > other.addTime ? -1 : 1;
    }
}
