/*
 * Connects RegisterActivity's view fields to the views of its layout and later releases them. Each
 * constructor looks up every view by id under a root view, checks its type and assigns it to the
 * matching field; unbind sets the same fields back to null. The binding holds on to the activity
 * until unbind, which may run only once.
 */
package com.rendador.makemenotify.Activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TextInputEditText;
import android.support.v7.widget.AppCompatCheckBox;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rendador.makemenotify.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class RegisterActivity_ViewBinding implements Unbinder {
  private RegisterActivity target;

  @UiThread
  public RegisterActivity_ViewBinding(RegisterActivity target) {
    // Uses the window's decor view as the root, so the activity's content view must already be set
    // when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RegisterActivity_ViewBinding(RegisterActivity target, View source) {
    this.target = target;

    // Each lookup throws IllegalStateException, with the quoted field name in its message, when
    // the id is missing or the view has another type; txtPolices is bound to the id txt_policies.
    target.confirm_pass = Utils.findRequiredViewAsType(source, R.id.confirm_pass, "field 'confirm_pass'", TextInputEditText.class);
    target.password = Utils.findRequiredViewAsType(source, R.id.password, "field 'password'", TextInputEditText.class);
    target.mobile_number = Utils.findRequiredViewAsType(source, R.id.mobile_number, "field 'mobile_number'", EditText.class);
    target.full_name = Utils.findRequiredViewAsType(source, R.id.full_name, "field 'full_name'", EditText.class);
    target.email = Utils.findRequiredViewAsType(source, R.id.email, "field 'email'", EditText.class);
    target.user_img = Utils.findRequiredViewAsType(source, R.id.user_img, "field 'user_img'", CircleImageView.class);
    target.cam = Utils.findRequiredViewAsType(source, R.id.cam, "field 'cam'", CircleImageView.class);
    target.sign_up = Utils.findRequiredViewAsType(source, R.id.sign_up, "field 'sign_up'", TextView.class);
    target.rel_user_img = Utils.findRequiredViewAsType(source, R.id.rel_user_img, "field 'rel_user_img'", RelativeLayout.class);
    target.check_privacy = Utils.findRequiredViewAsType(source, R.id.check_privacy, "field 'check_privacy'", AppCompatCheckBox.class);
    target.txtPolices = Utils.findRequiredViewAsType(source, R.id.txt_policies, "field 'txtPolices'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RegisterActivity target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropped before the fields are cleared, so the binding no longer keeps the activity
    // reachable.
    this.target = null;

    target.confirm_pass = null;
    target.password = null;
    target.mobile_number = null;
    target.full_name = null;
    target.email = null;
    target.user_img = null;
    target.cam = null;
    target.sign_up = null;
    target.rel_user_img = null;
    target.check_privacy = null;
    target.txtPolices = null;
  }
}
