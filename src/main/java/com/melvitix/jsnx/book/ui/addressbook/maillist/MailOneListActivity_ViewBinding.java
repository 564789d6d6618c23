/*
 * Binds MailOneListActivity's expandableOne and llHide to the required views with ids
 * expandable_one and ll_hide, and each lookup throws if its id is absent or its type differs.
 * unbind clears both fields once; a second call throws IllegalStateException because target is
 * already null.
 */
package com.melvitix.jsnx.book.ui.addressbook.maillist;

import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melvitix.jsnx.book.R;

public class MailOneListActivity_ViewBinding implements Unbinder {
  private MailOneListActivity target;

  public MailOneListActivity_ViewBinding(MailOneListActivity target, View source) {
    this.target = target;

    target.expandableOne = Utils.findRequiredViewAsType(source, R.id.expandable_one, "field 'expandableOne'", ExpandableListView.class);
    target.llHide = Utils.findRequiredViewAsType(source, R.id.ll_hide, "field 'llHide'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    MailOneListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.expandableOne = null;
    target.llHide = null;
  }
}
