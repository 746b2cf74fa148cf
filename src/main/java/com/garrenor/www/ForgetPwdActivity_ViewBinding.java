/*
 * Connects the password screen's layout to the activity. The constructor looks up the four views,
 * stores them in the activity's fields and attaches click listeners to both eye icons. unbind
 * removes those listeners and clears every reference it set.
 */
package com.garrenor.www;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class ForgetPwdActivity_ViewBinding<T extends ForgetPwdActivity> implements Unbinder {
  protected T target;

  private View eyeView1;

  private View eyeView2;

  @UiThread
  public ForgetPwdActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.mPwdEt1 = Utils.findRequiredViewAsType(source, R.id.et_pwd1, "field 'mPwdEt1'", EditText.class);
    view = Utils.findRequiredView(source, R.id.iv_eye1, "field 'mEyeIv1' and method 'onClick'");
    target.mEyeIv1 = Utils.castView(view, R.id.iv_eye1, "field 'mEyeIv1'", ImageView.class);
    // The icon view is kept so that unbind can detach its listener later.
    eyeView1 = view;
    // DebouncingOnClickListener drops a click that arrives right after another, so a quick double
    // tap does not flip the field twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.mPwdEt2 = Utils.findRequiredViewAsType(source, R.id.et_pwd2, "field 'mPwdEt2'", EditText.class);
    view = Utils.findRequiredView(source, R.id.iv_eye2, "field 'mEyeIv2' and method 'onClick'");
    target.mEyeIv2 = Utils.castView(view, R.id.iv_eye2, "field 'mEyeIv2'", ImageView.class);
    eyeView2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind call fails here because target was nulled at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mPwdEt1 = null;
    target.mEyeIv1 = null;
    target.mPwdEt2 = null;
    target.mEyeIv2 = null;

    eyeView1.setOnClickListener(null);
    eyeView1 = null;
    eyeView2.setOnClickListener(null);
    eyeView2 = null;

    this.target = null;
  }
}
