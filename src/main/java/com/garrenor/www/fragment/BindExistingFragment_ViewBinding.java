/*
 * Connects a BindExistingFragment to its inflated layout. The constructor looks up each required
 * view, casts it to the field's type, and attaches debounced click listeners, keeping references
 * to the clicked views. unbind reverses this: it nulls the target's fields, removes the listeners
 * and drops its own references, and it can run only once.
 */
package com.garrenor.www.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garrenor.www.R;
import com.garrenor.www.widget.CountDownButton;

/**
 * Wires BindExistingFragment's inputs and its three click targets. All three route to onClick, which
 * switches on the view id.
 */
public class BindExistingFragment_ViewBinding<T extends BindExistingFragment> implements Unbinder {
  protected T target;

  private View view2131296390;

  private View view2131296492;

  private View view2131296391;

  public BindExistingFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is absent from the layout or the view has another
    // type, and names the field in the message.
    target.etPhone = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'etPhone'", EditText.class);
    target.etCode = Utils.findRequiredViewAsType(source, R.id.et_code, "field 'etCode'", EditText.class);
    target.tvQu = Utils.findRequiredViewAsType(source, R.id.tv_qu, "field 'tvQu'", TextView.class);
    view = Utils.findRequiredView(source, R.id.cd_btn, "field 'cdBtn' and method 'onClick'");
    target.cdBtn = Utils.castView(view, R.id.cd_btn, "field 'cdBtn'", CountDownButton.class);
    // The clicked views are kept so that unbind can remove their listeners. bt_yanlogin has no
    // field in the fragment, so view2131296391 is the only reference to it.
    view2131296390 = view;
    // DebouncingOnClickListener ignores further clicks until the main thread has handled the
    // current one, so a quick double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_qu, "field 'llQu' and method 'onClick'");
    target.llQu = Utils.castView(view, R.id.ll_qu, "field 'llQu'", LinearLayout.class);
    view2131296492 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_yanlogin, "method 'onClick'");
    view2131296391 = view;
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
    // A second unbind throws rather than doing nothing, because target is cleared at the end of
    // the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.etPhone = null;
    target.etCode = null;
    target.tvQu = null;
    target.cdBtn = null;
    target.llQu = null;

    view2131296390.setOnClickListener(null);
    view2131296390 = null;
    view2131296492.setOnClickListener(null);
    view2131296492 = null;
    view2131296391.setOnClickListener(null);
    view2131296391 = null;

    this.target = null;
  }
}
