/*
 * Looks up GroupDetailsActivity's six bound views under the window's decor view when
 * ButterKnife.bind(this) runs, and nulls the same six fields on unbind.
 */
package com.rendador.makemenotify.Activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rendador.makemenotify.R;

public class GroupDetailsActivity_ViewBinding implements Unbinder {
  private GroupDetailsActivity target;

  @UiThread
  public GroupDetailsActivity_ViewBinding(GroupDetailsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GroupDetailsActivity_ViewBinding(GroupDetailsActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when a view with that id is absent or of another type, naming
    // the field in its message.
    target.group_message_recycler = Utils.findRequiredViewAsType(source, R.id.group_message_recycler, "field 'group_message_recycler'", RecyclerView.class);
    target.message_txt = Utils.findRequiredViewAsType(source, R.id.message_txt, "field 'message_txt'", EditText.class);
    target.send_img = Utils.findRequiredViewAsType(source, R.id.send, "field 'send_img'", ImageView.class);
    target.image_back = Utils.findRequiredViewAsType(source, R.id.image_back, "field 'image_back'", ImageView.class);
    // setting_img is bound to the create_gr id, which GroupDetailsActivity turns into its settings
    // button.
    target.setting_img = Utils.findRequiredViewAsType(source, R.id.create_gr, "field 'setting_img'", ImageView.class);
    target.text_title = Utils.findRequiredViewAsType(source, R.id.text_title, "field 'text_title'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GroupDetailsActivity target = this.target;
    // unbind clears target first, so a second call fails this check and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.group_message_recycler = null;
    target.message_txt = null;
    target.send_img = null;
    target.image_back = null;
    target.setting_img = null;
    target.text_title = null;
  }
}
