/*
 * Binds six view fields of GroupSettingActivity from a view tree and clears them again. The
 * one-argument constructor uses the window's decor view as the source. Each lookup throws an
 * exception naming the field when the id is absent or the view has another type. unbind nulls
 * every field and may run once per binding.
 */
package com.rendador.makemenotify.Activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rendador.makemenotify.R;

public class GroupSettingActivity_ViewBinding implements Unbinder {
  private GroupSettingActivity target;

  @UiThread
  public GroupSettingActivity_ViewBinding(GroupSettingActivity target) {
    // The decor view contains the whole content layout, so this works only after setContentView.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GroupSettingActivity_ViewBinding(GroupSettingActivity target, View source) {
    this.target = target;

    target.image_back = Utils.findRequiredViewAsType(source, R.id.image_back, "field 'image_back'", ImageView.class);
    target.text_title = Utils.findRequiredViewAsType(source, R.id.text_title, "field 'text_title'", TextView.class);
    target.recycler_subcribe_list = Utils.findRequiredViewAsType(source, R.id.recycler_subcribe_list, "field 'recycler_subcribe_list'", RecyclerView.class);
    target.total_count = Utils.findRequiredViewAsType(source, R.id.total_count, "field 'total_count'", TextView.class);
    target.linear_edit_grp = Utils.findRequiredViewAsType(source, R.id.linear_edit_grp, "field 'linear_edit_grp'", LinearLayout.class);
    target.no_result = Utils.findRequiredViewAsType(source, R.id.no_result, "field 'no_result'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GroupSettingActivity target = this.target;
    // A second unbind throws, because the target was set to null by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.image_back = null;
    target.text_title = null;
    target.recycler_subcribe_list = null;
    target.total_count = null;
    target.linear_edit_grp = null;
    target.no_result = null;
  }
}
