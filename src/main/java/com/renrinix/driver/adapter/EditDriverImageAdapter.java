/*
 * Binds each DriverImage in a list to a tile, and its type decides how the tile looks. Type 2 is
 * an add button, and every other type is a photo with a remove control. The type also decides
 * which image URI is loaded and whether the upload progress bar shows. Taps on the two controls go
 * to one registered listener. Click handlers are set again on every bind, so a recycled view
 * reports the position it was last bound to.
 */
package com.renrinix.driver.adapter;

import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dralalia.xldutils.adapter.BaseRecyclerAdapter;
import com.dralalia.xldutils.adapter.util.ViewHolder;
import com.dralalia.xldutils.widget.VerticalProgressBar;
import com.renrinix.driver.R;
import com.renrinix.driver.bean.DriverImage;

import java.util.List;

public class EditDriverImageAdapter extends BaseRecyclerAdapter<DriverImage> {

    /**
     * One listener is shared by all rows. It is null until setOnItemClickListener is called, and
     * taps do nothing while it is null.
     */
    private OnItemClickListener listener;

    public EditDriverImageAdapter(List<DriverImage> mData) {
        super(mData, R.layout.item_edit_driver_image_layout);
    }

    @Override
    public void onBind(final int position, DriverImage driverImage, ViewHolder holder) {
        final SimpleDraweeView image = holder.bind(R.id.image);
        ImageView action_add = holder.bind(R.id.action_add);
        TextView action_close = holder.bind(R.id.action_close);
        VerticalProgressBar progressBar = holder.bind(R.id.progress_bar);

        // Type 2 shows the add icon and hides close with INVISIBLE, so close still takes up space.
        // Every other type removes the add icon with GONE and shows close.
        int type = driverImage.getType();
        if (type == 2) {
            action_add.setVisibility(View.VISIBLE);
            action_close.setVisibility(View.INVISIBLE);
            image.setVisibility(View.VISIBLE);
        } else {
            action_add.setVisibility(View.GONE);
            action_close.setVisibility(View.VISIBLE);
            image.setVisibility(View.VISIBLE);
        }

        // Type 0 shows the local file when there is one, otherwise the remote imgUrl. Type 1 shows
        // the local file only. Type 2 clears the URI, so a recycled view shows no earlier photo.
        if (type == 0) {
            if (driverImage.getLocalUrl() != null) {
                image.setImageURI(Uri.parse(driverImage.getLocalUrl()));
            } else {
                image.setImageURI(Uri.parse(driverImage.getImgUrl()));
            }
        } else if (type == 1) {
            image.setImageURI(Uri.parse(driverImage.getLocalUrl()));
        } else {
            image.setImageURI((Uri) null);
        }

        if (type == 1) {
            // The bar is filled with the remainder of the percent. A percent of 30 gives progress
            // 70, and because the cast truncates, 30.9 also gives 70.
            progressBar.setProgress(100 - (int) driverImage.getPercent());
            progressBar.setVisibility(View.VISIBLE);
        } else {
            progressBar.setVisibility(View.GONE);
        }

        action_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAddImageClick();
                }
            }
        });

        action_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Passes the position captured when the row was bound, not a live adapter
                    // position.
                    listener.onDeleteClick(position);
                }
            }
        });
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * onAddImageClick takes no index, while onDeleteClick receives the position of the bound row.
     */
    public interface OnItemClickListener {

        void onAddImageClick();

        void onDeleteClick(int pos);
    }
}
