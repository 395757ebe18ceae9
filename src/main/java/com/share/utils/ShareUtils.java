package com.share.utils;

import android.app.Activity;
import android.content.Intent;

/**
 * Shares a link: hands its title and address on to the system's share sheet, where the person
 * picks the app to send it with.
 */
public class ShareUtils {

    public static void share(Activity activity, String title, String text, String url) {
        Intent intent = new Intent(Intent.ACTION_SEND)
                .setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, text)
                .putExtra(Intent.EXTRA_TEXT, title + "\n" + url);
        activity.startActivity(Intent.createChooser(intent, text));
    }
}
