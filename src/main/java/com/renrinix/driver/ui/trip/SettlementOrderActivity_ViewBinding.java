/*
 * Connects SettlementOrderActivity to its layout. The constructor assigns each view to the
 * activity's matching field. It forwards the extra-money field's after-text-changed event with its
 * Editable, the remark field's on-text-changed event, and debounced action-button clicks to
 * onFinishOrder. Views with listeners are kept privately so unbind can remove exactly those
 * listeners; unbind nulls every field and throws if called a second time.
 */
package com.renrinix.driver.ui.trip;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrinix.driver.R;

public class SettlementOrderActivity_ViewBinding<T extends SettlementOrderActivity> implements Unbinder {
  /**
   * Non-null from construction until unbind; its null state marks bindings as cleared.
   */
  protected T target;

  /**
   * Each watcher is paired with its view so the same instance can be removed in unbind.
   */
  private View etOtherMoneyView;
  private TextWatcher etOtherMoneyTextWatcher;
  private View etRemarkView;
  private TextWatcher etRemarkTextWatcher;
  private View tvActionView;

  @UiThread
  public SettlementOrderActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.tv_total_money = Utils.findRequiredViewAsType(source, R.id.tv_total_money, "field 'tv_total_money'", TextView.class);
    target.tv_start_money = Utils.findRequiredViewAsType(source, R.id.tv_start_money, "field 'tv_start_money'", TextView.class);
    target.tv_waiting_time = Utils.findRequiredViewAsType(source, R.id.tv_waiting_time, "field 'tv_waiting_time'", TextView.class);
    target.tv_waiting_cost = Utils.findRequiredViewAsType(source, R.id.tv_waiting_cost, "field 'tv_waiting_cost'", TextView.class);
    view = Utils.findRequiredView(source, R.id.et_other_money, "field 'et_other_money' and method 'onMoneyChanged'");
    target.et_other_money = Utils.castView(view, R.id.et_other_money, "field 'et_other_money'", EditText.class);
    etOtherMoneyView = view;
    // Only afterTextChanged forwards, matching the AFTER_TEXT_CHANGED callback on onMoneyChanged,
    // so the handler receives the field's Editable, which it can change in place.
    etOtherMoneyTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable editable) {
        target.onMoneyChanged(editable);
      }
    };
    ((TextView) view).addTextChangedListener(etOtherMoneyTextWatcher);
    target.tv_driving_distance = Utils.findRequiredViewAsType(source, R.id.tv_driving_distance, "field 'tv_driving_distance'", TextView.class);
    target.tv_driving_price = Utils.findRequiredViewAsType(source, R.id.tv_driving_price, "field 'tv_driving_price'", TextView.class);
    // The remark field uses the default callback, so it forwards from onTextChanged and passes no
    // arguments.
    view = Utils.findRequiredView(source, R.id.et_remark, "field 'et_remark' and method 'onTextChanged'");
    target.et_remark = Utils.castView(view, R.id.et_remark, "field 'et_remark'", EditText.class);
    etRemarkView = view;
    etRemarkTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        target.onTextChanged();
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable editable) {
      }
    };
    ((TextView) view).addTextChangedListener(etRemarkTextWatcher);
    target.tv_serverMoney = Utils.findRequiredViewAsType(source, R.id.tv_serverMoney, "field 'tv_serverMoney'", TextView.class);
    // The action button has no field in the activity; only its view is kept here, for unbind.
    view = Utils.findRequiredView(source, R.id.tv_action, "method 'onFinishOrder'");
    tvActionView = view;
    // Debounced: a second tap before the main thread re-enables clicks is dropped, so
    // onFinishOrder opens one confirmation dialog per tap burst.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFinishOrder();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tv_total_money = null;
    target.tv_start_money = null;
    target.tv_waiting_time = null;
    target.tv_waiting_cost = null;
    target.et_other_money = null;
    target.tv_driving_distance = null;
    target.tv_driving_price = null;
    target.et_remark = null;
    target.tv_serverMoney = null;

    ((TextView) etOtherMoneyView).removeTextChangedListener(etOtherMoneyTextWatcher);
    etOtherMoneyTextWatcher = null;
    etOtherMoneyView = null;
    ((TextView) etRemarkView).removeTextChangedListener(etRemarkTextWatcher);
    etRemarkTextWatcher = null;
    etRemarkView = null;
    // Dropping the click listener releases the anonymous listener that holds the target.
    tvActionView.setOnClickListener(null);
    tvActionView = null;

    // Cleared last so any later unbind hits the guard.
    this.target = null;
  }
}
