package com.renrinix.driver.bean;

/**
 * A bus shift of the driver: its route, departure, seats due and taken, and state (0 ready to
 * depart, 1 under way, 2 arrived). A chartered order's detail also has its contact, people,
 * luggage, return time, number, booking time and money.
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
    private String name;
    private int passenger;
    private int luggage;
    private long endTime;
    private String orderNum;
    private long addTime;
    private double money;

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

    /**
     * States 0 to 3 map to labels. Any other value gives the unknown-state label.
     */
    public String getStateStr() {
        String s = "未知状态";
        if (state == 0) {
            s = "待发车";
        } else if (state == 1) {
            s = "行驶中";
        } else if (state == 2) {
            s = "已到达";
        } else if (state == 3) {
            s = "已删除";
        }
        return s;
    }

    public String getName() {
        return name;
    }

    public int getPassenger() {
        return passenger;
    }

    public int getLuggage() {
        return luggage;
    }

    public long getEndTime() {
        return endTime;
    }

    public String getOrderNum() {
        return orderNum;
    }

    public long getAddTime() {
        return addTime;
    }

    public double getMoney() {
        return money;
    }
}
