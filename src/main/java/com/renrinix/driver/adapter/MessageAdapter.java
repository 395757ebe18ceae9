/*
 * Binds Message items into the shared message row layout as plain text entries: title, add time
 * and a one-line mark. The picture view and the tips view are hidden on every row.
 */
package com.renrinix.driver.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dralalia.xldutils.adapter.HeaderAndFooterRecyclerAdapter;
import com.dralalia.xldutils.adapter.util.ViewHolder;
import com.renrinix.driver.R;
import com.renrinix.driver.bean.Message;

import java.util.List;

public class MessageAdapter extends HeaderAndFooterRecyclerAdapter<Message> {

    public MessageAdapter(List<Message> mData) {
        super(mData, R.layout.item_message_layout);
    }

    @Override
    public void onBind(int position, Message message, ViewHolder holder) {
        SimpleDraweeView imageView = holder.bind(R.id.imageView);
        // Hidden on every bind, so this list never shows the picture view that the layout
        // provides.
        imageView.setVisibility(View.GONE);

        holder.setText(R.id.tv_title, message.getTitle());
        holder.setText(R.id.tv_time, message.getAddTime());

        TextView tv_content = holder.bind(R.id.tv_content);
        // The content line shows the mark field, not content, cut to one line that ends with an
        // ellipsis.
        tv_content.setText(message.getMark());
        tv_content.setMaxLines(1);
        tv_content.setEllipsize(TextUtils.TruncateAt.END);

        holder.bind(R.id.tv_tips).setVisibility(View.GONE);
    }
}
