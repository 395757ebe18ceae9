/*
 * Holds one passenger of a trip in private fields read only through getters, with no setters or
 * constructor; num is an int count and takeTime a long time value.
 */
package com.renrinix.driver.form_mingdi.network_pin.entity;

/**
 * A passenger of a trip.
 */
public class Passenger {

    private String headUrl;
    private String nickname;
    private String phone;
    private String starName;
    private String endName;
    private long takeTime;
    private int num;

    public String getHeadUrl() {
        return headUrl;
    }

    public String getNickname() {
        return nickname;
    }

    public String getPhone() {
        return phone;
    }

    public String getStarName() {
        return starName;
    }

    public String getEndName() {
        return endName;
    }

    public long getTakeTime() {
        return takeTime;
    }

    public int getNum() {
        return num;
    }
}
