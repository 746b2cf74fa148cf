/*
 * Finds the eight views of MainActivity's layout by id and stores them in the activity's fields;
 * unbind sets those fields to null again. A binding is used once: after unbind, a second unbind
 * throws.
 */
package com.garrenor.www;

import android.support.annotation.CallSuper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class MainActivity_ViewBinding<T extends MainActivity> implements Unbinder {
  protected T target;

  public MainActivity_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is missing from the layout or the view has another
    // type, and the message names the field.
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
    target.llLogo = Utils.findRequiredViewAsType(source, R.id.ll_logo, "field 'llLogo'", LinearLayout.class);
    target.ivLogo = Utils.findRequiredViewAsType(source, R.id.iv_logo, "field 'ivLogo'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.llTop = Utils.findRequiredViewAsType(source, R.id.ll_top, "field 'llTop'", LinearLayout.class);
    target.llTopAll = Utils.findRequiredViewAsType(source, R.id.ll_top_all, "field 'llTopAll'", LinearLayout.class);
    target.homeFrame = Utils.findRequiredViewAsType(source, R.id.home_frame, "field 'homeFrame'", FrameLayout.class);
    target.llBottom = Utils.findRequiredViewAsType(source, R.id.ll_bottom, "field 'llBottom'", LinearLayout.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind fails right away, because target is set to null at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ivBack = null;
    target.llLogo = null;
    target.ivLogo = null;
    target.tvTitle = null;
    target.llTop = null;
    target.llTopAll = null;
    target.homeFrame = null;
    target.llBottom = null;

    this.target = null;
  }
}
