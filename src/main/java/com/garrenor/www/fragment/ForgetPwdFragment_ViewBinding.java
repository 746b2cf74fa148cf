/*
 * Connects ForgetPwdFragment to its inflated layout. The constructor looks up each view by id,
 * stores it in the fragment's field with a checked cast, and for clickable views attaches a
 * listener that forwards to target.onClick. Each clickable view is also kept here so unbind can
 * detach its listener. unbind reverses everything and may run only once: a second call throws
 * IllegalStateException.
 */
package com.garrenor.www.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garrenor.www.R;
import com.garrenor.www.widget.CountDownButton;

public class ForgetPwdFragment_ViewBinding<T extends ForgetPwdFragment> implements Unbinder {
  /**
   * Set to null by unbind, which is also how a repeated unbind is detected.
   */
  protected T target;

  /**
   * These five fields keep the clickable views (iv_eye1, iv_eye2, cd_btn, ll_qu, bt_update, in
   * that order) only so their listeners can be removed later.
   */
  private View view2131230946;

  private View view2131230947;

  private View view2131230798;

  private View view2131230995;

  private View view2131230782;

  public ForgetPwdFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent from the layout and the cast checks the type;
    // the quoted text names the field and method for that error message.
    target.mPwdEt1 = Utils.findRequiredViewAsType(source, R.id.et_pwd1, "field 'mPwdEt1'", EditText.class);
    view = Utils.findRequiredView(source, R.id.iv_eye1, "field 'mEyeIv1' and method 'onClick'");
    target.mEyeIv1 = Utils.castView(view, R.id.iv_eye1, "field 'mEyeIv1'", ImageView.class);
    view2131230946 = view;
    // DebouncingOnClickListener filters rapid repeat clicks before calling doClick, and every
    // clickable view funnels into the same onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.mPwdEt2 = Utils.findRequiredViewAsType(source, R.id.et_pwd2, "field 'mPwdEt2'", EditText.class);
    view = Utils.findRequiredView(source, R.id.iv_eye2, "field 'mEyeIv2' and method 'onClick'");
    target.mEyeIv2 = Utils.castView(view, R.id.iv_eye2, "field 'mEyeIv2'", ImageView.class);
    view2131230947 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.tvQu = Utils.findRequiredViewAsType(source, R.id.tv_qu, "field 'tvQu'", TextView.class);
    target.etPhone = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'etPhone'", EditText.class);
    target.etCode = Utils.findRequiredViewAsType(source, R.id.et_code, "field 'etCode'", EditText.class);
    view = Utils.findRequiredView(source, R.id.cd_btn, "field 'cdBtn' and method 'onClick'");
    target.cdBtn = Utils.castView(view, R.id.cd_btn, "field 'cdBtn'", CountDownButton.class);
    view2131230798 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_qu, "field 'llQu' and method 'onClick'");
    target.llQu = Utils.castView(view, R.id.ll_qu, "field 'llQu'", LinearLayout.class);
    view2131230995 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    // bt_update has no field on the fragment; only its click listener is bound.
    view = Utils.findRequiredView(source, R.id.bt_update, "method 'onClick'");
    view2131230782 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Clearing the fields stops the fragment from holding views after unbind; removing the
    // listeners stops the views from holding the fragment.
    target.mPwdEt1 = null;
    target.mEyeIv1 = null;
    target.mPwdEt2 = null;
    target.mEyeIv2 = null;
    target.tvQu = null;
    target.etPhone = null;
    target.etCode = null;
    target.cdBtn = null;
    target.llQu = null;

    view2131230946.setOnClickListener(null);
    view2131230946 = null;
    view2131230947.setOnClickListener(null);
    view2131230947 = null;
    view2131230798.setOnClickListener(null);
    view2131230798 = null;
    view2131230995.setOnClickListener(null);
    view2131230995 = null;
    view2131230782.setOnClickListener(null);
    view2131230782 = null;

    // Marks this binding as cleared.
    this.target = null;
  }
}
