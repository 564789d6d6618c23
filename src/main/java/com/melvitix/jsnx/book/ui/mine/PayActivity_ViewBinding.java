/*
 * Connects PayActivity's submit button and amount field. Clicks reach onViewClick through a
 * debouncing listener, and every text change is passed to the activity's afterTextChanged. Both
 * views and the watcher are kept so that unbind can clear the two activity fields and remove
 * exactly the listeners added here.
 */
package com.melvitix.jsnx.book.ui.mine;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melvitix.jsnx.book.R;

public class PayActivity_ViewBinding implements Unbinder {
  private PayActivity target;

  private View viewSubmitPay;

  private View viewMoneyEt;

  private TextWatcher moneyEtTextWatcher;

  public PayActivity_ViewBinding(final PayActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.bt_submit_pay, "field 'bt_submit_pay' and method 'onViewClick'");
    target.bt_submit_pay = Utils.castView(view, R.id.bt_submit_pay, "field 'bt_submit_pay'", TextView.class);
    viewSubmitPay = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.money_et, "field 'money_et' and method 'afterTextChanged'");
    target.money_et = Utils.castView(view, R.id.money_et, "field 'money_et'", EditText.class);
    viewMoneyEt = view;
    // The watcher is kept in a field because removeTextChangedListener needs the same instance
    // during unbind.
    moneyEtTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The annotated method takes an Editable, so the CharSequence from onTextChanged is cast
        // to it. The call happens during the change, despite the target method's name.
        target.afterTextChanged(
          Utils.<Editable>castParam(s, "onTextChanged", 0, "afterTextChanged", 0));
      }

      
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      
      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(moneyEtTextWatcher);
  }

  @Override
  public void unbind() {
    PayActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bt_submit_pay = null;
    target.money_et = null;

    // The click listener is removed first, then the watcher by its kept instance, and only then
    // are the references dropped.
    viewSubmitPay.setOnClickListener(null);
    viewSubmitPay = null;
    ((TextView) viewMoneyEt).removeTextChangedListener(moneyEtTextWatcher);
    moneyEtTextWatcher = null;
    viewMoneyEt = null;
  }
}
