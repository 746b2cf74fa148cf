/*
 * Binds BindFragment's avatar and name fields, and routes clicks on the two option texts to
 * onViewClicked through debounced listeners. The two clickable views have no fields in the
 * fragment, so only this class holds them, which lets unbind remove their listeners before
 * clearing the target.
 */
package com.garrenor.www.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garrenor.www.R;

public class BindFragment_ViewBinding<T extends BindFragment> implements Unbinder {
  protected T target;

  private View view2131296381;

  private View view2131296717;

  public BindFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.ivAvator = Utils.findRequiredViewAsType(source, R.id.iv_avator, "field 'ivAvator'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_bind_yi, "method 'onViewClicked'");
    view2131296381 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_register_new, "method 'onViewClicked'");
    view2131296717 = view;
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
    // unbind can run once; a second call finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ivAvator = null;
    target.tvName = null;

    view2131296381.setOnClickListener(null);
    view2131296381 = null;
    view2131296717.setOnClickListener(null);
    view2131296717 = null;

    this.target = null;
  }
}
