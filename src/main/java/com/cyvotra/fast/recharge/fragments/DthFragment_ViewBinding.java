/*
 * Connects DthFragment's view fields and its single onClick handler to the views of an inflated
 * layout, then disconnects them in unbind. The constructor looks up each view by id in source,
 * assigns it to the matching target field, and for clickable views installs a listener that
 * forwards to target.onClick. It keeps its own references to the clickable views, so unbind can
 * remove their listeners after the target's fields are nulled. unbind may be called only once per
 * instance.
 */
package com.cyvotra.fast.recharge.fragments;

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

import com.cyvotra.fast.recharge.R;

public class DthFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null value marks the binding as already cleared.
   */
  private DthFragment target;

  /**
   * Each clickable view is held here as well as in the target's field, so unbind can still reach
   * it to remove its listener.
   */
  private View viewButtonDth;

  private View viewDthbtncustinfo;

  private View viewRechbtprepaidplandth;

  private View viewRechbtdthroffer;

  private View viewRechbtdthheavy;

  private View viewRechbtndthchannel;

  private View viewBtnPhonebook;

  @UiThread
  public DthFragment_ViewBinding(final DthFragment target, View source) {
    this.target = target;

    View view;
    // Throws if the id is missing from source or the view has a different class. The quoted text
    // names the field in that error message.
    target.customer = Utils.findRequiredViewAsType(source, R.id.customer, "field 'customer'", TextInputEditText.class);
    target.inputCustomer = Utils.findRequiredViewAsType(source, R.id.input_customer, "field 'inputCustomer'", TextInputLayout.class);
    target.spinnerDthOperator = Utils.findRequiredViewAsType(source, R.id.spinner_dth_operator, "field 'spinnerDthOperator'", Spinner.class);
    target.dthAmount = Utils.findRequiredViewAsType(source, R.id.dth_amount, "field 'dthAmount'", TextInputEditText.class);
    target.inputDthAmount = Utils.findRequiredViewAsType(source, R.id.input_dth_amount, "field 'inputDthAmount'", TextInputLayout.class);
    // Looked up as a plain View first because the same view is both stored in a field and given a
    // listener.
    view = Utils.findRequiredView(source, R.id.button_dth, "field 'buttonDth' and method 'onClick'");
    target.buttonDth = Utils.castView(view, R.id.button_dth, "field 'buttonDth'", Button.class);
    viewButtonDth = view;
    // DebouncingOnClickListener drops a click that arrives before the previous one has been
    // handled, so a quick double tap calls onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All seven views share target.onClick, so that method must tell them apart by the view it
        // receives.
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.dthbtncustinfo, "field 'dthbtncustinfo' and method 'onClick'");
    target.dthbtncustinfo = Utils.castView(view, R.id.dthbtncustinfo, "field 'dthbtncustinfo'", Button.class);
    viewDthbtncustinfo = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rechbtprepaidplandth, "field 'rechbtprepaidplandth' and method 'onClick'");
    target.rechbtprepaidplandth = Utils.castView(view, R.id.rechbtprepaidplandth, "field 'rechbtprepaidplandth'", Button.class);
    viewRechbtprepaidplandth = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rechbtdthroffer, "field 'rechbtdthroffer' and method 'onClick'");
    target.rechbtdthroffer = Utils.castView(view, R.id.rechbtdthroffer, "field 'rechbtdthroffer'", Button.class);
    viewRechbtdthroffer = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rechbtdthheavy, "field 'rechbtdthheavy' and method 'onClick'");
    target.rechbtdthheavy = Utils.castView(view, R.id.rechbtdthheavy, "field 'rechbtdthheavy'", Button.class);
    viewRechbtdthheavy = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rechbtndthchannel, "field 'rechbtndthchannel' and method 'onClick'");
    target.rechbtndthchannel = Utils.castView(view, R.id.rechbtndthchannel, "field 'rechbtndthchannel'", Button.class);
    viewRechbtndthchannel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.linearDth = Utils.findRequiredViewAsType(source, R.id.linear_dth, "field 'linearDth'", LinearLayout.class);
    // btn_phonebook gets only a click handler; the target has no field for it.
    view = Utils.findRequiredView(source, R.id.btn_phonebook, "method 'onClick'");
    viewBtnPhonebook = view;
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
    // A second unbind call fails here instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields keeps the fragment from holding views after its layout is gone.
    target.customer = null;
    target.inputCustomer = null;
    target.spinnerDthOperator = null;
    target.dthAmount = null;
    target.inputDthAmount = null;
    target.buttonDth = null;
    target.dthbtncustinfo = null;
    target.rechbtprepaidplandth = null;
    target.rechbtdthroffer = null;
    target.rechbtdthheavy = null;
    target.rechbtndthchannel = null;
    target.linearDth = null;

    // Removing each listener drops the view's reference to the anonymous listener, which in turn
    // refers to the target fragment.
    viewButtonDth.setOnClickListener(null);
    viewButtonDth = null;
    viewDthbtncustinfo.setOnClickListener(null);
    viewDthbtncustinfo = null;
    viewRechbtprepaidplandth.setOnClickListener(null);
    viewRechbtprepaidplandth = null;
    viewRechbtdthroffer.setOnClickListener(null);
    viewRechbtdthroffer = null;
    viewRechbtdthheavy.setOnClickListener(null);
    viewRechbtdthheavy = null;
    viewRechbtndthchannel.setOnClickListener(null);
    viewRechbtndthchannel = null;
    viewBtnPhonebook.setOnClickListener(null);
    viewBtnPhonebook = null;
  }
}
