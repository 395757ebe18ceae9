/*
 * Dialog that shows a caller-supplied RecyclerView adapter in a vertical list, with a close button
 * and a confirm button. Callers must pass the adapter through setAdapter before the dialog is
 * first shown, because onCreate attaches it only once, on first creation. An adapter set later is
 * stored but not attached. Confirm dismisses the dialog and then passes the clicked view to the
 * listener set through setOnOkClickListener.
 */
package com.renrinix.driver.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dralalia.xldutils.utils.Utils;
import com.renrinix.driver.R;

public class ChooseRoleDialog extends AlertDialog {

    TextView action_sure;
    RecyclerView mRecyclerView;
    View.OnClickListener listener;
    /**
     * Starts at 0; getRole returns this field as-is.
     */
    int role = 0;
    private RecyclerView.Adapter adapter;

    public ChooseRoleDialog(@NonNull Context context) {
        super(context);
    }

    public ChooseRoleDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }

    public ChooseRoleDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_choose_role);
        action_sure = (TextView) findViewById(R.id.action_sure);
        View action_close = findViewById(R.id.action_close);
        mRecyclerView = (RecyclerView) findViewById(R.id.mRecyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Attaches the adapter only if it was supplied before this first creation.
        if(adapter != null){
            Utils.systemErr("123123");
            mRecyclerView.setAdapter(adapter);
        }

        action_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        action_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismiss runs before the callback, so the listener runs with the dialog already
                // closing.
                dismiss();
                if (listener != null) {
                    listener.onClick(view);
                }
            }
        });
    }

    /**
     * Stores the adapter for onCreate to attach, so call this before show().
     */
    public void setAdapter(RecyclerView.Adapter adapter) {
        this.adapter = adapter;
    }

    public void setOnOkClickListener(View.OnClickListener listener){
        this.listener = listener;
    }

    public int getRole(){
        return role;
    }

    @Override
    public void show(){
        super.show();
    }
}
