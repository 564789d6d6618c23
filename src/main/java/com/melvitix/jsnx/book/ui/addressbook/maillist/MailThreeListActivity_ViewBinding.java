/*
 * Assigns MailThreeListActivity's two bound fields from views found under a source view and clears
 * them again in unbind. The constructor fails if either id is missing or has the wrong type.
 * unbind works once: it nulls target, so a second call throws IllegalStateException.
 */
package com.melvitix.jsnx.book.ui.addressbook.maillist;

import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melvitix.jsnx.book.R;

public class MailThreeListActivity_ViewBinding implements Unbinder {
  private MailThreeListActivity target;

  public MailThreeListActivity_ViewBinding(MailThreeListActivity target, View source) {
    this.target = target;

    target.expandableOne = Utils.findRequiredViewAsType(source, R.id.expandable_one, "field 'expandableOne'", ExpandableListView.class);
    target.llHide = Utils.findRequiredViewAsType(source, R.id.ll_hide, "field 'llHide'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    MailThreeListActivity target = this.target;
    // The null target marks bindings that were already cleared, which makes a repeated unbind an
    // error rather than a silent no-op.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.expandableOne = null;
    target.llHide = null;
  }
}
