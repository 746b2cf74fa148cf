/*
 * Binds eleven LoginFragment views to fields and gives eleven ids a click listener, all through
 * ButterKnife's Utils, which throws when a required view is missing or has the wrong type. The
 * click ids live in CLICKS, and clickViews holds the found views at the same indexes, so unbind
 * detaches exactly the listeners it set. cd_btn, iv_eye and ll_qu are both fields and click
 * targets, so each of them is looked up twice.
 */
package com.garrenor.www.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garrenor.www.R;
import com.garrenor.www.widget.CountDownButton;

/**
 * Binds LoginFragment's fields and sends every click target to its onClick.
 */
public class LoginFragment_ViewBinding<T extends LoginFragment> implements Unbinder {
  /**
   * The order only has to match clickViews. Adding an id here is enough to send its clicks to
   * onClick, but the layout must contain it or binding throws.
   */
  private static final int[] CLICKS = {R.id.tv_zhuce, R.id.tv_wanji, R.id.iv_wx, R.id.iv_facebook, R.id.tv_reg,
      R.id.tv_forget_pwd, R.id.bt_m_login, R.id.cd_btn, R.id.bt_yanlogin, R.id.iv_eye, R.id.ll_qu};

  protected T target;

  /**
   * Sized from CLICKS, so slot i always holds the view found for CLICKS[i].
   */
  private final View[] clickViews = new View[CLICKS.length];

  public LoginFragment_ViewBinding(final T target, View source) {
    this.target = target;

    target.radioGroup = Utils.findRequiredViewAsType(source, R.id.radioGroup, "field 'radioGroup'", RadioGroup.class);
    target.llZhang = Utils.findRequiredViewAsType(source, R.id.ll_zhang, "field 'llZhang'", LinearLayout.class);
    target.llYan = Utils.findRequiredViewAsType(source, R.id.ll_yan, "field 'llYan'", LinearLayout.class);
    target.etPwd = Utils.findRequiredViewAsType(source, R.id.et_pwd, "field 'etPwd'", EditText.class);
    target.etMPhone = Utils.findRequiredViewAsType(source, R.id.et_m_phone, "field 'etMPhone'", EditText.class);
    target.etPhone = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'etPhone'", EditText.class);
    target.etCode = Utils.findRequiredViewAsType(source, R.id.et_code, "field 'etCode'", EditText.class);
    target.tvQu = Utils.findRequiredViewAsType(source, R.id.tv_qu, "field 'tvQu'", TextView.class);
    target.cdBtn = Utils.findRequiredViewAsType(source, R.id.cd_btn, "field 'cdBtn'", CountDownButton.class);
    target.llQu = Utils.findRequiredViewAsType(source, R.id.ll_qu, "field 'llQu'", LinearLayout.class);
    target.ivEye = Utils.findRequiredViewAsType(source, R.id.iv_eye, "field 'ivEye'", ImageView.class);
    for (int i = 0; i < CLICKS.length; i++) {
      clickViews[i] = Utils.findRequiredView(source, CLICKS[i], "method 'onClick'");
      // All eleven listeners forward the clicked view to the same target.onClick, so one handler
      // serves every id.
      clickViews[i].setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    }
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields, so the null check above makes a second unbind throw.
    this.target = null;

    target.radioGroup = null;
    target.llZhang = null;
    target.llYan = null;
    target.etPwd = null;
    target.etMPhone = null;
    target.etPhone = null;
    target.etCode = null;
    target.tvQu = null;
    target.cdBtn = null;
    target.llQu = null;
    target.ivEye = null;
    // Dropping each listener releases the anonymous class's hold on the fragment from views that
    // can outlive it.
    for (int i = 0; i < clickViews.length; i++) {
      clickViews[i].setOnClickListener(null);
      clickViews[i] = null;
    }
  }
}
