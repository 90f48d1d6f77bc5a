/*
 * Connects the mobile recharge layout to a MobileFragment by assigning its radio buttons, input
 * fields, operator spinner, table rows and buttons to the fragment's fields. Every clickable view
 * gets a debouncing listener that forwards to the fragment's one onClick method, so onClick must
 * tell the sources apart by the View it receives. The constructor runs once when the layout
 * exists. unbind undoes everything in two phases: first the fragment's references are nulled, then
 * the listeners are removed through the views kept in this class's own fields.
 */
package com.cyvotra.fast.recharge.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TableRow;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cyvotra.fast.recharge.R;

public class MobileFragment_ViewBinding implements Unbinder {
  /**
   * Non-null only between construction and unbind; unbind checks it to refuse a second release.
   */
  private MobileFragment target;

  /**
   * Each of these fields holds one clickable view that got a listener in the constructor, so
   * unbind can detach it after the fragment's own field has been cleared.
   */
  private View radioprepaidView;

  private View radiopostpaidsView;

  private View rechargebuttonView;

  private View btnPhonebookView;

  private View rechbtprepaidofferView;

  private View rechbtprepaidplanView;

  private View rechbtjionameView;

  private View rechbtjiootpView;

  private View rechbtnvalidityView;

  private View rechbtbsnlprepaidView;

