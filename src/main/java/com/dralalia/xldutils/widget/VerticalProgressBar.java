package com.dralalia.xldutils.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A bar that fills its height from the bottom by progress out of 100, in translucent black; laid
 * over an image, it shades the part still to upload.
 */
public class VerticalProgressBar extends View {

    private static final int MAX = 100;

    private final Paint paint = new Paint();
    private int progress;

    public VerticalProgressBar(Context context) {
        this(context, null);
    }

    public VerticalProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0x80000000);
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int top = getHeight() - getHeight() * progress / MAX;
        canvas.drawRect(0, top, getWidth(), getHeight(), paint);
    }
}
