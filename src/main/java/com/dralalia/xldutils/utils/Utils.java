package com.dralalia.xldutils.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.text.Editable;

import java.io.File;
import java.util.UUID;

/**
 * Small helpers: debug print, file suffix, phone number check, toast, device id, app version,
 * dialer and the money input rule.
 */
public class Utils {

    public static void systemErr(Object o) {
        System.err.println(o);
    }

    /** The file name's extension without the dot, or "" when it has none. */
    public static String getFileSuffix(File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1);
    }

    /** A Chinese mobile number: 11 digits starting with 1. False for null. */
    public static boolean isPhoneNumber(String phone) {
        return StringUtils.isPhoneNumberValid(phone);
    }

    public static void showToast(Context context, String msg) {
        Toast.create(context).show(msg);
    }

    /** A UUID made from the device's ANDROID_ID, the same on every call on one device. */
    public static String getUUID(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return UUID.nameUUIDFromBytes(String.valueOf(androidId).getBytes()).toString();
    }

    /** The app's versionName, or "" when the package is not found. */
    public static String getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** Opens the dialer with the number filled in; the person places the call. */
    public static void callPhone(Context context, String phone) {
        context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
    }

    /**
     * Keeps a money input to at most decimals digits after the point and a value of at most max:
     * extra decimals are cut, and a digit that passes max is removed with a toast.
     */
    public static void inputMoneyString(Context context, Editable s, int decimals, int max) {
        String text = s.toString();
        int point = text.indexOf('.');
        if (point >= 0 && text.length() - point - 1 > decimals) {
            s.delete(point + decimals + 1, text.length());
            return;
        }
        try {
            if (text.length() > 0 && Double.parseDouble(text) > max) {
                s.delete(text.length() - 1, text.length());
                showToast(context, "金额不能超过" + max);
            }
        } catch (NumberFormatException e) {
            // Not a number yet (e.g. a lone "."): left as typed.
        }
    }
}
