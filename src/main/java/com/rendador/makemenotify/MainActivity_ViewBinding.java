/*
 * Connects MainActivity's annotated view fields to the views with the matching ids, and releases
 * them again. The one-argument constructor searches the activity window's decor view, while the
 * two-argument one searches any given root. Each lookup fails with an error naming the field if
 * the id is absent or the view has the wrong type. unbind nulls every field and the stored target,
 * so a second call throws IllegalStateException.
 */
package com.rendador.makemenotify;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import de.hdodenhof.circleimageview.CircleImageView;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    // The window's decor view is the search root, so this must run after setContentView has
    // inflated the layout, as onCreate does before ButterKnife.bind.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws rather than returning null, so every field is non-null once
    // construction finishes; the quoted string labels the field in the error message.
    target.drawer = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'drawer'", DrawerLayout.class);
    target.profile_img = Utils.findRequiredViewAsType(source, R.id.profile_image, "field 'profile_img'", CircleImageView.class);
    target.mobile_no = Utils.findRequiredViewAsType(source, R.id.mobile_no, "field 'mobile_no'", TextView.class);
    target.txt_title_profile = Utils.findRequiredViewAsType(source, R.id.txt_title_profile, "field 'txt_title_profile'", TextView.class);
    target.create_grp = Utils.findRequiredViewAsType(source, R.id.create_grp, "field 'create_grp'", ImageView.class);
    target.image_back = Utils.findRequiredViewAsType(source, R.id.image_back, "field 'image_back'", ImageView.class);
    target.create_gr = Utils.findRequiredViewAsType(source, R.id.create_gr, "field 'create_gr'", ImageView.class);
    target.text_title = Utils.findRequiredViewAsType(source, R.id.text_title, "field 'text_title'", TextView.class);
    target.create_grp_l1 = Utils.findRequiredViewAsType(source, R.id.l1, "field 'create_grp_l1'", LinearLayout.class);
    target.grp_l1 = Utils.findRequiredViewAsType(source, R.id.grp_l1, "field 'grp_l1'", LinearLayout.class);
    target.subs_l1 = Utils.findRequiredViewAsType(source, R.id.subs_l1, "field 'subs_l1'", LinearLayout.class);
    target.navigationView = Utils.findRequiredViewAsType(source, R.id.nav, "field 'navigationView'", NavigationView.class);
    target.recyclerViewDrawer = Utils.findRequiredViewAsType(source, R.id.recyclerViewDrawer, "field 'recyclerViewDrawer'", RecyclerView.class);
    target.recycle_grp_list = Utils.findRequiredViewAsType(source, R.id.recycle_grp_list, "field 'recycle_grp_list'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    // Nulling target right after this check marks the binding as spent, which is what makes a
    // repeated unbind fail here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.drawer = null;
    target.profile_img = null;
    target.mobile_no = null;
    target.txt_title_profile = null;
    target.create_grp = null;
    target.image_back = null;
    target.create_gr = null;
    target.text_title = null;
    target.create_grp_l1 = null;
    target.grp_l1 = null;
    target.subs_l1 = null;
    target.navigationView = null;
    target.recyclerViewDrawer = null;
    target.recycle_grp_list = null;
  }
}
