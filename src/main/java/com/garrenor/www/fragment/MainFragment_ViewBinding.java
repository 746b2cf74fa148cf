/*
 * Looks up the TbsBridgeWebView with id webView under the source view and stores it in
 * MainFragment's webView field, which unbind sets back to null.
 */
package com.garrenor.www.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garrenor.www.R;
import com.garrenor.www.web.TbsBridgeWebView;

public class MainFragment_ViewBinding<T extends MainFragment> implements Unbinder {
  protected T target;

  public MainFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.webView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'webView'", TbsBridgeWebView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Target doubles as the bound flag: a second unbind finds it null and throws instead of
    // clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.webView = null;
  }
}
