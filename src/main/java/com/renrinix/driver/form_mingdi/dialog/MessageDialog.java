/*
 * Shows a two-button confirmation dialog as a DialogFragment. The message travels in the arguments
 * Bundle under "message", onCreateView puts it into the layout and wires the buttons, and
 * setOnButtonClickListener supplies the action for the confirm button.
 */
package com.renrinix.driver.form_mingdi.dialog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.renrinix.driver.R;

/**
 * Asks the driver to confirm a message: cancel closes it, confirm calls the listener (which
 * closes it).
 */
public class MessageDialog extends DialogFragment {

    /**
     * This listener is not kept in the arguments, so a dialog recreated by the system has none
     * until it is set again.
     */
    private OnButtonClickListener mOnButtonClickListener;

    public MessageDialog() {
    }

    /**
     * The message is stored in the arguments rather than in a field, so the fragment reads it back
     * from there in onCreateView.
     */
    public MessageDialog(String message) {
        Bundle args = new Bundle();
        args.putString("message", message);
        setArguments(args);
    }

    public void setOnButtonClickListener(OnButtonClickListener onButtonClickListener) {
        mOnButtonClickListener = onButtonClickListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The title feature is removed here, before the dialog's content is set; requesting it
        // after that is not allowed.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // With the no-argument constructor there are no arguments, so the message falls back to
        // "".
        View view = inflater.inflate(R.layout.dialog_message, container, false);
        ((TextView) view.findViewById(R.id.tv_message)).setText(getArguments() == null ? "" : getArguments().getString("message"));
        view.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        view.findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm does not dismiss the dialog, so the listener has to close it. With no
                // listener set, the button does nothing.
                if (mOnButtonClickListener != null) {
                    mOnButtonClickListener.onConfirmClick();
                }
            }
        });
        return view;
    }

    public interface OnButtonClickListener {
        void onConfirmClick();
    }
}
