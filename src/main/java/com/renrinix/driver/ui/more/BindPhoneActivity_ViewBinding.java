/*
 * Wires BindPhoneActivity's fields and handlers to its layout. The constructor looks up each
 * required view by id, assigns it to the activity's field, and attaches listeners that forward to
 * the activity's methods. Each of the three inputs gets a TextWatcher that calls its handler on
 * every text change, and both buttons get a debouncing click listener that calls onClick. Each
 * view and watcher is kept so unbind can detach it. unbind may run only once, because a second
 * call finds target null and throws.
 */
package com.renrinix.driver.ui.more;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TextInputLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrinix.driver.R;

public class BindPhoneActivity_ViewBinding<T extends BindPhoneActivity> implements Unbinder {
  /**
   * Set in the constructor and cleared at the end of unbind; null marks the bindings as released.
   */
  protected T target;

  private View oldPhoneView;
  private TextWatcher oldPhoneTextWatcher;
  private View newPhoneView;
  private TextWatcher newPhoneTextWatcher;
  private View codeView;
  private TextWatcher codeTextWatcher;
  private View tvGetCodeView;
  private View actionView;

  @UiThread
  public BindPhoneActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // The failure message names both the field and the method, since this view is needed for both.
    view = Utils.findRequiredView(source, R.id.et_old_phone, "field 'et_old_phone' and method 'onOldPhoneTextChange'");
    target.et_old_phone = Utils.castView(view, R.id.et_old_phone, "field 'et_old_phone'", EditText.class);
    oldPhoneView = view;
    // Only onTextChanged forwards to the handler and the other two callbacks are empty, so the
    // handler sees the text as it stands after each change.
    oldPhoneTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        target.onOldPhoneTextChange();
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(oldPhoneTextWatcher);
    view = Utils.findRequiredView(source, R.id.et_new_phone, "field 'et_new_phone' and method 'onNewPhoneTextChange'");
    target.et_new_phone = Utils.castView(view, R.id.et_new_phone, "field 'et_new_phone'", EditText.class);
    newPhoneView = view;
    newPhoneTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        target.onNewPhoneTextChange();
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(newPhoneTextWatcher);
    view = Utils.findRequiredView(source, R.id.et_code, "field 'et_code' and method 'onCodeChanged'");
    target.et_code = Utils.castView(view, R.id.et_code, "field 'et_code'", EditText.class);
    codeView = view;
    codeTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The changed text is cast to Editable, the parameter type that onCodeChanged declares.
        target.onCodeChanged(Utils.castParam(s, "onTextChanged", 0, "onCodeChanged", 0));
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(codeTextWatcher);
    view = Utils.findRequiredView(source, R.id.tv_getCode, "field 'tv_getCode' and method 'onClick'");
    target.tv_getCode = Utils.castView(view, R.id.tv_getCode, "field 'tv_getCode'", TextView.class);
    tvGetCodeView = view;
    // A debouncing listener is used, so rapid repeated taps can be dropped before they reach
    // onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The input layouts only show error text and have no listeners, so they are fetched directly
    // as typed views.
    target.tl_old_phone = Utils.findRequiredViewAsType(source, R.id.tl_old_phone, "field 'tl_old_phone'", TextInputLayout.class);
    target.tl_new_phone = Utils.findRequiredViewAsType(source, R.id.tl_new_phone, "field 'tl_new_phone'", TextInputLayout.class);
    target.tl_code = Utils.findRequiredViewAsType(source, R.id.tl_code, "field 'tl_code'", TextInputLayout.class);
    // tv_action has no field in the activity; only its click listener is bound, and the view is
    // kept so the listener can be cleared later.
    view = Utils.findRequiredView(source, R.id.tv_action, "method 'onClick'");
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
    // Guards against a second unbind, after target has already been set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.et_old_phone = null;
    target.et_new_phone = null;
    target.et_code = null;
    target.tv_getCode = null;
    target.tl_old_phone = null;
    target.tl_new_phone = null;
    target.tl_code = null;

    ((TextView) oldPhoneView).removeTextChangedListener(oldPhoneTextWatcher);
    oldPhoneTextWatcher = null;
    oldPhoneView = null;
    ((TextView) newPhoneView).removeTextChangedListener(newPhoneTextWatcher);
    newPhoneTextWatcher = null;
    newPhoneView = null;
    ((TextView) codeView).removeTextChangedListener(codeTextWatcher);
    codeTextWatcher = null;
    codeView = null;
    tvGetCodeView.setOnClickListener(null);
    tvGetCodeView = null;
    actionView.setOnClickListener(null);
    actionView = null;

    this.target = null;
  }
}
