/*
 * Binds DownloadWebActivity's WebView when constructed and clears it on unbind. A layout without
 * the webView id fails the lookup, and a second unbind throws.
 */
package com.melvitix.jsnx.book.ui.mine;

import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melvitix.jsnx.book.R;

public class DownloadWebActivity_ViewBinding implements Unbinder {
  private DownloadWebActivity target;

  public DownloadWebActivity_ViewBinding(DownloadWebActivity target, View source) {
    this.target = target;

    target.webView = Utils.findRequiredViewAsType(source,R.id.webView, "field 'webView'", WebView.class);
  }

  @Override
  public void unbind() {
    DownloadWebActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.webView = null;
  }
}