  /**
   * All lookups use required variants, so a layout without any one of these ids makes construction
   * throw and leaves the fragment partly bound.
   */
  @UiThread
  public MobileFragment_ViewBinding(final MobileFragment target, View source) {
    this.target = target;

    View view;
    // The lookup and the cast are done in separate steps here so the same View can be stored for
    // unbind and given a listener.
    view = Utils.findRequiredView(source, R.id.radioprepaid, "field 'radioprepaid' and method 'onClick'");
    target.radioprepaid = Utils.castView(view, R.id.radioprepaid, "field 'radioprepaid'", RadioButton.class);
    radioprepaidView = view;
    // Both radio buttons report to the same onClick as the action buttons, so a prepaid or
    // postpaid tap arrives as an ordinary click with that RadioButton as its argument.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.radiopostpaids, "field 'radiopostpaids' and method 'onClick'");
    target.radiopostpaids = Utils.castView(view, R.id.radiopostpaids, "field 'radiopostpaids'", RadioButton.class);
    radiopostpaidsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The group and the text inputs are only assigned as fields and get no listener, so reading
    // the chosen radio or the typed number is up to the fragment.
    target.rechargegroup = Utils.findRequiredViewAsType(source, R.id.rechargegroup, "field 'rechargegroup'", RadioGroup.class);
    target.loginMobile = Utils.findRequiredViewAsType(source, R.id.login_mobile, "field 'loginMobile'", TextInputEditText.class);
    target.inputEmail = Utils.findRequiredViewAsType(source, R.id.input_email, "field 'inputEmail'", TextInputLayout.class);
    target.spinnerRechargeOperator = Utils.findRequiredViewAsType(source, R.id.spinner_recharge_operator, "field 'spinnerRechargeOperator'", Spinner.class);
    target.amount = Utils.findRequiredViewAsType(source, R.id.amount, "field 'amount'", TextInputEditText.class);
    target.inputAmount = Utils.findRequiredViewAsType(source, R.id.input_amount, "field 'inputAmount'", TextInputLayout.class);
    view = Utils.findRequiredView(source, R.id.rechargebutton, "field 'btn_phonebook' and method 'onClick'");
    target.btn_phonebook = Utils.castView(view, R.id.rechargebutton, "field 'btn_phonebook'", Button.class);
    rechargebuttonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_phonebook, "field 'rechargebutton' and method 'onClick'");
    target.rechargebutton = Utils.castView(view, R.id.btn_phonebook, "field 'rechargebutton'", Button.class);
    btnPhonebookView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // This container is bound without a listener; it separates the first group of action buttons
    // from the offer and plan buttons that follow.
    target.linearMobile = Utils.findRequiredViewAsType(source, R.id.linear_mobile, "field 'linearMobile'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.rechbtprepaidroffer, "field 'rechbtprepaidroffer' and method 'onClick'");
    target.rechbtprepaidroffer = Utils.castView(view, R.id.rechbtprepaidroffer, "field 'rechbtprepaidroffer'", Button.class);
    rechbtprepaidofferView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rechbtprepaidplan, "field 'rechbtprepaidplan' and method 'onClick'");
    target.rechbtprepaidplan = Utils.castView(view, R.id.rechbtprepaidplan, "field 'rechbtprepaidplan'", Button.class);
    rechbtprepaidplanView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The two table rows are bound only as fields, and the buttons they hold are wired
    // individually below.
    target.tableRowjiocheck = Utils.findRequiredViewAsType(source, R.id.tableRowjiocheck, "field 'tableRowjiocheck'", TableRow.class);
    view = Utils.findRequiredView(source, R.id.rechbtjioname, "field 'rechbtjioname' and method 'onClick'");
    target.rechbtjioname = Utils.castView(view, R.id.rechbtjioname, "field 'rechbtjioname'", Button.class);
    rechbtjionameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rechbtjiootp, "field 'rechbtjiootp' and method 'onClick'");
    target.rechbtjiootp = Utils.castView(view, R.id.rechbtjiootp, "field 'rechbtjiootp'", Button.class);
    rechbtjiootpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // As with the other row, only the field is assigned here; its validity and prepaid buttons
    // follow with their own listeners.
    target.tableRowbsnlvalidity = Utils.findRequiredViewAsType(source, R.id.tableRowbsnlvalidity, "field 'tableRowbsnlvalidity'", TableRow.class);
    view = Utils.findRequiredView(source, R.id.rechbtnvalidity, "field 'rechbtnvalidity' and method 'onClick'");
    target.rechbtnvalidity = Utils.castView(view, R.id.rechbtnvalidity, "field 'rechbtnvalidity'", Button.class);
    rechbtnvalidityView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rechbtbsnlprepaid, "field 'rechbtbsnlprepaid' and method 'onClick'");
    target.rechbtbsnlprepaid = Utils.castView(view, R.id.rechbtbsnlprepaid, "field 'rechbtbsnlprepaid'", Button.class);
    rechbtbsnlprepaidView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Must run on the same binding at most once. After it returns, any fragment code that touches
   * these fields sees null.
   */
  @Override
  @CallSuper
  public void unbind() {
    MobileFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the field work so that a later call fails at the check above, even though the
    // rest of this method does not depend on the order.
    this.target = null;

    // Every field the constructor assigned is nulled, including those bound without listeners, so
    // the fragment holds no view from the released layout.
    target.radioprepaid = null;
    target.radiopostpaids = null;
    target.rechargegroup = null;
    target.loginMobile = null;
    target.inputEmail = null;
    target.spinnerRechargeOperator = null;
    target.amount = null;
    target.inputAmount = null;
    target.btn_phonebook = null;
    target.rechargebutton = null;
    target.linearMobile = null;
    target.rechbtprepaidroffer = null;
    target.rechbtprepaidplan = null;
    target.tableRowjiocheck = null;
    target.rechbtjioname = null;
    target.rechbtjiootp = null;
    target.tableRowbsnlvalidity = null;
    target.rechbtnvalidity = null;
    target.rechbtbsnlprepaid = null;

    // Listeners are detached through this class's copies because the fragment fields were just
    // nulled; each copy is then dropped too.
    radioprepaidView.setOnClickListener(null);
    radioprepaidView = null;
    radiopostpaidsView.setOnClickListener(null);
    radiopostpaidsView = null;
    rechargebuttonView.setOnClickListener(null);
    rechargebuttonView = null;
    btnPhonebookView.setOnClickListener(null);
    btnPhonebookView = null;
    rechbtprepaidofferView.setOnClickListener(null);
    rechbtprepaidofferView = null;
    rechbtprepaidplanView.setOnClickListener(null);
    rechbtprepaidplanView = null;
    rechbtjionameView.setOnClickListener(null);
    rechbtjionameView = null;
    rechbtjiootpView.setOnClickListener(null);
    rechbtjiootpView = null;
    rechbtnvalidityView.setOnClickListener(null);
    rechbtnvalidityView = null;
    rechbtbsnlprepaidView.setOnClickListener(null);
    rechbtbsnlprepaidView = null;
  }
}
