package com.renrinix.driver.bean;

import com.renrinix.driver.utils.ImageUrlUtils;

/**
 * Someone the driver invited: head image, name, phone and when they registered.
 */
public class InviteRecord {

    private String headUrl;
    private String bname;
    private String bphone;
    private long addTime;

    public String getHeadUrl() {
        return ImageUrlUtils.changeUrl(headUrl);
    }

    public String getBname() {
        return bname;
    }

    public String getBphone() {
        return bphone;
    }

    public long getAddTime() {
        return addTime;
    }
}
