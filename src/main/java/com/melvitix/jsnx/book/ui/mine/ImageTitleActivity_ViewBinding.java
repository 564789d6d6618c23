/*
 * Binds ImageTitleActivity's gridView field to the grid_view view, which must exist and be a
 * GridView. unbind nulls that field and the target, so calling it twice throws
 * IllegalStateException.
 */
package com.melvitix.jsnx.book.ui.mine;

import android.view.View;
import android.widget.GridView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melvitix.jsnx.book.R;

public class ImageTitleActivity_ViewBinding implements Unbinder {
  private ImageTitleActivity target;

  public ImageTitleActivity_ViewBinding(ImageTitleActivity target, View source) {
    this.target = target;

    target.gridView = Utils.findRequiredViewAsType(source,R.id.grid_view, "field 'gridView'", GridView.class);
  }

  @Override
  public void unbind() {
    ImageTitleActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.gridView = null;
  }
}
