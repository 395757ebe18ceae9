/*
 * Connects BindBankCardStepTwoActivity's fields and handlers to its layout. It finds the phone and
 * code TextInputLayouts, the get-code TextView and the bank-name row. It routes clicks on get-code
 * and submit to the single onClick(View), and forwards text changes of the phone and code inputs
 * to their handlers. The views and watchers it attaches are kept so unbind can remove exactly
 * those listeners and null the activity's view fields. Binding must follow layout inflation, and
 * unbind may be called once.
 */
package com.renrinix.driver.ui.wallet;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TextInputLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dralalia.xldutils.view.TwoTextLinearView;
import com.renrinix.driver.R;

public class BindBankCardStepTwoActivity_ViewBinding<T extends BindBankCardStepTwoActivity> implements Unbinder {
  protected T target;

  private View tvGetCodeView;
  private View actionUploadView;
  private View etPhoneView;
  private TextWatcher etPhoneTextWatcher;
  private View etCodeView;
  private TextWatcher etCodeTextWatcher;

  @UiThread
  public BindBankCardStepTwoActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.tl_phone = Utils.findRequiredViewAsType(source, R.id.tl_phone, "field 'tl_phone'", TextInputLayout.class);
    target.tl_code = Utils.findRequiredViewAsType(source, R.id.tl_code, "field 'tl_code'", TextInputLayout.class);
    View view;
    // tv_getCode is both a field and a click source, so one lookup is cast to TextView for the
    // field and also kept as a plain View for unbinding.
    view = Utils.findRequiredView(source, R.id.tv_getCode, "field 'tv_getCode' and method 'onClick'");
    target.tv_getCode = Utils.castView(view, R.id.tv_getCode, "field 'tv_getCode'", TextView.class);
    tvGetCodeView = view;
    // Both click listeners pass the clicked view, so onClick(View) tells the get-code and submit
    // buttons apart by id; the debouncing listener suppresses rapid repeat clicks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.ttlv_carType = Utils.findRequiredViewAsType(source, R.id.ttlv_carType, "field 'ttlv_carType'", TwoTextLinearView.class);
    view = Utils.findRequiredView(source, R.id.action_upload, "method 'onClick'");
    actionUploadView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.et_phone, "method 'onPhoneChanged'");
    etPhoneView = view;
    etPhoneTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        // Forwarding on every change lets onPhoneChanged update the error hint and the button
        // state with each keystroke.
        target.onPhoneChanged(Utils.castParam(p0, "onTextChanged", 0, "onPhoneChanged", 0));
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
      }
    };
    ((TextView) view).addTextChangedListener(etPhoneTextWatcher);
    view = Utils.findRequiredView(source, R.id.et_code, "method 'onCodeChanged'");
    etCodeView = view;
    etCodeTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.onCodeChanged(Utils.castParam(p0, "onTextChanged", 0, "onCodeChanged", 0));
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
      }
    };
    ((TextView) view).addTextChangedListener(etCodeTextWatcher);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target is nulled at the end of the first unbind, so a repeat call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tl_phone = null;
    target.tl_code = null;
    target.tv_getCode = null;
    target.ttlv_carType = null;

    // Listeners are detached before the references are dropped, so the views stop calling into the
    // activity once it is released.
    tvGetCodeView.setOnClickListener(null);
    tvGetCodeView = null;
    actionUploadView.setOnClickListener(null);
    actionUploadView = null;
    ((TextView) etPhoneView).removeTextChangedListener(etPhoneTextWatcher);
    etPhoneTextWatcher = null;
    etPhoneView = null;
    ((TextView) etCodeView).removeTextChangedListener(etCodeTextWatcher);
    etCodeTextWatcher = null;
    etCodeView = null;

    this.target = null;
  }
}
