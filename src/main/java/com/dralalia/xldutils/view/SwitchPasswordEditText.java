/*
 * A password field built as a FrameLayout that inflates its own layout: a TextInputLayout wrapping
 * an EditText, plus a TextView that toggles whether the password is shown. Every constructor ends
 * in init, which finds the children, applies the optional XML attributes and wires the toggle. The
 * showPassword field, the toggle's selected state and the EditText's transformation method are
 * kept in step only through showPassword(boolean).
 */
package com.dralalia.xldutils.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.support.design.widget.TextInputLayout;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dralalia.xldutils.R;

public class SwitchPasswordEditText extends FrameLayout {

    /**
     * Starts false, so a false showPassword attribute at init changes nothing and the first masked
     * or plain look comes from the inflated layout.
     */
    private boolean showPassword = false;

    private TextInputLayout tl_password;
    private EditText        et_password;
    private TextView        action_switch;

    public SwitchPasswordEditText(Context context) {
        super(context);
        init(context, null);
    }

    public SwitchPasswordEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public SwitchPasswordEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public SwitchPasswordEditText(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    void init(Context context, AttributeSet attrs) {
        // attachToRoot is true, so the inflated views become children of this FrameLayout and the
        // findViewById calls below can reach them.
        LayoutInflater.from(context).inflate(R.layout.view_switch_password_edit_text, this, true);

        tl_password = (TextInputLayout) findViewById(R.id.tl_password);
        et_password = (EditText) findViewById(R.id.et_password);
        action_switch = (TextView) findViewById(R.id.action_switch);

        // With null attrs, as from the one-argument constructor, the hint, length filter and
        // initial visibility all stay as the layout defines them.
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SwitchPasswordEditText);
            String hint = typedArray.getString(R.styleable.SwitchPasswordEditText_android_hint);
            if (!TextUtils.isEmpty(hint)) {
                tl_password.setHint(hint);
            }
            // An absent maxLength falls back to 18. A value of 0 or less skips the filter, and
            // setFilters replaces any filters the layout set rather than adding to them.
            int length = typedArray.getInt(R.styleable.SwitchPasswordEditText_android_maxLength, 18);
            if (length > 0) {
                et_password.setFilters(new InputFilter[]{new InputFilter.LengthFilter(length)});
            }
            showPassword(typedArray.getBoolean(R.styleable.SwitchPasswordEditText_showPassword, false));
            // The TypedArray must be recycled only after every attribute above has been read.
            typedArray.recycle();
        }

        action_switch.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showPassword(!showPassword);
            }
        });
    }

    /**
     * With isShow false the error area is disabled, but errorMsg is still passed through to the
     * layout.
     */
    public void setError(boolean isShow, CharSequence errorMsg) {
        tl_password.setErrorEnabled(isShow);
        tl_password.setError(errorMsg);
    }

    public void addTextWatcher(TextWatcher textWatcher) {
        et_password.addTextChangedListener(textWatcher);
    }

    /**
     * Does nothing when the state already matches. The toggle view is selected while the password
     * is shown.
     */
    public void showPassword(boolean isShow) {
        if (showPassword != isShow) {
            showPassword = isShow;
            // The caret position is read before the transformation swap and restored after it, so
            // the caret stays where the user left it.
            int selection = et_password.getSelectionEnd();
            action_switch.setSelected(isShow);
            if (isShow) {
                // A null transformation method shows the text as typed.
                et_password.setTransformationMethod(null);
            } else {
                et_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
            et_password.setSelection(selection);
        }
    }
}
