/*
 * One selectable calendar day, keyed by a yyyy-MM-dd string read from the JSON time field. It
 * holds a checked flag and a cached day of the week, and as a Parcelable it can be passed between
 * components. getWeek, getShortTime and getMillisTime parse the date string on each call. Each of
 * them has its own fallback for an empty or unparseable string. The parcel is written and read in
 * the same order: week, name, then check as a byte.
 */
package com.renrinix.driver.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.dralalia.xldutils.utils.TimeUtils;

import java.util.Calendar;
import java.util.Date;

public class CharterBusDay implements Parcelable {
    @Expose
    private int week = -1;// 星期几
    @SerializedName("time")
    private String name;// yyyy-MM-dd
    private boolean check = false;

    public static final Creator<CharterBusDay> CREATOR = new Creator<CharterBusDay>() {
        @Override
        public CharterBusDay createFromParcel(Parcel in) {
            return new CharterBusDay(in);
        }

        @Override
        public CharterBusDay[] newArray(int size) {
            return new CharterBusDay[size];
        }
    };

    public CharterBusDay() {
    }

    protected CharterBusDay(Parcel in) {
        week = in.readInt();
        name = in.readString();
        check = in.readByte() != 0;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Recomputes week from name on every call and overwrites any value given to setWeek.
     * Calendar.DAY_OF_WEEK gives 1 for Sunday up to 7 for Saturday. An empty or unparseable name
     * stores -1.
     */
    public int getWeek() {
        if (TextUtils.isEmpty(name)) {
            week = -1;
            return week;
        }
        Date d = TimeUtils.getTimeByYMD(name);
        if (d == null) {
            week = -1;
            return week;
        }
        Calendar c = Calendar.getInstance();
        c.setTime(d);
        week = c.get(Calendar.DAY_OF_WEEK);
        return week;
    }

    public void setWeek(int week) {
        this.week = week;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    public String getShortTime() {
        if (TextUtils.isEmpty(name))
            return "";
        Date d = TimeUtils.getTimeByYMD(name);
        // An unparseable name gives an empty string rather than null.
        return d == null ? "" : TimeUtils.getCurrentTimeMMDD(d);
    }

    /**
     * Falls back to the current time when name is empty or cannot be parsed, so no special failure
     * value is ever returned.
     */
    public long getMillisTime() {
        if (TextUtils.isEmpty(name)) {
            return System.currentTimeMillis();
        }
        Date d = TimeUtils.getTimeByYMD(name);
        return d == null ? System.currentTimeMillis() : d.getTime();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(week);
        dest.writeString(name);
        // The boolean is stored as the byte 1 or 0, and the Parcel constructor reads any nonzero
        // byte as true.
        dest.writeByte((byte) (check ? 1 : 0));
    }

    @Override
    public String toString() {
        return "CharterBusDay{" +
                "week=" + week +
                ", name='" + name + '\'' +
                ", check=" + check +
                '}';
    }
}
