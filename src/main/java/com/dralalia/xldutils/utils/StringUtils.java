package com.dralalia.xldutils.utils;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

/**
 * String checks, masks of phone and ID card numbers, and coloured or sized spans of text.
 */
public class StringUtils {

    /** True for null, blank and the text "null" (a missing value from the server). */
    public static boolean isNull(String s) {
        return s == null || s.trim().length() == 0 || "null".equalsIgnoreCase(s.trim());
    }

    /** A Chinese mobile number: 11 digits starting with 1. False for null. */
    public static boolean isPhoneNumberValid(String phone) {
        return phone != null && phone.matches("1\\d{10}");
    }

    /** Keeps the first 3 and last 4 characters, e.g. 138****1234; null gives "". */
    public static String hidePhoneNumber(String phone) {
        if (phone == null || phone.length() < 7) {
            return phone == null ? "" : phone;
        }
        return phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4);
    }

    /** Keeps the first 4 and last 4 characters and masks the rest; null gives "". */
    public static String hideIDCardNumber(String number) {
        if (number == null || number.length() <= 8) {
            return number == null ? "" : number;
        }
        StringBuilder sb = new StringBuilder(number.substring(0, 4));
        for (int i = 8; i < number.length(); i++) {
            sb.append('*');
        }
        return sb.append(number.substring(number.length() - 4)).toString();
    }

    /** The text with [start, end) in the colour resource colorRes. */
    public static Spannable getSpannableString(Context context, String text, int start, int end, int colorRes) {
        SpannableString span = new SpannableString(text);
        span.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, colorRes)), start, end,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }

    /** As above, and [start, end) also at textSize dp. */
    public static Spannable getSpannableString(Context context, String text, int start, int end, int colorRes, int textSize) {
        return getSizeSpanString(getSpannableString(context, text, start, end, colorRes), start, end, textSize);
    }

    /** Sets [start, end) of span to size dp and returns it. */
    public static Spannable getSizeSpanString(Spannable span, int start, int end, int size) {
        span.setSpan(new AbsoluteSizeSpan(size, true), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }
}
