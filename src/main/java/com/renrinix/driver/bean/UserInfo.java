/*
 * Holds the driver's profile as parsed by Gson. Several getters replace a missing value with an
 * empty string or list, so callers need no null checks. getHeadUrl passes the stored head image
 * address through ImageUrlUtils before returning it. getDriverAgeStr turns the driverAge timestamp
 * into a count of whole calendar years for display.
 */
package com.renrinix.driver.bean;

import com.google.gson.annotations.SerializedName;
import com.dralalia.xldutils.utils.StringUtils;
import com.renrinix.driver.utils.ImageUrlUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * 司机用户信息实体类
 */

public class UserInfo {

    private String id;
    /**
     * Gson reads this from "ordernum"; cardNum and carName below likewise come from "idCard" and
     * "model".
     */
    @SerializedName("ordernum")
    private int orderNum;
    private String name;
    private float score;
    @SerializedName("idCard")
    private String cardNum;
    private String headUrl;
    @SerializedName("cancel")
    private String cancel;//取消订单次数
    private ArrayList<Appraise> commentList;//好评总数以及好评列表

    @SerializedName("carNum")
    private String carNum;

    @SerializedName("model")
    private String carName;

    private ArrayList<DriverImage> imgList;//司机图片列表 【证照 | 车辆】

    private int totalCount;//总订单数

    private long driverAge;//驾龄（注册时间）

    private float average;//5星评价/总数加权平均值

    /**
     * A null list yields a new empty list that is not stored, so items added to the returned list
     * are lost; use setCommentList to keep changes.
     */
    public ArrayList<Appraise> getCommentList() {
        return commentList==null?new ArrayList<Appraise>():commentList;
    }

    public void setCommentList(ArrayList<Appraise> commentList) {
        this.commentList = commentList;
    }

    public UserInfo() {

    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getOrderNum() {
        return orderNum;
    }

    public void setOrderNum(int orderNum) {
        this.orderNum = orderNum;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public float getScore() {
        return score;
    }

    public void setScore(float score) {
        this.score = score;
    }

    public String getCardNum() {
        // Gives "" rather than null when no card number was loaded.
        return cardNum==null?"":cardNum;
    }

    public void setCardNum(String cardNum) {
        this.cardNum = cardNum;
    }

    /**
     * Only this getter converts; setHeadUrl and toString keep and print the raw value.
     */
    public String getHeadUrl() {
        return ImageUrlUtils.changeUrl(headUrl);
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    public String getCancel() {
        return cancel;
    }

    public void setCancel(String cancel) {
        this.cancel = cancel;
    }

    @Override
    public String toString() {
        // Leaves out the car, image, count, age and average fields.
        return "[UserInfo:id:" + id +
                ",orderNum:" + orderNum +
                ",name:" + name +
                ",score:" + score +
                ",cardNum:" + cardNum +
                ",headUrl:" + headUrl +
                ",cancel:" + cancel +
                ",commentList:" + commentList +
                "]";
    }

    public String getCarNum() {
        // Gives "" whenever StringUtils.isNull accepts the value, so callers always receive a
        // non-null string.
        return StringUtils.isNull(carNum)?"":carNum;
    }

    public void setCarNum(String carNum) {
        this.carNum = carNum;
    }

    public String getCarName() {
        return StringUtils.isNull(carName)?"":carName;
    }

    public void setCarName(String carName) {
        this.carName = carName;
    }


    public ArrayList<DriverImage> getImgList() {
        // Same behaviour as getCommentList: a null list gives a fresh, unstored empty list.
        return imgList==null?new ArrayList<DriverImage>():imgList;
    }

    public void setImgList(ArrayList<DriverImage> imgList) {
        this.imgList = imgList;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public long getDriverAge() {
        return driverAge;
    }

    /**
     * 获取司机入驻年限
     * @return 入驻年限描述
     */
    public String getDriverAgeStr() {
        // Counts calendar years only, so registering in December and reading in the next January
        // gives "1年". A timestamp in the current year or a later year keeps the default "1年", so
        // the result is never below one year.
        String str = "1年";
        Calendar c = Calendar.getInstance();
        int nowYear=c.get(Calendar.YEAR);
        // driverAge holds seconds, scaled by 1000 here to the milliseconds Date expects.
        c.setTime(new Date(driverAge * 1000));
        int year = c.get(Calendar.YEAR);
        if (nowYear-year>0) {
            str = nowYear-year+"年";
        }
        return str;
    }

    public void setDriverAge(long driverAge) {
        this.driverAge = driverAge;
    }

    public float getAverage() {
        return average;
    }

    public void setAverage(float average) {
        this.average = average;
    }
}
