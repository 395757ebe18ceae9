/*
 * Shows a message as a short Android toast, keeping only the application context, so any context
 * may create one.
 */
package com.dralalia.xldutils.utils;

import android.content.Context;

/**
 * Short toast of a message: {@code Toast.create(context).show(msg)}.
 */
public class Toast {

    private final Context context;

    private Toast(Context context) {
        this.context = context.getApplicationContext();
    }

    public static Toast create(Context context) {
        return new Toast(context);
    }

    public void show(CharSequence msg) {
        android.widget.Toast.makeText(context, msg, android.widget.Toast.LENGTH_SHORT).show();
    }
}
