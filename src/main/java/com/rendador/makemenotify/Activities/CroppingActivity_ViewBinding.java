/*
 * Finds the crop view, the crop button image and the rotate image by id and assigns them to the
 * cropping activity's fields, then nulls them again in unbind. Each lookup is required, so a
 * missing id or a view of another type fails while binding rather than leaving a null field for
 * later.
 */
package com.rendador.makemenotify.Activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rendador.makemenotify.R;
import com.theartofdev.edmodo.cropper.CropImageView;

public class CroppingActivity_ViewBinding implements Unbinder {
  private CroppingActivity target;

  @UiThread
  public CroppingActivity_ViewBinding(CroppingActivity target) {
    // With no root given, lookups start at the window's decor view, which reaches every view of
    // the activity's content layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CroppingActivity_ViewBinding(CroppingActivity target, View source) {
    this.target = target;

    target.cropImageView = Utils.findRequiredViewAsType(source, R.id.cropImageView, "field 'cropImageView'", CropImageView.class);
    target.crop = Utils.findRequiredViewAsType(source, R.id.crop, "field 'crop'", ImageView.class);
    target.img_rotate = Utils.findRequiredViewAsType(source, R.id.img_rotate, "field 'img_rotate'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CroppingActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cropImageView = null;
    target.crop = null;
    target.img_rotate = null;
  }
}
