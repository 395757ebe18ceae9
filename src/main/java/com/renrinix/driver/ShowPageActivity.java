/*
 * Shows three full-screen image pages in a ViewPager. Only the last page has a visible enter
 * button. Tapping it stores "isFirst" as false in shared preferences and closes the activity.
 */
package com.renrinix.driver;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dralalia.xldutils.activitys.BaseActivity;
import com.dralalia.xldutils.adapter.RecyclingPagerAdapter;
import com.dralalia.xldutils.utils.SharedPreferencesUtils;
import com.dralalia.xldutils.view.utils.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class ShowPageActivity extends BaseActivity {

    @BindView(R.id.activity_show_page)
    ViewPager mViewPager;

    private RecyclingPagerAdapter<Integer> pagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_page);
        ButterKnife.bind(this);
        // The order of this list is the page order, and the last entry is the page that gets the
        // enter button.
        List<Integer> pages = new ArrayList<>();
        pages.add(R.mipmap.page1);
        pages.add(R.mipmap.page2);
        pages.add(R.mipmap.page3);
        pagerAdapter = new RecyclingPagerAdapter<Integer>(this, pages, R.layout.item_show_page) {
            @Override
            protected void onBind(int position, Integer page, ViewHolder holder) {
                // Index 2 is the last of the three pages, so this check has to change if pages are
                // added or removed.
                if (position == 2) {
                    // Both branches set visibility because the adapter recycles page views, and a
                    // recycled view would keep the previous page's setting.
                    holder.setVisibility(R.id.action_enter, View.VISIBLE);
                } else {
                    holder.setVisibility(R.id.action_enter, View.GONE);
                }
                ImageView imageView = holder.bind(R.id.image);
                imageView.setBackgroundResource(page);
                // The listener is attached on every page, but the button can only be tapped where
                // it is visible.
                holder.setOnClickListener(R.id.action_enter, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The flag is saved before finish(), so it is already stored when the
                        // activity goes away.
                        SharedPreferencesUtils.save("isFirst", false);
                        finish();
                    }
                });
            }
        };
        mViewPager.setAdapter(pagerAdapter);
    }
}
