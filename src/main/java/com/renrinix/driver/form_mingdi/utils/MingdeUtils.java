package com.renrinix.driver.form_mingdi.utils;

import com.dralalia.xldutils.utils.SharedPreferencesUtils;

public class MingdeUtils {

    /** The signed-in driver's id, saved at sign-in; empty when there is none. */
    public static String getDriverID() {
        return SharedPreferencesUtils.getString("userId");
    }

    /** A server time in seconds (10 digits) as milliseconds; milliseconds and 0 stay as they are. */
    public static long complementingTime(long time) {
        return time > 0 && time < 100000000000L ? time * 1000 : time;
    }
}
