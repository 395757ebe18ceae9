package com.dralalia.xldutils.utils;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import java.util.Calendar;

/**
 * Shows the app's dialogs: a notice with a confirm (and optional cancel) button, and a date picker.
 * Each call shows its dialog.
 */
public class DialogUtils {

    /** A cancelable notice with the positive button and a cancel button that only closes it. */
    public static void createNoticeDialog(Context context, String title, String message, String positiveText,
                                          DialogInterface.OnClickListener onPositive) {
        createNoticeDialog(context, title, message, true, positiveText, "取消", onPositive, null);
    }

    /** A null negativeText leaves out the negative button; null listeners only close the dialog. */
    public static void createNoticeDialog(Context context, String title, String message, boolean cancelable,
                                          String positiveText, String negativeText,
                                          DialogInterface.OnClickListener onPositive,
                                          DialogInterface.OnClickListener onNegative) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(cancelable)
                .setPositiveButton(positiveText, onPositive);
        if (negativeText != null) {
            builder.setNegativeButton(negativeText, onNegative);
        }
        builder.show();
    }

    /** A date picker that starts at today; the listener gets a 0-based month. */
    public static void createTimeDialog(Context context, DatePickerDialog.OnDateSetListener listener) {
        Calendar c = Calendar.getInstance();
        new DatePickerDialog(context, listener, c.get(Calendar.YEAR), c.get(Calendar.MONTH),
                c.get(Calendar.DAY_OF_MONTH)).show();
    }
}
