/*
 * Wires DayQuotaActivity's amount field and submit control to its layout. The constructor casts
 * each required view, attaches a TextWatcher to the amount field and a debouncing click listener
 * to the submit control. It keeps both views and the watcher so that unbind can detach exactly
 * what was attached. unbind clears everything once and throws if it is called again.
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

public class DayQuotaActivity_ViewBinding implements Unbinder {
  private DayQuotaActivity target;

  private View quoraView;

  /**
   * Held so that unbind can remove this same watcher instance.
   */
  private TextWatcher quoraWatcher;

  private View submitView;

  public DayQuotaActivity_ViewBinding(final DayQuotaActivity target, View source) {
    this.target = target;

    View view = Utils.findRequiredView(source,R.id.quora_et, "field 'quora_et' and method 'afterTextChanged'");
    target.quora_et = Utils.castView(view, R.id.quora_et, "field 'quora_et'", EditText.class);
    quoraView = view;
    // Only onTextChanged forwards to the target, so the activity's afterTextChanged actually runs
    // during each change, with the CharSequence cast to Editable.
    quoraWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        target.afterTextChanged((Editable) Utils.castParam(s, "onTextChanged", 0, "afterTextChanged", 0));
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(quoraWatcher);
    view = Utils.findRequiredView(source,R.id.bt_submit, "field 'bt_submit' and method 'onViewClick'");
    target.bt_submit = Utils.castView(view, R.id.bt_submit, "field 'bt_submit'", TextView.class);
    submitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    DayQuotaActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.quora_et = null;
    target.bt_submit = null;

    ((TextView) quoraView).removeTextChangedListener(quoraWatcher);
    quoraWatcher = null;
    quoraView = null;
    submitView.setOnClickListener(null);
    submitView = null;
  }
}
