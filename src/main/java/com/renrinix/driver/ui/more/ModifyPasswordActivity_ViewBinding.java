/*
 * Connects ModifyPasswordActivity to its layout. The constructor looks up each view by id, assigns
 * it to the activity's field, and attaches a text watcher or click listener that forwards to the
 * activity's handler. Views that carry listeners are kept in private fields so unbind can detach
 * exactly the listeners it added and then null every reference. unbind may run once; a second call
 * throws IllegalStateException.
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

public class ModifyPasswordActivity_ViewBinding<T extends ModifyPasswordActivity> implements Unbinder {
  /**
   * Set in the constructor and cleared last in unbind; a null value is how unbind detects a
   * repeated call.
   */
  protected T target;

  /**
   * Each watcher is stored beside its view because removeTextChangedListener needs the same
   * instance that was added.
   */
  private View etOldPasswordView;
  private TextWatcher etOldPasswordTextWatcher;
  private View etNewPasswordView;
  private TextWatcher etNewPasswordTextWatcher;
  private View etConformPasswordView;
  private TextWatcher etConformPasswordTextWatcher;
  private View tvForgetPasswordView;
  private View tvActionView;

  @UiThread
  public ModifyPasswordActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws with a message naming this field and method if the id is missing
    // from the layout, so a renamed id fails at bind time rather than leaving a null field.
    view = Utils.findRequiredView(source, R.id.et_old_password, "field 'et_old_password' and method 'onOldPasswordTextChanged'");
    target.et_old_password = Utils.castView(view, R.id.et_old_password, "field 'et_old_password'", EditText.class);
    etOldPasswordView = view;
    // Only onTextChanged forwards. The handler reads the text from the field itself, so it sees
    // the text after each change, including changes made by setText.
    etOldPasswordTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        target.onOldPasswordTextChanged();
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable editable) {
      }
    };
    ((TextView) view).addTextChangedListener(etOldPasswordTextWatcher);
    // Layouts that only show errors get no listener and so need no view kept for unbind.
    target.tl_old_password = Utils.findRequiredViewAsType(source, R.id.tl_old_password, "field 'tl_old_password'", TextInputLayout.class);
    target.tl_password = Utils.findRequiredViewAsType(source, R.id.tl_password, "field 'tl_password'", TextInputLayout.class);
    view = Utils.findRequiredView(source, R.id.et_new_password, "field 'et_new_password' and method 'onNewPasswordTextChanged'");
    target.et_new_password = Utils.castView(view, R.id.et_new_password, "field 'et_new_password'", EditText.class);
    etNewPasswordView = view;
    etNewPasswordTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        target.onNewPasswordTextChanged();
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable editable) {
      }
    };
    ((TextView) view).addTextChangedListener(etNewPasswordTextWatcher);
    target.tl_conform_password = Utils.findRequiredViewAsType(source, R.id.tl_conform_password, "field 'tl_conform_password'", TextInputLayout.class);
    view = Utils.findRequiredView(source, R.id.et_conform_password, "field 'et_conform_password' and method 'onConformPasswordTextChanged'");
    target.et_conform_password = Utils.castView(view, R.id.et_conform_password, "field 'et_conform_password'", EditText.class);
    etConformPasswordView = view;
    etConformPasswordTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        target.onConformPasswordTextChanged();
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable editable) {
      }
    };
    ((TextView) view).addTextChangedListener(etConformPasswordTextWatcher);
    // Both clickable views route to the same onClick, which switches on the view id.
    view = Utils.findRequiredView(source, R.id.tv_forgetPassword, "method 'onClick'");
    tvForgetPasswordView = view;
    // DebouncingOnClickListener drops a click that arrives before clicks are re-enabled on the
    // main thread, so a fast double tap calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_action, "method 'onClick'");
    tvActionView = view;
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
    // Guards against a second unbind after the target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Fields are cleared first. All three watchers must then be removed, or the EditTexts would
    // keep calling handlers on an unbound activity.
    target.et_old_password = null;
    target.tl_old_password = null;
    target.tl_password = null;
    target.et_new_password = null;
    target.tl_conform_password = null;
    target.et_conform_password = null;

    ((TextView) etOldPasswordView).removeTextChangedListener(etOldPasswordTextWatcher);
    etOldPasswordTextWatcher = null;
    etOldPasswordView = null;
    ((TextView) etNewPasswordView).removeTextChangedListener(etNewPasswordTextWatcher);
    etNewPasswordTextWatcher = null;
    etNewPasswordView = null;
    ((TextView) etConformPasswordView).removeTextChangedListener(etConformPasswordTextWatcher);
    etConformPasswordTextWatcher = null;
    etConformPasswordView = null;
    // Clearing the click listeners releases the anonymous listeners, which hold a reference to the
    // target.
    tvForgetPasswordView.setOnClickListener(null);
    tvForgetPasswordView = null;
    tvActionView.setOnClickListener(null);
    tvActionView = null;

    // Cleared last so the guard at the top catches any later call.
    this.target = null;
  }
}
