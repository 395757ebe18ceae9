/*
 * Dialog shown for a new order that can appear over the lock screen and wake the display. The
 * order-status button disables the keyguard and opens MainActivity. onDestroy re-enables the
 * keyguard, so it stays disabled only while this screen exists.
 */
package com.renrinix.driver.ui;

import android.app.KeyguardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dralalia.xldutils.activitys.DialogActivity;
import com.dralalia.xldutils.utils.ActivityUtil;
import com.renrinix.driver.R;

public class NewOrder4LockedActivity extends DialogActivity {
    @BindView(R.id.tv_closeOrderView)
    TextView tv_closeOrderView;
    /**
     * Set only when the order-status button is tapped, and null otherwise.
     */
    private KeyguardManager.KeyguardLock mKeyguardLock;

    @Override
    protected int setContentLayout() {
        return R.layout.activity_new_order4_locked;
    }

    @Override
    protected void initView() {
        // Taps outside the dialog do not dismiss it.
        setCancelOnTouchOutside(false);
        ButterKnife.bind(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
         // The flags are added before super.onCreate, so the window already has them when the base
         // dialog sets up its content. Together they turn the screen on, keep it on, and show the
         // window above the keyguard.
         getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON |
                 WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                 WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                 WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // disableKeyguard is undone only when the order-status button was used.
        if (mKeyguardLock != null) {
            mKeyguardLock.reenableKeyguard();
        }
    }

    @OnClick({R.id.tv_order_status, R.id.tv_closeOrderView})
    void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.tv_order_status:
                KeyguardManager mKeyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
                // The lock screen is disabled before MainActivity opens so the main screen is
                // reachable, until this screen is destroyed. Unlike the close button, this path
                // does not finish this screen.
                mKeyguardLock = mKeyguardManager.newKeyguardLock("");
                mKeyguardLock.disableKeyguard();
                ActivityUtil.create(this).go(MainActivity.class).start();

                break;
            case R.id.tv_closeOrderView:
                finish();
                break;
        }
    }
}
