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
  protected T target;

  private View view2131624281;
  private TextWatcher view2131624281TextWatcher;
  private View view2131624282;
  private TextWatcher view2131624282TextWatcher;
  private View view2131624119;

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
    view2131624281 = view;
    view2131624281TextWatcher = new TextWatcher() {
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
    ((TextView) view).addTextChangedListener(view2131624281TextWatcher);
    target.tv_driving_distance = Utils.findRequiredViewAsType(source, R.id.tv_driving_distance, "field 'tv_driving_distance'", TextView.class);
    target.tv_driving_price = Utils.findRequiredViewAsType(source, R.id.tv_driving_price, "field 'tv_driving_price'", TextView.class);
    view = Utils.findRequiredView(source, R.id.et_remark, "field 'et_remark' and method 'onTextChanged'");
    target.et_remark = Utils.castView(view, R.id.et_remark, "field 'et_remark'", EditText.class);
    view2131624282 = view;
    view2131624282TextWatcher = new TextWatcher() {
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
    ((TextView) view).addTextChangedListener(view2131624282TextWatcher);
    target.tv_serverMoney = Utils.findRequiredViewAsType(source, R.id.tv_serverMoney, "field 'tv_serverMoney'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_action, "method 'onFinishOrder'");
    view2131624119 = view;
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

    ((TextView) view2131624281).removeTextChangedListener(view2131624281TextWatcher);
    view2131624281TextWatcher = null;
    view2131624281 = null;
    ((TextView) view2131624282).removeTextChangedListener(view2131624282TextWatcher);
    view2131624282TextWatcher = null;
    view2131624282 = null;
    view2131624119.setOnClickListener(null);
    view2131624119 = null;

    this.target = null;
  }
}
