/*
 * Binds UserLoginFragment: mPwdEt and mEyeIv are looked up under source, and iv_eye, tv_forget_pwd
 * and tv_reg each get a debouncing listener that calls onClick. Those three views are kept in
 * private fields so unbind can remove their listeners after nulling the fragment's fields. A
 * second unbind throws because target is already null.
 */
package com.garrenor.www.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garrenor.www.R;

public class UserLoginFragment_ViewBinding<T extends UserLoginFragment> implements Unbinder {
  protected T target;

  private View eyeIvClickView;

  private View forgetPwdClickView;

  private View regClickView;

  public UserLoginFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.mPwdEt = Utils.findRequiredViewAsType(source, R.id.et_pwd, "field 'mPwdEt'", EditText.class);
    // iv_eye is looked up once and used for both the mEyeIv field and its listener.
    view = Utils.findRequiredView(source, R.id.iv_eye, "field 'mEyeIv' and method 'onClick'");
    target.mEyeIv = Utils.castView(view, R.id.iv_eye, "field 'mEyeIv'", ImageView.class);
    eyeIvClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_forget_pwd, "method 'onClick'");
    forgetPwdClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // tv_forget_pwd and tv_reg only receive listeners; the fragment keeps no field for them.
    view = Utils.findRequiredView(source, R.id.tv_reg, "method 'onClick'");
    regClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPwdEt = null;
    target.mEyeIv = null;

    // Removing the listeners drops their reference to target from the old views, so the fragment
    // is not kept alive through them.
    eyeIvClickView.setOnClickListener(null);
    eyeIvClickView = null;
    forgetPwdClickView.setOnClickListener(null);
    forgetPwdClickView = null;
    regClickView.setOnClickListener(null);
    regClickView = null;
  }
}
