/*
 * ButterKnife view binding for ComplaintinFragment: the constructor finds the recharge and remarks
 * fields and the complaint button in the source view, failing if any is missing, and sends
 * debounced button clicks to target.onClick(). unbind clears those references and the click
 * listener, and works only once.
 */
package com.ralvoro.online.recharge.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralvoro.online.recharge.R;

public class ComplaintinFragment_ViewBinding implements Unbinder {
  private ComplaintinFragment target;

  /**
   * Keeps the bound button so unbind can detach its click listener.
   */
  private View view2131296376;

  @UiThread
  public ComplaintinFragment_ViewBinding(final ComplaintinFragment target, View source) {
    this.target = target;

    View view;
    target.editRecharge = Utils.findRequiredViewAsType(source, R.id.edit_recharge, "field 'editRecharge'", EditText.class);
    target.editRemarks = Utils.findRequiredViewAsType(source, R.id.edit_remarks, "field 'editRemarks'", EditText.class);
    view = Utils.findRequiredView(source, R.id.button_complaint, "field 'buttonComplaint' and method 'onClick'");
    target.buttonComplaint = Utils.castView(view, R.id.button_complaint, "field 'buttonComplaint'", Button.class);
    view2131296376 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ComplaintinFragment target = this.target;
    // A second unbind finds target already null and throws, so bindings are cleared exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.editRecharge = null;
    target.editRemarks = null;
    target.buttonComplaint = null;

    view2131296376.setOnClickListener(null);
    view2131296376 = null;
  }
}
