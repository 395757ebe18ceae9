/*
 * Builds a horizontal row of two TextViews in code. The constructor creates both through text(),
 * lays them out, then fills them from the leftText and rightText attributes, and setRightText
 * later replaces only the right one.
 */
package com.dralalia.xldutils.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dralalia.xldutils.R;

/**
 * A row with a label on the left and a value on the right; both come from the attributes leftText
 * and rightText, and the value can be set later with {@link #setRightText}.
 */
public class TwoTextLinearView extends LinearLayout {

    private final TextView leftText;
    private final TextView rightText;

    /**
     * Rows made in code get no XML attributes, so their value is usually supplied later through
     * setRightText.
     */
    public TwoTextLinearView(Context context) {
        this(context, null);
    }

    public TwoTextLinearView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // The label and the value differ only in their colour resource; text() gives both the same
        // 15sp size.
        leftText = text(context, R.color.textColor);
        rightText = text(context, R.color.textColor66);
        rightText.setGravity(Gravity.END);
        // The label keeps its natural width. The value has width 0 and weight 1, so it takes all
        // the remaining width, and its END gravity puts its text at the right edge however long
        // the label is.
        addView(leftText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(rightText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        // The attributes are read only after both views exist, so setText has targets. An
        // attribute left out gives null from getString, and setText(null) shows empty text.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TwoTextLinearView);
        leftText.setText(a.getString(R.styleable.TwoTextLinearView_leftText));
        rightText.setText(a.getString(R.styleable.TwoTextLinearView_rightText));
        // recycle returns the TypedArray, so it must not be read after this line.
        a.recycle();
    }

    private static TextView text(Context context, int colorRes) {
        TextView view = new TextView(context);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        view.setTextColor(ContextCompat.getColor(context, colorRes));
        return view;
    }

    public void setRightText(CharSequence text) {
        rightText.setText(text);
    }
}
