/*
 * Looks up the login screen's radio group and its two buttons in the inflated layout and assigns
 * them to the activity's fields; unbind clears those fields again.
 */
package com.garrenor.www;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class LoginActivity_ViewBinding<T extends LoginActivity> implements Unbinder {
  protected T target;

  @UiThread
  public LoginActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent or the view has a different type.
    target.radioGroup = Utils.findRequiredViewAsType(source, R.id.radioGroup, "field 'radioGroup'", RadioGroup.class);
    target.mOneRbtn = Utils.findRequiredViewAsType(source, R.id.rbtn_one, "field 'mOneRbtn'", RadioButton.class);
    target.mTwoRbtn = Utils.findRequiredViewAsType(source, R.id.rbtn_two, "field 'mTwoRbtn'", RadioButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Calling unbind twice throws, since target is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.radioGroup = null;
    target.mOneRbtn = null;
    target.mTwoRbtn = null;

    this.target = null;
  }
}
