/*
 * Loads each DriverImage's URL into a SimpleDraweeView cell in a grid or list of driver photos.
 */
package com.renrinix.driver.adapter;

import android.net.Uri;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dralalia.xldutils.adapter.BaseRecyclerAdapter;
import com.dralalia.xldutils.adapter.util.ViewHolder;
import com.renrinix.driver.R;
import com.renrinix.driver.bean.DriverImage;

import java.util.List;

public class DriverImageAdapter extends BaseRecyclerAdapter<DriverImage> {

    public DriverImageAdapter(List<DriverImage> mData) {
        super(mData, R.layout.item_driver_image_layout);
    }

    @Override
    public void onBind(int position, DriverImage driverImage, ViewHolder holder) {
        SimpleDraweeView imageView = holder.bind(R.id.image);
        // The URL string is parsed as is, and the drawee view loads from whatever it holds.
        imageView.setImageURI(Uri.parse(driverImage.getImgUrl()));
    }
}
