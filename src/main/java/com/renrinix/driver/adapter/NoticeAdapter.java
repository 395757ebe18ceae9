/*
 * Binds Message items into the same row layout as MessageAdapter, but as notices. The mark field
 * is loaded as the picture URI, content is the one-line text, and an unread marker shows unless
 * isRead equals 1.
 */
package com.renrinix.driver.adapter;

import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dralalia.xldutils.adapter.HeaderAndFooterRecyclerAdapter;
import com.dralalia.xldutils.adapter.util.ViewHolder;
import com.renrinix.driver.R;
import com.renrinix.driver.bean.Message;

import java.util.List;

public class NoticeAdapter extends HeaderAndFooterRecyclerAdapter<Message> {

    public NoticeAdapter(List<Message> mData) {
        super(mData, R.layout.item_message_layout);
    }

    @Override
    public void onBind(int position, Message message, ViewHolder holder) {
        SimpleDraweeView imageView = holder.bind(R.id.imageView);
        // Here mark is treated as an image address and parsed into a Uri.
        imageView.setImageURI(Uri.parse(message.getMark()));

        holder.setText(R.id.tv_title, message.getTitle());
        holder.setText(R.id.tv_time, message.getAddTime());

        TextView tv_content = holder.bind(R.id.tv_content);
        tv_content.setText(message.getContent());
        tv_content.setMaxLines(1);
        tv_content.setEllipsize(TextUtils.TruncateAt.END);

        // Only isRead == 1 hides the marker; a value of 0, or any other value, shows it.
        holder.bind(R.id.tv_tips).setVisibility(message.getIsRead() == 1 ? View.GONE : View.VISIBLE);
    }
}
