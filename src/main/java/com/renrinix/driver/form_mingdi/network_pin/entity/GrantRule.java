/*
 * Plain holder for two seat counts and two prices, with no logic beyond getters and setters.
 */
package com.renrinix.driver.form_mingdi.network_pin.entity;

public class GrantRule {

    /**
     * All four values default to 0 until set.
     */
    private int surplusSeat;
    private double sumPrice;
    private int yetSeat;
    private double grantPrice;

    public int getSurplusSeat() {
        return surplusSeat;
    }

    public void setSurplusSeat(int surplusSeat) {
        this.surplusSeat = surplusSeat;
    }

    public double getSumPrice() {
        return sumPrice;
    }

    public void setSumPrice(double sumPrice) {
        this.sumPrice = sumPrice;
    }

    public int getYetSeat() {
        return yetSeat;
    }

    public void setYetSeat(int yetSeat) {
        this.yetSeat = yetSeat;
    }

    public double getGrantPrice() {
        return grantPrice;
    }

    public void setGrantPrice(double grantPrice) {
        this.grantPrice = grantPrice;
    }
}
