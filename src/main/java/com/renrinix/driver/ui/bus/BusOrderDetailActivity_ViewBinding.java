/*
 * ButterKnife view binding for BusOrderDetailActivity. The constructor finds each annotated view
 * in source and assigns it to the activity's field. It also attaches debouncing click listeners to
 * the start-address row and the action button, and both forward to onClick. unbind reverses all of
 * this: it nulls the fields and detaches both listeners. It works only once; a second call throws
 * IllegalStateException.
 */
package com.renrinix.driver.ui.bus;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dralalia.xldutils.view.TwoTextLinearView;
import com.renrinix.driver.R;

public class BusOrderDetailActivity_ViewBinding<T extends BusOrderDetailActivity> implements Unbinder {
  /**
   * Set in the constructor and nulled by unbind; null marks the bindings as already cleared.
   */
  protected T target;

  /**
   * This and actionView keep the clickable views so unbind can remove their listeners after the
   * activity fields are nulled.
   */
  private View ttlvStartAddressView;

  private View actionView;

  @UiThread
  public BusOrderDetailActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.ttlv_state = Utils.findRequiredViewAsType(source, R.id.ttlv_state, "field 'ttlv_state'", TwoTextLinearView.class);
    target.ttlv_contact_people = Utils.findRequiredViewAsType(source, R.id.ttlv_contact_people, "field 'ttlv_contact_people'", TwoTextLinearView.class);
    View view;
    // findRequiredView throws if the id is absent from source, and the description string is used
    // in that error message.
    view = Utils.findRequiredView(source, R.id.ttlv_start_address, "field 'ttlv_start_address' and method 'onClick'");
    target.ttlv_start_address = Utils.castView(view, R.id.ttlv_start_address, "field 'ttlv_start_address'", TwoTextLinearView.class);
    ttlvStartAddressView = view;
    // DebouncingOnClickListener ignores further clicks until it re-enables itself on the main
    // thread, so a quick double tap reaches onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.ttlv_people_count = Utils.findRequiredViewAsType(source, R.id.ttlv_people_count, "field 'ttlv_people_count'", TwoTextLinearView.class);
    target.ttlv_luggage_count = Utils.findRequiredViewAsType(source, R.id.ttlv_luggage_count, "field 'ttlv_luggage_count'", TwoTextLinearView.class);
    target.ttlv_start_time = Utils.findRequiredViewAsType(source, R.id.ttlv_start_time, "field 'ttlv_start_time'", TwoTextLinearView.class);
    target.ttlv_end_time = Utils.findRequiredViewAsType(source, R.id.ttlv_end_time, "field 'ttlv_end_time'", TwoTextLinearView.class);
    target.ttlv_order_number = Utils.findRequiredViewAsType(source, R.id.ttlv_order_number, "field 'ttlv_order_number'", TwoTextLinearView.class);
    target.ttlv_order_time = Utils.findRequiredViewAsType(source, R.id.ttlv_order_time, "field 'ttlv_order_time'", TwoTextLinearView.class);
    target.ttlv_order_money = Utils.findRequiredViewAsType(source, R.id.ttlv_order_money, "field 'ttlv_order_money'", TwoTextLinearView.class);
    view = Utils.findRequiredView(source, R.id.action, "field 'action' and method 'onClick'");
    target.action = Utils.castView(view, R.id.action, "field 'action'", TextView.class);
    actionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Guards against a second unbind, since every field and listener has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ttlv_state = null;
    target.ttlv_contact_people = null;
    target.ttlv_start_address = null;
    target.ttlv_people_count = null;
    target.ttlv_luggage_count = null;
    target.ttlv_start_time = null;
    target.ttlv_end_time = null;
    target.ttlv_order_number = null;
    target.ttlv_order_time = null;
    target.ttlv_order_money = null;
    target.action = null;

    // The listeners are removed through the stored views, because the matching activity fields
    // were nulled above.
    ttlvStartAddressView.setOnClickListener(null);
    ttlvStartAddressView = null;
    actionView.setOnClickListener(null);
    actionView = null;

    this.target = null;
  }
}
