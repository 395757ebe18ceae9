package com.dralalia.xldutils.activitys;

import android.os.Bundle;
import android.view.Gravity;

/**
 * A screen shown as a dialog (a dialog theme in the manifest): the subclass's layout
 * ({@link #setContentLayout()}), then {@link #setLayout()} for the window's size, then
 * {@link #initView()}. Closing it plays {@link #exitAnim()}.
 */
public abstract class DialogActivity extends BaseActivity {

    protected abstract int setContentLayout();

    protected abstract void initView();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(setContentLayout());
        setLayout();
        initView();
    }

    /** The window's size and place: centred, by default as wide as its content. */
    protected void setLayout() {
        getWindow().setGravity(Gravity.CENTER);
    }

    protected int exitAnim() {
        return 0;
    }

    public void setCancelOnTouchOutside(boolean cancel) {
        setFinishOnTouchOutside(cancel);
    }

    /** Closes the dialog; a result already set goes back to the caller. */
    public void closeAll() {
        finish();
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, exitAnim());
    }
}
