/*
 * Attaches RegisterFragment to its layout: the constructor looks up each widget under source by id
 * and stores it in the matching fragment field. For nine clickable ids it installs a listener that
 * forwards to onViewClicked. Views with listeners are also kept in private fields here, because
 * unbind needs them to remove the listeners after the fragment's fields are nulled. unbind may run
 * once; a null target marks that it already has.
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

public class RegisterFragment_ViewBinding<T extends RegisterFragment> implements Unbinder {
  protected T target;

  /**
   * Held only so unbind can detach the listener; each ClickView field below follows the same
   * pattern.
   */
  private View eyeIv1ClickView;

  private View eyeIv2ClickView;

  private View cdBtnClickView;

  private View llQuClickView;

  private View llTQuClickView;

  private View ivSeClickView;

  private View tvRegisterClickView;

  private View tvFuwuClickView;

  private View tvLoginClickView;

  public RegisterFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails if the id is missing or the view has another type, and the
    // description string names the field in that error.
    target.mPwdEt1 = Utils.findRequiredViewAsType(source, R.id.et_pwd1, "field 'mPwdEt1'", EditText.class);
    // Ids that serve as both a field and a click target are looked up once and then cast, so the
    // field and the listener use the same view.
    view = Utils.findRequiredView(source, R.id.iv_eye1, "field 'mEyeIv1' and method 'onViewClicked'");
    target.mEyeIv1 = Utils.castView(view, R.id.iv_eye1, "field 'mEyeIv1'", ImageView.class);
    eyeIv1ClickView = view;
    // DebouncingOnClickListener drops taps that arrive while an earlier one is still pending, so a
    // quick double tap runs onViewClicked once; target is final so this anonymous class can use
    // it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mPwdEt2 = Utils.findRequiredViewAsType(source, R.id.et_pwd2, "field 'mPwdEt2'", EditText.class);
    view = Utils.findRequiredView(source, R.id.iv_eye2, "field 'mEyeIv2' and method 'onViewClicked'");
    target.mEyeIv2 = Utils.castView(view, R.id.iv_eye2, "field 'mEyeIv2'", ImageView.class);
    eyeIv2ClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvQu = Utils.findRequiredViewAsType(source, R.id.tv_qu, "field 'tvQu'", TextView.class);
    target.etPhone = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'etPhone'", EditText.class);
    target.etCode = Utils.findRequiredViewAsType(source, R.id.et_code, "field 'etCode'", EditText.class);
    view = Utils.findRequiredView(source, R.id.cd_btn, "field 'cdBtn' and method 'onViewClicked'");
    target.cdBtn = Utils.castView(view, R.id.cd_btn, "field 'cdBtn'", CountDownButton.class);
    cdBtnClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.etTphone = Utils.findRequiredViewAsType(source, R.id.et_tphone, "field 'etTphone'", EditText.class);
    view = Utils.findRequiredView(source, R.id.ll_qu, "field 'llQu' and method 'onViewClicked'");
    target.llQu = Utils.castView(view, R.id.ll_qu, "field 'llQu'", LinearLayout.class);
    llQuClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_t_qu, "field 'llTQu' and method 'onViewClicked'");
    target.llTQu = Utils.castView(view, R.id.ll_t_qu, "field 'llTQu'", LinearLayout.class);
    llTQuClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvTQu = Utils.findRequiredViewAsType(source, R.id.tv_t_qu, "field 'tvTQu'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_se, "field 'ivSe' and method 'onViewClicked'");
    target.ivSe = Utils.castView(view, R.id.iv_se, "field 'ivSe'", ImageView.class);
    ivSeClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // tv_register, tv_fuwu and tv_login only get listeners; the fragment has no fields for them.
    view = Utils.findRequiredView(source, R.id.tv_register, "method 'onViewClicked'");
    tvRegisterClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_fuwu, "method 'onViewClicked'");
    tvFuwuClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_login, "method 'onViewClicked'");
    tvLoginClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Widget fields are nulled so the fragment stops holding its views after unbind.
    target.mPwdEt1 = null;
    target.mEyeIv1 = null;
    target.mPwdEt2 = null;
    target.mEyeIv2 = null;
    target.tvQu = null;
    target.etPhone = null;
    target.etCode = null;
    target.cdBtn = null;
    target.etTphone = null;
    target.llQu = null;
    target.llTQu = null;
    target.tvTQu = null;
    target.ivSe = null;

    // Each listener captures target, so removing them keeps the fragment from staying reachable
    // through its old views.
    eyeIv1ClickView.setOnClickListener(null);
    eyeIv1ClickView = null;
    eyeIv2ClickView.setOnClickListener(null);
    eyeIv2ClickView = null;
    cdBtnClickView.setOnClickListener(null);
    cdBtnClickView = null;
    llQuClickView.setOnClickListener(null);
    llQuClickView = null;
    llTQuClickView.setOnClickListener(null);
    llTQuClickView = null;
    ivSeClickView.setOnClickListener(null);
    ivSeClickView = null;
    tvRegisterClickView.setOnClickListener(null);
    tvRegisterClickView = null;
    tvFuwuClickView.setOnClickListener(null);
    tvFuwuClickView = null;
    tvLoginClickView.setOnClickListener(null);
    tvLoginClickView = null;
  }
}
