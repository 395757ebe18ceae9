/*
 * Builds a ViewPager whose pages come from a recycling adapter over the url list, and each page's
 * image view loads its parsed address. A missing extra becomes an empty list, so the pager shows
 * no pages.
 */
package com.dralalia.xldutils.activitys;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.dralalia.xldutils.R;
import com.dralalia.xldutils.adapter.RecyclingPagerAdapter;
import com.dralalia.xldutils.view.utils.ViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;

/**
 * Shows the pictures at the addresses in the extra "urls", one page each, over the whole screen.
 */
public class ImagePagerActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_pager);
        ArrayList<String> urls = getIntent().getStringArrayListExtra("urls");
        if (urls == null) {
            urls = new ArrayList<>();
        }
        ((ViewPager) findViewById(R.id.view_pager)).setAdapter(
                new RecyclingPagerAdapter<String>(this, urls, R.layout.item_image_pager) {
                    // Runs for new and reused page views alike, so it always sets the image again.
                    @Override
                    protected void onBind(int position, String url, ViewHolder holder) {
                        ((SimpleDraweeView) holder.bind(R.id.image)).setImageURI(Uri.parse(url));
                    }
                });
    }
}
