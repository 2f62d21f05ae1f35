/*
 * Connects the nine view fields of CreateGroup to their layout views by id, and clears them again
 * on unbind. ButterKnife.bind(this) in CreateGroup's onCreate uses this class, so the fields are
 * set before any listener is attached.
 */
package com.rendador.makemenotify.Activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jaredrummler.materialspinner.MaterialSpinner;
import com.rendador.makemenotify.R;

public class CreateGroup_ViewBinding implements Unbinder {
  private CreateGroup target;

  @UiThread
  public CreateGroup_ViewBinding(CreateGroup target) {
    // Searches from the window's decor view, which contains the whole content layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CreateGroup_ViewBinding(CreateGroup target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has a different type, and its
    // message names the field.
    target.group_icon = Utils.findRequiredViewAsType(source, R.id.group_icon, "field 'group_icon'", ImageView.class);
    target.school_img = Utils.findRequiredViewAsType(source, R.id.school_img, "field 'school_img'", ImageView.class);
    target.cam = Utils.findRequiredViewAsType(source, R.id.cam, "field 'cam'", ImageView.class);
    target.image_back = Utils.findRequiredViewAsType(source, R.id.image_back, "field 'image_back'", ImageView.class);
    target.text_title = Utils.findRequiredViewAsType(source, R.id.text_title, "field 'text_title'", TextView.class);
    target.group_name = Utils.findRequiredViewAsType(source, R.id.group_name, "field 'group_name'", TextView.class);
    target.submit = Utils.findRequiredViewAsType(source, R.id.submit, "field 'submit'", TextView.class);
    target.description = Utils.findRequiredViewAsType(source, R.id.description, "field 'description'", EditText.class);
    target.spinner = Utils.findRequiredViewAsType(source, R.id.spinner, "field 'spinner'", MaterialSpinner.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CreateGroup target = this.target;
    // unbind may run only once; a second call throws, because target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.group_icon = null;
    target.school_img = null;
    target.cam = null;
    target.image_back = null;
    target.text_title = null;
    target.group_name = null;
    target.submit = null;
    target.description = null;
    target.spinner = null;
  }
}
