/*
 * Wires RegisterActivity's layout views into its fields and connects the views' events to its
 * methods. Debounced clicks on getcode, action_register, action_register2 and
 * tv_platform_agreement all go to onClick. Text changes in et_phone and et_carNum go to
 * onPhoneTextChanged and oncarNumTextChanged. Each view that carries a listener, and each
 * TextWatcher, is kept in a private field so unbind can detach exactly what was attached. unbind
 * clears the activity's fields, removes the listeners and watchers, and throws if it is run a
 * second time.
 */
package com.renrinix.driver.ui;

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

public class RegisterActivity_ViewBinding<T extends RegisterActivity> implements Unbinder {
  protected T target;

  private View getcodeView;

  private View phoneView;

  /**
   * The same TextWatcher instance has to be kept because removeTextChangedListener needs the
   * object that was added; a new watcher would not remove the old one.
   */
  private TextWatcher phoneTextWatcher;

  private View carNumView;

  private TextWatcher carNumTextWatcher;

  private View registerView;

  private View register2View;

  private View platformAgreementView;

  @UiThread
  public RegisterActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.getcode, "field 'getcode' and method 'onClick'");
    target.getcode = Utils.castView(view, R.id.getcode, "field 'getcode'", TextView.class);
    getcodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.et_password2 = Utils.findRequiredViewAsType(source, R.id.et_password2, "field 'et_password2'", EditText.class);
    target.et_password = Utils.findRequiredViewAsType(source, R.id.et_password, "field 'et_password'", EditText.class);
    target.et_fullname = Utils.findRequiredViewAsType(source, R.id.et_fullname, "field 'et_fullname'", EditText.class);
    target.et_idcard = Utils.findRequiredViewAsType(source, R.id.et_idcard, "field 'et_idcard'", EditText.class);
    view = Utils.findRequiredView(source, R.id.et_phone, "field 'et_phone' and method 'onPhoneTextChanged'");
    target.et_phone = Utils.castView(view, R.id.et_phone, "field 'et_phone'", EditText.class);
    phoneView = view;
    // Only onTextChanged is forwarded, so the activity sees the text after every edit; the other
    // two callbacks are left empty.
    phoneTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        // castParam casts the CharSequence to the Editable the handler declares, and throws with
        // the method names if the value is not one.
        target.onPhoneTextChanged(Utils.castParam(p0, "onTextChanged", 0, "onPhoneTextChanged", 0));
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
      }
    };
    ((TextView) view).addTextChangedListener(phoneTextWatcher);
    target.et_code = Utils.findRequiredViewAsType(source, R.id.et_code, "field 'et_code'", EditText.class);
    view = Utils.findRequiredView(source, R.id.et_carNum, "field 'et_carNum' and method 'oncarNumTextChanged'");
    target.et_carNum = Utils.castView(view, R.id.et_carNum, "field 'et_carNum'", EditText.class);
    carNumView = view;
    carNumTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.oncarNumTextChanged(Utils.castParam(p0, "onTextChanged", 0, "oncarNumTextChanged", 0));
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
      }
    };
    ((TextView) view).addTextChangedListener(carNumTextWatcher);
    target.tl_phone = Utils.findRequiredViewAsType(source, R.id.tl_phone, "field 'tl_phone'", TextInputLayout.class);
    target.t1_carNum = Utils.findRequiredViewAsType(source, R.id.t1_carNum, "field 't1_carNum'", TextInputLayout.class);
    view = Utils.findRequiredView(source, R.id.action_register, "field 'action_register' and method 'onClick'");
    target.action_register = Utils.castView(view, R.id.action_register, "field 'action_register'", TextView.class);
    registerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // action_register2 and tv_platform_agreement have no field on the activity, only a click
    // listener, so unbind clears nothing on the target for them.
    view = Utils.findRequiredView(source, R.id.action_register2, "method 'onClick'");
    register2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_platform_agreement, "method 'onClick'");
    platformAgreementView = view;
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
    // Guards against a second unbind, which would otherwise fail on the nulled view references
    // below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.getcode = null;
    target.et_password2 = null;
    target.et_password = null;
    target.et_fullname = null;
    target.et_idcard = null;
    target.et_phone = null;
    target.et_code = null;
    target.et_carNum = null;
    target.tl_phone = null;
    target.t1_carNum = null;
    target.action_register = null;

    getcodeView.setOnClickListener(null);
    getcodeView = null;
    ((TextView) phoneView).removeTextChangedListener(phoneTextWatcher);
    phoneTextWatcher = null;
    phoneView = null;
    ((TextView) carNumView).removeTextChangedListener(carNumTextWatcher);
    carNumTextWatcher = null;
    carNumView = null;
    registerView.setOnClickListener(null);
    registerView = null;
    register2View.setOnClickListener(null);
    register2View = null;
    platformAgreementView.setOnClickListener(null);
    platformAgreementView = null;

    // Clearing target last marks the binding as released for the check at the top of unbind.
    this.target = null;
  }
}
