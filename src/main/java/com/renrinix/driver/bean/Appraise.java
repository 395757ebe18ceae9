package com.renrinix.driver.bean;

/**
 * A passenger's appraisal of the driver: when, what and the score.
 */
public class Appraise {

    private String timeStr;
    private String content;
    private float score;

    public String getTimeStr() {
        return timeStr;
    }

    public String getContent() {
        return content;
    }

    public float getScore() {
        return score;
    }
}
