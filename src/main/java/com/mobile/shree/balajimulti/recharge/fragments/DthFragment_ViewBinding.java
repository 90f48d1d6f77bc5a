/*
 * Connects the views of a DthFragment layout to the fragment's fields and routes clicks on four
 * buttons to the fragment's onClick. The constructor looks up each ID in source, casts the view to
 * the field's type and assigns it. It therefore has to run on an inflated layout that contains all
 * those IDs. unbind later nulls the fields and removes the listeners. The class keeps its own
 * references to the clickable views so unbind can reach them after the fragment's fields are
 * cleared.
 */
package com.mobile.shree.balajimulti.recharge.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mobile.shree.balajimulti.recharge.R;

public class DthFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind call is detected.
   */
  private DthFragment target;

  private View buttonDthView;

  private View dthbtncustinfoView;

  private View rechbtprepaidplandthView;

  /**
   * Held only for unbinding: btn_phonebook gets a click listener but no field on the fragment.
   */
  private View btnPhonebookView;

  @UiThread
  public DthFragment_ViewBinding(final DthFragment target, View source) {
    this.target = target;

    View view;
    // A missing ID or a wrong view type makes the lookup throw, and the quoted description names
    // the field in the error message.
    target.customer = Utils.findRequiredViewAsType(source, R.id.customer, "field 'customer'", TextInputEditText.class);
    target.inputCustomer = Utils.findRequiredViewAsType(source, R.id.input_customer, "field 'inputCustomer'", TextInputLayout.class);
    target.spinnerDthOperator = Utils.findRequiredViewAsType(source, R.id.spinner_dth_operator, "field 'spinnerDthOperator'", Spinner.class);
    target.dthAmount = Utils.findRequiredViewAsType(source, R.id.dth_amount, "field 'dthAmount'", TextInputEditText.class);
    target.inputDthAmount = Utils.findRequiredViewAsType(source, R.id.input_dth_amount, "field 'inputDthAmount'", TextInputLayout.class);
    view = Utils.findRequiredView(source, R.id.button_dth, "field 'buttonDth' and method 'onClick'");
    target.buttonDth = Utils.castView(view, R.id.button_dth, "field 'buttonDth'", Button.class);
    buttonDthView = view;
    // The debouncing listener drops a click that arrives while an earlier one is still pending, so
    // a double tap reaches onClick once. All four buttons call the same onClick, which receives
    // the clicked view to tell them apart.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.dthbtncustinfo, "field 'dthbtncustinfo' and method 'onClick'");
    target.dthbtncustinfo = Utils.castView(view, R.id.dthbtncustinfo, "field 'dthbtncustinfo'", Button.class);
    dthbtncustinfoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rechbtprepaidplandth, "field 'rechbtprepaidplandth' and method 'onClick'");
    target.rechbtprepaidplandth = Utils.castView(view, R.id.rechbtprepaidplandth, "field 'rechbtprepaidplandth'", Button.class);
    rechbtprepaidplandthView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.lvtransaction123 = Utils.findRequiredViewAsType(source, R.id.lvtransaction123, "field 'lvtransaction123'", ListView.class);
    target.linearDth = Utils.findRequiredViewAsType(source, R.id.linear_dth, "field 'linearDth'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_phonebook, "method 'onClick'");
    btnPhonebookView = view;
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
    DthFragment target = this.target;
    // Calling unbind twice throws IllegalStateException, because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.customer = null;
    target.inputCustomer = null;
    target.spinnerDthOperator = null;
    target.dthAmount = null;
    target.inputDthAmount = null;
    target.buttonDth = null;
    target.dthbtncustinfo = null;
    target.rechbtprepaidplandth = null;
    target.lvtransaction123 = null;
    target.linearDth = null;

    // Each anonymous listener holds the fragment through the captured target, so removing the
    // listeners stops the views from keeping the fragment reachable.
    buttonDthView.setOnClickListener(null);
    buttonDthView = null;
    dthbtncustinfoView.setOnClickListener(null);
    dthbtncustinfoView = null;
    rechbtprepaidplandthView.setOnClickListener(null);
    rechbtprepaidplandthView = null;
    btnPhonebookView.setOnClickListener(null);
    btnPhonebookView = null;
  }
}
