/*
 * Fills the six view fields of a LookPassengerAdapter.ViewHolder from an inflated item view and
 * clears them again. The constructor does the lookups, and unbind() nulls every field and drops
 * the target, so the object cannot be used after that.
 */
package com.renrinix.driver.form_mingdi.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.renrinix.driver.R;

public class LookPassengerAdapter$ViewHolder_ViewBinding<T extends LookPassengerAdapter.ViewHolder> implements Unbinder {
    protected T target;

    @UiThread
    public LookPassengerAdapter$ViewHolder_ViewBinding(T target, View source) {
        this.target = target;

        // Each lookup throws if the id is absent from the layout or the view has another class, so
        // the layout and the field types must agree.
        target.mSdvPortrait = Utils.findRequiredViewAsType(source, R.id.sdv_portrait, "field 'mSdvPortrait'", SimpleDraweeView.class);
        target.mTvTimePeople = Utils.findRequiredViewAsType(source, R.id.tv_time_people, "field 'mTvTimePeople'", TextView.class);
        target.mTvStartOrigin = Utils.findRequiredViewAsType(source, R.id.tv_start_origin, "field 'mTvStartOrigin'", TextView.class);
        target.mTvDestination = Utils.findRequiredViewAsType(source, R.id.tv_destination, "field 'mTvDestination'", TextView.class);
        target.mIvCall = Utils.findRequiredViewAsType(source, R.id.iv_call, "field 'mIvCall'", ImageView.class);
        target.mTvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'mTvName'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A null target means unbind() already ran; a second call fails instead of passing
        // silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mSdvPortrait = null;
        target.mTvTimePeople = null;
        target.mTvStartOrigin = null;
        target.mTvDestination = null;
        target.mIvCall = null;
        target.mTvName = null;

        // Dropping the target last is what makes a repeated unbind() fail.
        this.target = null;
    }
}
