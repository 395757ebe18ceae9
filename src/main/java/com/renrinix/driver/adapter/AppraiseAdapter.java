/*
 * Binds each Appraise to a row, showing its time string and content text and drawing its score as
 * the rating of a RatingBar.
 */
package com.renrinix.driver.adapter;

import android.widget.RatingBar;

import com.dralalia.xldutils.adapter.HeaderAndFooterRecyclerAdapter;
import com.dralalia.xldutils.adapter.util.ViewHolder;
import com.renrinix.driver.R;
import com.renrinix.driver.bean.Appraise;

import java.util.List;

public class AppraiseAdapter extends HeaderAndFooterRecyclerAdapter<Appraise> {

    public AppraiseAdapter(List<Appraise> mData) {
        super(mData, R.layout.view_appraise_layout);
    }

    @Override
    public void onBind(int position, Appraise appraise, ViewHolder holder) {
        holder.setText(R.id.tv_time, appraise.getTimeStr());
        holder.setText(R.id.tv_content, appraise.getContent());
        RatingBar rb_score = holder.bind(R.id.rb_score);
        // The star count shown depends on the RatingBar's own maximum and step size set in the
        // layout.
        rb_score.setRating(appraise.getScore());
    }
}
