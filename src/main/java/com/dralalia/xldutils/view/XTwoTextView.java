/*
 * Builds a centred vertical pair of TextViews in code, a smaller caption above a larger value. The
 * constructor creates both through text(), adds them, and fills them from the topText and
 * bottomText attributes; the two setters replace either line later.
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
 * Two centred lines, a caption on top and a value below (e.g. "服务次数" over "12"); both come from
 * the attributes topText and bottomText and can be set later.
 */
public class XTwoTextView extends LinearLayout {

    private final TextView topText;
    private final TextView bottomText;

    public XTwoTextView(Context context) {
        this(context, null);
    }

    public XTwoTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // VERTICAL plus CENTER gravity centres both lines horizontally and also centres the pair
        // inside any extra height.
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        // The caption is 13sp and the value 16sp, and each has its own colour resource.
        topText = text(context, R.color.textColor66, 13);
        bottomText = text(context, R.color.textColor, 16);
        // With a vertical orientation the order of addView is the top-to-bottom order, so the
        // caption must be added first.
        addView(topText);
        addView(bottomText);

        // An attribute left out gives null from getString, which leaves that line empty. recycle
        // then returns the array, so it must not be read afterwards.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.XTwoTextView);
        topText.setText(a.getString(R.styleable.XTwoTextView_topText));
        bottomText.setText(a.getString(R.styleable.XTwoTextView_bottomText));
        a.recycle();
    }

    private static TextView text(Context context, int colorRes, int sp) {
        TextView view = new TextView(context);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        view.setTextColor(ContextCompat.getColor(context, colorRes));
        return view;
    }

    public void setTopText(CharSequence text) {
        topText.setText(text);
    }

    public void setBottomText(CharSequence text) {
        bottomText.setText(text);
    }
}
