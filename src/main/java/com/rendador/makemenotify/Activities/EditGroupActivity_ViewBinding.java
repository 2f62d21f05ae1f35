/*
 * Attaches ten views of the edit-group screen to the activity's fields by id and detaches them
 * again in unbind. Binding must follow setContentView, because each lookup is required and fails
 * on a missing or wrongly typed view. unbind clears the stored target first, so a second call
 * throws instead of nulling the fields twice.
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

import de.hdodenhof.circleimageview.CircleImageView;

public class EditGroupActivity_ViewBinding implements Unbinder {
  private EditGroupActivity target;

  @UiThread
  public EditGroupActivity_ViewBinding(EditGroupActivity target) {
    // Using the decor view as the root lets lookups reach every view in the activity's content
    // layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EditGroupActivity_ViewBinding(EditGroupActivity target, View source) {
    this.target = target;

    target.group_icon = Utils.findRequiredViewAsType(source, R.id.group_icon, "field 'group_icon'", CircleImageView.class);
    target.school_img = Utils.findRequiredViewAsType(source, R.id.school_img, "field 'school_img'", ImageView.class);
    target.cam = Utils.findRequiredViewAsType(source, R.id.cam, "field 'cam'", ImageView.class);
    target.image_back = Utils.findRequiredViewAsType(source, R.id.image_back, "field 'image_back'", ImageView.class);
    target.text_title = Utils.findRequiredViewAsType(source, R.id.text_title, "field 'text_title'", TextView.class);
    target.group_name = Utils.findRequiredViewAsType(source, R.id.group_name, "field 'group_name'", TextView.class);
    // The update button's id is bound to the field named submit, so renaming either side must keep
    // this pairing.
    target.submit = Utils.findRequiredViewAsType(source, R.id.update, "field 'submit'", TextView.class);
    target.delete_grp = Utils.findRequiredViewAsType(source, R.id.delete_grp, "field 'delete_grp'", TextView.class);
    target.description = Utils.findRequiredViewAsType(source, R.id.description, "field 'description'", EditText.class);
    target.spinner = Utils.findRequiredViewAsType(source, R.id.spinner, "field 'spinner'", MaterialSpinner.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EditGroupActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.group_icon = null;
    target.school_img = null;
    target.cam = null;
    target.image_back = null;
    target.text_title = null;
    target.group_name = null;
    target.submit = null;
    target.delete_grp = null;
    target.description = null;
    target.spinner = null;
  }
}
