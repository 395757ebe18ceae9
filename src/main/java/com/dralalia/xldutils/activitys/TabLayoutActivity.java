/*
 * Builds a FragmentPagerAdapter that takes its page count and titles from one getTitles call and
 * its pages from getFragment. It then links the tab strip to the pager, so taps and swipes stay in
 * step.
 */
package com.dralalia.xldutils.activitys;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.dralalia.xldutils.R;

/**
 * A titled screen of tabs: tab i shows title i of {@link #getTitles()} and the page
 * {@link #getFragment(int)}.
 */
public abstract class TabLayoutActivity extends TitleActivity {

    protected abstract Fragment getFragment(int position);

    protected abstract String[] getTitles();

    @Override
    protected int setContentId() {
        return R.layout.activity_tab_layout;
    }

    @Override
    protected void initView() {
        super.initView();
        // Read once and captured, so the tab count is fixed when initView runs. getFragment must
        // handle every index below titles.length.
        final String[] titles = getTitles();
        ViewPager viewPager = (ViewPager) findViewById(R.id.view_pager);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // FragmentPagerAdapter keeps the fragments it has made in the fragment manager, so
                // it asks here only for pages not created yet.
                return getFragment(position);
            }

            @Override
            public int getCount() {
                return titles.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        });
        ((TabLayout) findViewById(R.id.tab_layout)).setupWithViewPager(viewPager);
    }
}
