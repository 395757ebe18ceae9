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
  protected T target;

  private View view2131624232;
  private TextWatcher view2131624232TextWatcher;
  private View view2131624201;
  private TextWatcher view2131624201TextWatcher;
  private View view2131624203;
  private TextWatcher view2131624203TextWatcher;
  private View view2131624233;
  private View view2131624119;

  @UiThread
  public ModifyPasswordActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.et_old_password, "field 'et_old_password' and method 'onOldPasswordTextChanged'");
    target.et_old_password = Utils.castView(view, R.id.et_old_password, "field 'et_old_password'", EditText.class);
    view2131624232 = view;
    view2131624232TextWatcher = new TextWatcher() {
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
    ((TextView) view).addTextChangedListener(view2131624232TextWatcher);
    target.tl_old_password = Utils.findRequiredViewAsType(source, R.id.tl_old_password, "field 'tl_old_password'", TextInputLayout.class);
    target.tl_password = Utils.findRequiredViewAsType(source, R.id.tl_password, "field 'tl_password'", TextInputLayout.class);
    view = Utils.findRequiredView(source, R.id.et_new_password, "field 'et_new_password' and method 'onNewPasswordTextChanged'");
    target.et_new_password = Utils.castView(view, R.id.et_new_password, "field 'et_new_password'", EditText.class);
    view2131624201 = view;
    view2131624201TextWatcher = new TextWatcher() {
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
    ((TextView) view).addTextChangedListener(view2131624201TextWatcher);
    target.tl_conform_password = Utils.findRequiredViewAsType(source, R.id.tl_conform_password, "field 'tl_conform_password'", TextInputLayout.class);
    view = Utils.findRequiredView(source, R.id.et_conform_password, "field 'et_conform_password' and method 'onConformPasswordTextChanged'");
    target.et_conform_password = Utils.castView(view, R.id.et_conform_password, "field 'et_conform_password'", EditText.class);
    view2131624203 = view;
    view2131624203TextWatcher = new TextWatcher() {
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
    ((TextView) view).addTextChangedListener(view2131624203TextWatcher);
    view = Utils.findRequiredView(source, R.id.tv_forgetPassword, "method 'onClick'");
    view2131624233 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_action, "method 'onClick'");
    view2131624119 = view;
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
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.et_old_password = null;
    target.tl_old_password = null;
    target.tl_password = null;
    target.et_new_password = null;
    target.tl_conform_password = null;
    target.et_conform_password = null;

    ((TextView) view2131624232).removeTextChangedListener(view2131624232TextWatcher);
    view2131624232TextWatcher = null;
    view2131624232 = null;
    ((TextView) view2131624201).removeTextChangedListener(view2131624201TextWatcher);
    view2131624201TextWatcher = null;
    view2131624201 = null;
    ((TextView) view2131624203).removeTextChangedListener(view2131624203TextWatcher);
    view2131624203TextWatcher = null;
    view2131624203 = null;
    view2131624233.setOnClickListener(null);
    view2131624233 = null;
    view2131624119.setOnClickListener(null);
    view2131624119 = null;

    this.target = null;
  }
}
