/*
 * Finds TermsOfServiceActivity's web view and back icon and stores them in its fields; unbind sets
 * those fields to null.
 */
package com.garrenor.www;

import android.support.annotation.CallSuper;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garrenor.www.web.TbsBridgeWebView;

public class TermsOfServiceActivity_ViewBinding<T extends TermsOfServiceActivity> implements Unbinder {
  protected T target;

  public TermsOfServiceActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Throws if the layout has no view with this id or the view is not a TbsBridgeWebView.
    target.webView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'webView'", TbsBridgeWebView.class);
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // Unbinding twice throws, because the first unbind leaves target null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.webView = null;
    target.ivBack = null;

    this.target = null;
  }
}
