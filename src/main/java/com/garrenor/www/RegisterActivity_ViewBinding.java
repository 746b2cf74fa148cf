/*
 * Finds RegisterActivity's two password fields and two eye icons, and sends clicks on either icon
 * to its onClick. The icon views are kept so unbind can remove their listeners as well as clear
 * the fields.
 */
package com.garrenor.www;

import android.support.annotation.CallSuper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class RegisterActivity_ViewBinding<T extends RegisterActivity> implements Unbinder {
  protected T target;

  /**
   * Kept only so unbind can remove the click listener from this view.
   */
  private View ivEye1View;

  private View ivEye2View;

  public RegisterActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.mPwdEt1 = Utils.findRequiredViewAsType(source, R.id.et_pwd1, "field 'mPwdEt1'", EditText.class);
    view = Utils.findRequiredView(source, R.id.iv_eye1, "field 'mEyeIv1' and method 'onClick'");
    target.mEyeIv1 = Utils.castView(view, R.id.iv_eye1, "field 'mEyeIv1'", ImageView.class);
    ivEye1View = view;
    // DebouncingOnClickListener lets only one click through per frame, so a fast double tap
    // toggles the field once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mPwdEt2 = Utils.findRequiredViewAsType(source, R.id.et_pwd2, "field 'mPwdEt2'", EditText.class);
    view = Utils.findRequiredView(source, R.id.iv_eye2, "field 'mEyeIv2' and method 'onClick'");
    target.mEyeIv2 = Utils.castView(view, R.id.iv_eye2, "field 'mEyeIv2'", ImageView.class);
    ivEye2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mPwdEt1 = null;
    target.mEyeIv1 = null;
    target.mPwdEt2 = null;
    target.mEyeIv2 = null;

    // Removing the listeners drops their references to the activity, which is held by target.
    ivEye1View.setOnClickListener(null);
    ivEye1View = null;
    ivEye2View.setOnClickListener(null);
    ivEye2View = null;

    this.target = null;
  }
}
