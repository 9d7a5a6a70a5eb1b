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
 * Binds DeviceProbingActivity's six views (camera and microphone label, text and icon) and its
 * close button. It looks each id up in a root view and writes the activity's fields, while unbind
 * nulls them and detaches the click listener. The one-argument constructor takes the window's
 * decor view, so it finds views only after setContentView.
 */
public class DeviceProbingActivity_ViewBinding implements Unbinder {
  private DeviceProbingActivity target;

  private View view7f090063;

  @UiThread
  public DeviceProbingActivity_ViewBinding(DeviceProbingActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DeviceProbingActivity_ViewBinding(final DeviceProbingActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup throws IllegalStateException with the quoted field name when the id is absent or
    // not of the stated class.
    target.camLoding = Utils.findRequiredViewAsType(source, R.id.cam_loding, "field 'camLoding'", TextView.class);
    target.camTv = Utils.findRequiredViewAsType(source, R.id.cam_tv, "field 'camTv'", TextView.class);
    target.camIv = Utils.findRequiredViewAsType(source, R.id.cam_iv, "field 'camIv'", ImageView.class);
    target.micLoding = Utils.findRequiredViewAsType(source, R.id.mic_loding, "field 'micLoding'", TextView.class);
    target.micTv = Utils.findRequiredViewAsType(source, R.id.mic_tv, "field 'micTv'", TextView.class);
    target.micIv = Utils.findRequiredViewAsType(source, R.id.mic_iv, "field 'micIv'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.close, "method 'clickMethod'");
    view7f090063 = view;
    // The debouncing listener drops a second click that arrives before the first is handled, then
    // forwards to clickMethod.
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
    DeviceProbingActivity target = this.target;
    // Guards against a second unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.camLoding = null;
    target.camTv = null;
    target.camIv = null;
    target.micLoding = null;
    target.micTv = null;
    target.micIv = null;

    view7f090063.setOnClickListener(null);
    view7f090063 = null;
  }
}
