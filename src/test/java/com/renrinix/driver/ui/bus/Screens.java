package com.renrinix.driver.ui.bus;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dralalia.xldutils.utils.SharedPreferencesUtils;
import com.dralalia.xldutils.view.SwipeRefreshRecyclerLayout;

import java.util.concurrent.Callable;

/** What the bus and carpool screen tests share: a signed-in driver, waiting for answers, list rows. */
public class Screens {

    /** Signs the driver in as SignInActivity saves it. */
    public static void signIn(String id, int role) {
        SharedPreferencesUtils.save("userId", id);
        SharedPreferencesUtils.save("userRole", role);
        SharedPreferencesUtils.save("userIsLogin", true);
    }

    /** Lets the main looper run (answers come on it) until the condition holds. */
    public static void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 500 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The list of a list screen. */
    public static RecyclerView list(Activity activity) {
        return ((SwipeRefreshRecyclerLayout) activity.findViewById(com.dralalia.xldutils.R.id.swipe_refresh_recycler_layout)).getRecyclerView();
    }

    /** The row at this adapter position, all rows laid out. */
    public static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(50000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 50000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
