package com.renrinix.driver.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * The driver's home: account lock, current role, the day's figures, duty state (0 off duty,
 * 2 on a trip) and the roles the driver may work in.
 */
public class HomeInfo {

    private int isLock;
    private int currentRole;
    private long currentTime;
    private int totalCount;
    private String score;
    private String cancel;
    private double seeMoney;
    private int sum;
    private int state;
    private List<Role> roleList = new ArrayList<>();

    public int getIsLock() {
        return isLock;
    }

    public int getCurrentRole() {
        return currentRole;
    }

    public long getCurrentTime() {
        return currentTime;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public String getScore() {
        return score;
    }

    public String getCancel() {
        return cancel;
    }

    public double getSeeMoney() {
        return seeMoney;
    }

    public int getSum() {
        return sum;
    }

    public int getState() {
        return state;
    }

    public List<Role> getRoleList() {
        return roleList == null ? new ArrayList<Role>() : roleList;
    }

    /** A role the driver may work in (1 taxi, 2 private car, 3 designated driver, 5 carpool). */
    public static class Role {

        private int role;
        private String name;
        private boolean selected;

        public int getRole() {
            return role;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }
}
