/*
 * Holds the details of one scanned bus ticket, for display and for passing around as a single
 * Serializable object. It has no logic; all of its fields are read through getters and none can be
 * set.
 */
package com.renrinix.driver.bean;

import java.io.Serializable;

/**
 * A bus ticket scanned by the driver: route, departure, order, passengers, buyer and whether it
 * is already checked (verify 1).
 */
public class Ticket implements Serializable {

    private String orderNum;
    private String takeTimeStr;
    private String time;
    private String startArea;
    private String endArea;
    /**
     * The field and getter keep the spelling startPont; renaming either one changes the serialized
     * form.
     */
    private String startPont;
    private String endPoint;
    private long addTime;
    private String passenger;
    private String name;
    private String phone;
    private int verify;

    public String getOrderNum() {
        return orderNum;
    }

    public String getTakeTimeStr() {
        return takeTimeStr;
    }

    public String getTime() {
        return time;
    }

    public String getStartArea() {
        return startArea;
    }

    public String getEndArea() {
        return endArea;
    }

    public String getStartPont() {
        return startPont;
    }

    public String getEndPoint() {
        return endPoint;
    }

    public long getAddTime() {
        return addTime;
    }

    public String getPassenger() {
        return passenger;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    /**
     * Per the class comment, 1 means the ticket is already checked.
     */
    public int getVerify() {
        return verify;
    }
}
