/*
 * A dialog-style activity that can only be left through its tv_action button, which sets RESULT_OK
 * and calls closeAll. Taps outside the window and the back key are both ignored, and the window is
 * sized to 80% of mScreenWidth with a height that wraps its content.
 */
package com.renrinix.driver.ui;

import android.app.Activity;
import android.os.Build;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dralalia.xldutils.activitys.DialogActivity;
import com.renrinix.driver.R;

public class OtherLoginActivity extends DialogActivity {
    @Override
    protected int setContentLayout() {
        return R.layout.activity_other_login;
    }

    @Override
    protected void initView() {
        ButterKnife.bind(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            setFinishOnTouchOutside(false);   //点击外部不关闭
        }
    }

    @Override
    protected int exitAnim() {
        return R.anim.fade_out;
    }

    @Override
    protected void setLayout() {
        super.setLayout();
        // Example: with mScreenWidth at 1080 the window becomes 864 pixels wide; the int cast
        // drops any fraction.
        getWindow().setLayout((int) (mScreenWidth * 0.80), LinearLayout.LayoutParams.WRAP_CONTENT);
    }

    /**
     * An empty body that does not call super means the back key does not close this dialog.
     */
    @Override
    public void onBackPressed() {

    }

    @OnClick(R.id.tv_action)
    void onClick() {
        setResult(Activity.RESULT_OK);
        closeAll();
    }
}
