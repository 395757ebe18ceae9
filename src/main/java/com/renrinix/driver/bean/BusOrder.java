package com.renrinix.driver.bean;

/**
 * A bus shift of the driver: its route, departure, seats due and taken, and state (0 ready to
 * depart, 1 under way, 2 arrived).
 */
public class BusOrder {

    private String shiftId;
    private String date;
    private String time;
    private String startPoint;
    private String endPoint;
    private int should;
    private int sit;
    private int state;
    private String stateStr;

    public String getShiftId() {
        return shiftId;
    }

    public String getDate() {
        return date;
    }

    public String getTime() {
        return time;
    }

    public String getStartPoint() {
        return startPoint;
    }

    public String getEndPoint() {
        return endPoint;
    }

    public int getShould() {
        return should;
    }

    public int getSit() {
        return sit;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getStateStr() {
        return stateStr;
    }
}
