/*
 * Plain bean holding an account balance and a last-change timestamp. getTimeStr formats lastTime
 * through TimeUtils.getCurrentTimeMillisecond for display.
 */
package com.renrinix.driver.bean;

import com.dralalia.xldutils.utils.TimeUtils;

public class Bill {

    private double balance;
    private long lastTime;

    public double getBalance() {
        return balance;
    }

    public void setBalance(double balance) {
        this.balance = balance;
    }

    public long getLastTime() {
        return lastTime;
    }

    public void setLastTime(long lastTime) {
        this.lastTime = lastTime;
    }

    public String getTimeStr() {
        return TimeUtils.getCurrentTimeMillisecond(lastTime);
    }
}
