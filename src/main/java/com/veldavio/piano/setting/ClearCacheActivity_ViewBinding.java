package com.veldavio.piano.setting;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.veldavio.piano.R;

/**
 * Connects ClearCacheActivity's three bound views and its close button. The constructor looks each
 * view up by id in the given root and stores it in the activity's fields, and unbind reverses
 * every assignment. The one-argument constructor uses the window's decor view as root, so
 * setContentView must run first.
 */
public class ClearCacheActivity_ViewBinding implements Unbinder {
  private ClearCacheActivity target;

  private View view7f090063;

  @UiThread
  public ClearCacheActivity_ViewBinding(ClearCacheActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ClearCacheActivity_ViewBinding(final ClearCacheActivity target, View source) {
    this.target = target;

    View view;
    // Throws IllegalStateException naming the field if the id is absent or of another type, so the
    // layout must hold all these ids.
    target.camLoding = Utils.findRequiredViewAsType(source, R.id.cam_loding, "field 'camLoding'", TextView.class);
    target.camTv = Utils.findRequiredViewAsType(source, R.id.cam_tv, "field 'camTv'", TextView.class);
    target.camIv = Utils.findRequiredViewAsType(source, R.id.cam_iv, "field 'camIv'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.close, "method 'clickMethod'");
    view7f090063 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickMethod(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ClearCacheActivity target = this.target;
    // A second unbind fails here instead of clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.camLoding = null;
    target.camTv = null;
    target.camIv = null;

    view7f090063.setOnClickListener(null);
    view7f090063 = null;
  }
}
