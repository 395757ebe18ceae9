package com.dralalia.xldutils.activitys;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dralalia.xldutils.R;

import butterknife.ButterKnife;

/**
 * A screen under the library's title bar: a back button on the left, the title (text or image)
 * in the middle and added buttons on the right. The subclass's layout ({@link #setContentId()})
 * goes below the bar, its views are bound, and {@link #initView()} runs once the subclass's
 * onCreate is done.
 */
public abstract class TitleActivity extends BaseActivity {

    protected TitleBar titleBar;
    private LinearLayout rootView;

    protected abstract int setContentId();

    protected void initView() {
    }

    protected boolean showLeftButton() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_title);
        rootView = (LinearLayout) findViewById(R.id.title_root);
        titleBar = new TitleBar(findViewById(R.id.title_bar));
        getLayoutInflater().inflate(setContentId(), (ViewGroup) findViewById(R.id.title_content), true);
        ButterKnife.bind(this);
        titleBar.left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        hideLeftButton(!showLeftButton());
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        initView();
        super.onPostCreate(savedInstanceState);
    }

    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        titleBar.title.setText(title);
    }

    /** @param colorRes a colour resource for the title and the left button */
    @Override
    public void setTitleColor(int colorRes) {
        int color = ContextCompat.getColor(this, colorRes);
        titleBar.title.setTextColor(color);
        titleBar.left.setTextColor(color);
    }

    public void setTitleBackground(Drawable drawable) {
        titleBar.view.setBackground(drawable);
    }

    public void setTitleBackgroundResource(int res) {
        titleBar.view.setBackgroundResource(res);
    }

    public void hideLeftButton(boolean hide) {
        titleBar.left.setVisibility(hide ? View.GONE : View.VISIBLE);
    }

    /** Replaces the left button: its text (may be null), an icon left of the text, and its click. */
    public void setLeftButtonTextLeft(CharSequence text, int drawableLeftRes, View.OnClickListener listener) {
        titleBar.left.setText(text);
        titleBar.left.setCompoundDrawablesWithIntrinsicBounds(drawableLeftRes, 0, 0, 0);
        titleBar.left.setOnClickListener(listener);
        titleBar.left.setVisibility(View.VISIBLE);
    }

    public void addRightButton(String text, View.OnClickListener listener) {
        newRightButton(listener).setText(text);
    }

    public void addRightButton(int iconRes, View.OnClickListener listener) {
        newRightButton(listener).setCompoundDrawablesWithIntrinsicBounds(iconRes, 0, 0, 0);
    }

    private TextView newRightButton(View.OnClickListener listener) {
        TextView button = (TextView) getLayoutInflater().inflate(R.layout.item_title_right_button, titleBar.right, false);
        button.setOnClickListener(listener);
        titleBar.right.addView(button);
        return button;
    }

    public TextView getRightButton(int index) {
        return (TextView) titleBar.right.getChildAt(index);
    }

    protected void removeTitleBar() {
        rootView.removeView(titleBar.view);
    }

    /** Adds a view to the screen's column: index 0 is the title bar, index 1 the content. */
    protected void addView(int index, View view) {
        rootView.addView(view, index);
    }

    /** The views of the title bar. */
    public static class TitleBar {
        private final View view;
        private final TextView left;
        private final TextView title;
        private final ImageView titleImage;
        private final LinearLayout right;

        TitleBar(View view) {
            this.view = view;
            left = (TextView) view.findViewById(R.id.title_left);
            title = (TextView) view.findViewById(R.id.title_text);
            titleImage = (ImageView) view.findViewById(R.id.title_image);
            right = (LinearLayout) view.findViewById(R.id.title_right);
        }

        public ImageView getTitleImage() {
            return titleImage;
        }
    }
}
