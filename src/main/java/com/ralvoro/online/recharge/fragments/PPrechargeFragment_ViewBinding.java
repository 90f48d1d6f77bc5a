/*
 * Connects the fragment's annotated fields to views in its inflated layout and routes clicks on
 * the recharge, phonebook and BSNL buttons to the fragment's onClick. The constructor looks up
 * each required id in source, failing if a view is missing or of the wrong type, and keeps the
 * three clickable views so unbind can detach their listeners. unbind must be called only once,
 * after the view is gone; it nulls every bound field and listener.
 */
package com.ralvoro.online.recharge.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralvoro.online.recharge.R;

public class PPrechargeFragment_ViewBinding implements Unbinder {
  private PPrechargeFragment target;

  private View buttonSpecialrechargeView;
  private View btnPhonebookView;
  private View buttonPpbsnlView;

  /**
   * Runs on the UI thread during ButterKnife.bind. Each lookup carries a field description, so a
   * missing view reports which binding failed.
   */
  @UiThread
  public PPrechargeFragment_ViewBinding(final PPrechargeFragment target, View source) {
    this.target = target;

    target.special = Utils.findRequiredViewAsType(source, R.id.special, "field 'special'", TextInputEditText.class);
    target.inputSpecial = Utils.findRequiredViewAsType(source, R.id.input_special, "field 'inputSpecial'", TextInputLayout.class);
    target.spinnerSpecialOperator = Utils.findRequiredViewAsType(source, R.id.spinner_special_operator, "field 'spinnerSpecialOperator'", Spinner.class);
    target.amountSpecial = Utils.findRequiredViewAsType(source, R.id.amount_special, "field 'amountSpecial'", TextInputEditText.class);
    target.inputSpecialAmount = Utils.findRequiredViewAsType(source, R.id.input_special_amount, "field 'inputSpecialAmount'", TextInputLayout.class);
    View view = Utils.findRequiredView(source, R.id.button_specialrecharge, "field 'buttonSpecialrecharge' and method 'onClick'");
    target.buttonSpecialrecharge = Utils.castView(view, R.id.button_specialrecharge, "field 'buttonSpecialrecharge'", Button.class);
    buttonSpecialrechargeView = view;
    // DebouncingOnClickListener drops repeat clicks that arrive before it re-enables on the next
    // main-thread pass, so a quick double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.linearSpecial = Utils.findRequiredViewAsType(source, R.id.linear_special, "field 'linearSpecial'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_phonebook, "field 'btn_phonebook' and method 'onClick'");
    target.btn_phonebook = Utils.castView(view, R.id.btn_phonebook, "field 'btn_phonebook'", Button.class);
    btnPhonebookView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.button_ppbsnl, "field 'button_ppbsnl' and method 'onClick'");
    target.button_ppbsnl = Utils.castView(view, R.id.button_ppbsnl, "field 'button_ppbsnl'", Button.class);
    buttonPpbsnlView = view;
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
    PPrechargeFragment target = this.target;
    // A second unbind throws, because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.special = null;
    target.inputSpecial = null;
    target.spinnerSpecialOperator = null;
    target.amountSpecial = null;
    target.inputSpecialAmount = null;
    target.buttonSpecialrecharge = null;
    target.linearSpecial = null;
    target.btn_phonebook = null;
    target.button_ppbsnl = null;

    // Listeners are removed so the old views no longer hold a reference to the fragment.
    buttonSpecialrechargeView.setOnClickListener(null);
    buttonSpecialrechargeView = null;
    btnPhonebookView.setOnClickListener(null);
    btnPhonebookView = null;
    buttonPpbsnlView.setOnClickListener(null);
    buttonPpbsnlView = null;
  }
}
