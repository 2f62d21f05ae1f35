/*
 * Connects the password-creation screen's two password fields and its submit view to the
 * activity's fields by finding each one by id under a root view, and disconnects them in unbind.
 * The one-argument constructor searches from the window's decor view, so the content layout must
 * already be set.
 */
package com.rendador.makemenotify.Activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rendador.makemenotify.R;

public class CreatePasswordActivity_ViewBinding implements Unbinder {
  private CreatePasswordActivity target;

  @UiThread
  public CreatePasswordActivity_ViewBinding(CreatePasswordActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CreatePasswordActivity_ViewBinding(CreatePasswordActivity target, View source) {
    this.target = target;

    target.new_pass = Utils.findRequiredViewAsType(source, R.id.new_pass, "field 'new_pass'", EditText.class);
    target.new_confirm_pass = Utils.findRequiredViewAsType(source, R.id.new_confirm_pass, "field 'new_confirm_pass'", EditText.class);
    target.submit = Utils.findRequiredViewAsType(source, R.id.submit, "field 'submit'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CreatePasswordActivity target = this.target;
    // Clearing the stored target first makes each binding single-use, so a second unbind throws
    // instead of nulling the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.new_pass = null;
    target.new_confirm_pass = null;
    target.submit = null;
  }
}
