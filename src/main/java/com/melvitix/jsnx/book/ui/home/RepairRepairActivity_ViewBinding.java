/*
 * Binds RepairRepairActivity's one ListView, found under the shared id lv_repair_approval, and
 * clears it on unbind. unbind nulls its target first, so calling it a second time throws
 * IllegalStateException.
 */
package com.melvitix.jsnx.book.ui.home;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melvitix.jsnx.book.R;

public class RepairRepairActivity_ViewBinding implements Unbinder {
  private RepairRepairActivity target;

  public RepairRepairActivity_ViewBinding(RepairRepairActivity target, View source) {
    this.target = target;

    target.lvRepairApproval = Utils.findRequiredViewAsType(source, R.id.lv_repair_approval, "field 'lvRepairApproval'", ListView.class);
  }

  @Override
  public void unbind() {
    RepairRepairActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lvRepairApproval = null;
  }
}
