package com.renrinix.driver.bean;

/**
 * A booking on a bus shift: when it boards, who (passengers), and the booker's name and phone.
 */
public class Passenger {

    private long takeTime;
    private String passengers;
    private String nickName;
    private String phone;

    public long getTakeTime() {
        return takeTime;
    }

    public String getPassengers() {
        return passengers;
    }

    public String getNickName() {
        return nickName;
    }

    public String getPhone() {
        return phone;
    }
}
