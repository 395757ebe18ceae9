/*
 * Connects each of the eight TextView fields of an order row holder to the view with the matching
 * id in that row, and later clears them. The constructor fills the fields through
 * Utils.findRequiredViewAsType, which throws if an id is absent or is not a TextView, naming the
 * field in its message. unbind then nulls the same fields and drops the target.
 */
package com.renrinix.driver.form_mingdi.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renrinix.driver.R;

public class OrderAdapter$ViewHolder_ViewBinding<T extends OrderAdapter.ViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public OrderAdapter$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.mTvOrderTime = Utils.findRequiredViewAsType(source, R.id.tv_order_time, "field 'mTvOrderTime'", TextView.class);
    target.mTvState = Utils.findRequiredViewAsType(source, R.id.tv_state, "field 'mTvState'", TextView.class);
    target.mTvRoute = Utils.findRequiredViewAsType(source, R.id.tv_route, "field 'mTvRoute'", TextView.class);
    target.mTvFirstAddress = Utils.findRequiredViewAsType(source, R.id.tv_first_address, "field 'mTvFirstAddress'", TextView.class);
    target.mTvPeopleNumber = Utils.findRequiredViewAsType(source, R.id.tv_people_number, "field 'mTvPeopleNumber'", TextView.class);
    target.mTvStartTime = Utils.findRequiredViewAsType(source, R.id.tv_start_time, "field 'mTvStartTime'", TextView.class);
    target.mTvRight = Utils.findRequiredViewAsType(source, R.id.tv_right, "field 'mTvRight'", TextView.class);
    target.mTvLift = Utils.findRequiredViewAsType(source, R.id.tv_lift, "field 'mTvLift'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds the target already null and throws, because the last step below clears
    // it.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTvOrderTime = null;
    target.mTvState = null;
    target.mTvRoute = null;
    target.mTvFirstAddress = null;
    target.mTvPeopleNumber = null;
    target.mTvStartTime = null;
    target.mTvRight = null;
    target.mTvLift = null;

    // A null target is the only record that unbinding has happened.
    this.target = null;
  }
}
