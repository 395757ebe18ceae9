package com.renrinix.driver.bean;

/**
 * The signed-in driver: id, role (4 bus, 5 carpool, others taxi and cars), phone and the
 * service phone.
 */
public class LoginInfo {

    private String id;
    private int role;
    private int isForeign;
    private String phone;
    private String servicePhone;

    public String getId() {
        return id;
    }

    public int getRole() {
        return role;
    }

    public int getIsForeign() {
        return isForeign;
    }

    public String getPhone() {
        return phone;
    }

    public String getServicePhone() {
        return servicePhone;
    }
}
