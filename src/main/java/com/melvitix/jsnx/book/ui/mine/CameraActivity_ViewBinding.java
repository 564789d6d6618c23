/*
 * Binds CameraActivity's preview surface and shutter button from a root view and gives each a
 * debouncing click listener that calls onClick. That method acts only on the shutter id, so taps
 * on the surface do nothing. Both views are kept so unbind can detach their listeners after
 * nulling the fields, and unbind throws if run twice.
 */
package com.melvitix.jsnx.book.ui.mine;

import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melvitix.jsnx.book.R;

public class CameraActivity_ViewBinding implements Unbinder {
  private CameraActivity target;

  private View viewSurface;

  private View viewBtShutter;

  public CameraActivity_ViewBinding(final CameraActivity target, View source) {
    this.target = target;

    View view;
    // Looked up as a plain View so one reference serves both the cast into surface and the
    // listener. A missing id fails with the quoted description.
    view = Utils.findRequiredView(source, R.id.surface, "field 'surface' and method 'onClick'");
    target.surface = Utils.castView(view, R.id.surface, "field 'surface'", SurfaceView.class);
    viewSurface = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_shutter, "field 'btShutter' and method 'onClick'");
    target.btShutter = Utils.castView(view, R.id.bt_shutter, "field 'btShutter'", Button.class);
    viewBtShutter = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    CameraActivity target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.surface = null;
    target.btShutter = null;

    viewSurface.setOnClickListener(null);
    viewSurface = null;
    viewBtShutter.setOnClickListener(null);
    viewBtShutter = null;
  }
}
