/*
 * Subclasses get a self reference and the screen width from onCreate, and a status bar styled in
 * onPostCreate, after their content is set. They also get one loading dialog, made on first use
 * and shared by showDialog and dismissDialog. onDestroy marks the screen destroyed before it
 * closes the dialog, so a later showDialog call from a late callback does nothing.
 */
package com.dralalia.xldutils.activitys;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Toast;

import com.gyf.barlibrary.ImmersionBar;

/**
 * Base of every screen: context, screen width, a loading dialog, toasts and the status bar. It sets
 * no layout and binds no views: subclasses do both.
 */
public class BaseActivity extends AppCompatActivity {

    protected Activity mContext;
    protected int mScreenWidth;
    /**
     * Set only in onDestroy; showDialog checks it together with isFinishing so that no dialog is
     * shown on a closing window.
     */
    protected boolean isDestroy;
    private ProgressDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        mScreenWidth = getResources().getDisplayMetrics().widthPixels;
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // After the subclass has set its content, so that fitsSystemWindows reaches it.
        initImmersionBar();
    }

    public void initImmersionBar() {
        ImmersionBar.with(this).statusBarDarkFont(true).init();
    }

    public boolean isDestroy() {
        return isDestroy;
    }

    /**
     * Makes the dialog on first use and reuses it after that. A second call while it shows does
     * nothing, and touching outside does not close it.
     */
    public void showDialog() {
        if (isDestroy || isFinishing()) {
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(this);
            loadingDialog.setCanceledOnTouchOutside(false);
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    public void dismissDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Posts to the UI thread so that background callbacks can call it. The toast uses the
     * application context.
     */
    public void showToast(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    protected void gone(View... views) {
        for (View view : views) {
            view.setVisibility(View.GONE);
        }
    }

    protected void visible(View... views) {
        for (View view : views) {
            view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Unchecked cast to whatever type the caller assigns to. A wrong type fails with
     * ClassCastException at the assignment, and an id not in the layout gives null.
     */
    @SuppressWarnings("unchecked")
    protected <V extends View> V bind(int id) {
        return (V) findViewById(id);
    }

    @Override
    protected void onDestroy() {
        // Set before dismissing, so a showDialog that arrives afterwards returns early.
        isDestroy = true;
        dismissDialog();
        super.onDestroy();
    }
}
