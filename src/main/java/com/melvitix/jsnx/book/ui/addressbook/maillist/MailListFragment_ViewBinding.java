/*
 * Binds MailListFragment's listView to the required GridView with id list_view, throwing if that
 * view is missing or has another type. unbind clears the field and may run only once; a second
 * call throws IllegalStateException.
 */
package com.melvitix.jsnx.book.ui.addressbook.maillist;

import android.view.View;
import android.widget.GridView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melvitix.jsnx.book.R;

public class MailListFragment_ViewBinding implements Unbinder {
  private MailListFragment target;

  public MailListFragment_ViewBinding(MailListFragment target, View source) {
    this.target = target;

    target.listView = Utils.findRequiredViewAsType(source, R.id.list_view, "field 'listView'", GridView.class);
  }

  @Override
  public void unbind() {
    MailListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listView = null;
  }
}
