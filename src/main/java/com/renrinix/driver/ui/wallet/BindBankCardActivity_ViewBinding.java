/*
 * Connects BindBankCardActivity's annotated fields and handlers to the inflated layout. It looks
 * up the two TextInputLayouts, attaches a debounced click listener to the Next button, and adds
 * text watchers to the name and card-number inputs that forward each change to the activity. It
 * keeps the view and watcher references so unbind can detach exactly the listeners it added and
 * clear the activity's view fields. The layout must already be set when this is constructed, and
 * unbind may run only once.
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

import com.renrinix.driver.R;

public class BindBankCardActivity_ViewBinding<T extends BindBankCardActivity> implements Unbinder {
  protected T target;

  private View actionNextView;
  private View etNameView;
  private TextWatcher etNameTextWatcher;
  private View etCardNumberView;
  private TextWatcher etCardNumberTextWatcher;

  @UiThread
  public BindBankCardActivity_ViewBinding(final T target, View source) {
    this.target = target;

    // findRequiredViewAsType fails when the id is absent from the layout or the view has another
    // type, so renaming an id in the XML breaks binding at this point.
    target.tl_name = Utils.findRequiredViewAsType(source, R.id.tl_name, "field 'tl_name'", TextInputLayout.class);
    target.tl_card_number = Utils.findRequiredViewAsType(source, R.id.tl_card_number, "field 'tl_card_number'", TextInputLayout.class);
    View view;
    view = Utils.findRequiredView(source, R.id.action_next, "method 'onClick'");
    actionNextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.et_name, "method 'onNameChanged'");
    etNameView = view;
    // Only onTextChanged forwards, so the activity sees the text as each change happens; castParam
    // turns the CharSequence into the Editable the handler takes.
    etNameTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.onNameChanged(Utils.castParam(p0, "onTextChanged", 0, "onNameChanged", 0));
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
      }
    };
    ((TextView) view).addTextChangedListener(etNameTextWatcher);
    view = Utils.findRequiredView(source, R.id.et_card_number, "method 'onCardNumberChanged'");
    etCardNumberView = view;
    etCardNumberTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.onCardNumberChanged(Utils.castParam(p0, "onTextChanged", 0, "onCardNumberChanged", 0));
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
      }
    };
    ((TextView) view).addTextChangedListener(etCardNumberTextWatcher);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target is nulled at the end of the first call, so a second unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tl_name = null;
    target.tl_card_number = null;

    actionNextView.setOnClickListener(null);
    actionNextView = null;
    ((TextView) etNameView).removeTextChangedListener(etNameTextWatcher);
    etNameTextWatcher = null;
    etNameView = null;
    ((TextView) etCardNumberView).removeTextChangedListener(etCardNumberTextWatcher);
    etCardNumberTextWatcher = null;
    etCardNumberView = null;

    this.target = null;
  }
}
