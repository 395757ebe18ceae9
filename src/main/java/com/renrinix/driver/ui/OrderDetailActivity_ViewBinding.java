/*
 * Wires OrderDetailActivity's layout views into the activity's fields and routes their events to
 * the activity's handlers. The constructor looks up each view under source by id, casts it and
 * assigns it to the target. It attaches debounced click listeners that call target.onClick and
 * check-change listeners that call target.onCheckedChanged. Every view that gets a listener is
 * also kept in a private field so unbind can detach that listener later. unbind works once: it
 * clears the target's fields, removes each listener it attached and drops the target, and a second
 * call throws.
 */
package com.renrinix.driver.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrinix.driver.R;

public class OrderDetailActivity_ViewBinding<T extends OrderDetailActivity> implements Unbinder {
  /**
   * The activity whose fields are filled; unbind sets it to null, which is how a repeated unbind
   * is detected.
   */
  protected T target;

  /**
   * Kept only so unbind can remove the click listener from tv_action, because unbind nulls the
   * target's own field before it detaches the listeners.
   */
  private View actionView;

  private View priceDetailView;

  private View aliPayView;

  private View weChatPayView;

  private View callPhoneView;

  @UiThread
  public OrderDetailActivity_ViewBinding(final T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws an exception naming the field when the id is absent or the
    // view has the wrong type, so a layout missing any of these views fails at construction.
    target.rl_pay = Utils.findRequiredViewAsType(source, R.id.rl_pay, "field 'rl_pay'", RelativeLayout.class);
    target.et_appraise = Utils.findRequiredViewAsType(source, R.id.et_appraise, "field 'et_appraise'", EditText.class);
    target.tv_start_address = Utils.findRequiredViewAsType(source, R.id.tv_start_address, "field 'tv_start_address'", TextView.class);
    target.tv_end_address = Utils.findRequiredViewAsType(source, R.id.tv_end_address, "field 'tv_end_address'", TextView.class);
    target.tv_order_status = Utils.findRequiredViewAsType(source, R.id.tv_order_status, "field 'tv_order_status'", TextView.class);
    target.tv_price = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'tv_price'", TextView.class);
    target.rb_score = Utils.findRequiredViewAsType(source, R.id.rb_score, "field 'rb_score'", RatingBar.class);
    // One scratch variable, reused for every view that needs both a field and a listener.
    View view;
    view = Utils.findRequiredView(source, R.id.tv_action, "field 'tv_action' and method 'onClick'");
    target.tv_action = Utils.castView(view, R.id.tv_action, "field 'tv_action'", TextView.class);
    actionView = view;
    // DebouncingOnClickListener ignores further clicks until the first one has been handled, so a
    // quick double tap does not run onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_price_detail, "field 'tv_price_detail' and method 'onClick'");
    target.tv_price_detail = Utils.castView(view, R.id.tv_price_detail, "field 'tv_price_detail'", TextView.class);
    priceDetailView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.ll_appraise = Utils.findRequiredViewAsType(source, R.id.ll_appraise, "field 'll_appraise'", LinearLayout.class);
    // Both payment RadioButtons report to the same onCheckedChanged, which receives the button and
    // its new checked state and has to tell the two apart itself.
    view = Utils.findRequiredView(source, R.id.icon_ali_pay, "field 'icon_ali_pay' and method 'onCheckedChanged'");
    target.icon_ali_pay = Utils.castView(view, R.id.icon_ali_pay, "field 'icon_ali_pay'", RadioButton.class);
    aliPayView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onCheckedChanged(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.icon_weChat_pay, "field 'icon_weChat_pay' and method 'onCheckedChanged'");
    target.icon_weChat_pay = Utils.castView(view, R.id.icon_weChat_pay, "field 'icon_weChat_pay'", RadioButton.class);
    weChatPayView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onCheckedChanged(p0, p1);
      }
    });
    // tv_call_phone gets only a click handler; the activity has no field for it, so unbind has
    // nothing to clear on the target for this view.
    view = Utils.findRequiredView(source, R.id.tv_call_phone, "method 'onClick'");
    callPhoneView = view;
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
    // The null check makes a second unbind throw instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.rl_pay = null;
    target.et_appraise = null;
    target.tv_start_address = null;
    target.tv_end_address = null;
    target.tv_order_status = null;
    target.tv_price = null;
    target.rb_score = null;
    target.tv_action = null;
    target.tv_price_detail = null;
    target.ll_appraise = null;
    target.icon_ali_pay = null;
    target.icon_weChat_pay = null;

    // Removing the listeners means the views no longer hold the anonymous listeners, which capture
    // the activity.
    actionView.setOnClickListener(null);
    actionView = null;
    priceDetailView.setOnClickListener(null);
    priceDetailView = null;
    ((CompoundButton) aliPayView).setOnCheckedChangeListener(null);
    aliPayView = null;
    ((CompoundButton) weChatPayView).setOnCheckedChangeListener(null);
    weChatPayView = null;
    callPhoneView.setOnClickListener(null);
    callPhoneView = null;

    // Clearing target last marks the binding as released for the check at the top of unbind.
    this.target = null;
  }
}
