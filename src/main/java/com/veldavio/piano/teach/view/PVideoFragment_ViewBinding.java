/*
 * Connects the six view fields of PVideoFragment and sends clicks on kt_voice, kt_video and
 * kt_switch to clickMethod through DebouncingOnClickListener, which drops clicks that arrive in
 * quick succession. The three clickable views are kept so that unbind can remove their listeners
 * before dropping them. unbind may run only once.
 */
package com.veldavio.piano.teach.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.anbetter.danmuku.DanMuView;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.veldavio.piano.R;

public class PVideoFragment_ViewBinding implements Unbinder {
  private PVideoFragment target;

  /**
   * Kept only so unbind can remove the click listener; the same holds for videoView and
   * switchView.
   */
  private View voiceView;

  private View videoView;

  private View switchView;

  @UiThread
  public PVideoFragment_ViewBinding(final PVideoFragment target, View source) {
    this.target = target;

    View view;
    target.mTRTCVideoLayout = Utils.findRequiredViewAsType(source, R.id.trtc_video_view_layout, "field 'mTRTCVideoLayout'", TXCloudVideoView.class);
    target.otherVideoLayout = Utils.findRequiredViewAsType(source, R.id.other_video_view_layout, "field 'otherVideoLayout'", TXCloudVideoView.class);
    target.ktTime = Utils.findRequiredViewAsType(source, R.id.kt_time, "field 'ktTime'", TextView.class);
    // Looked up once and then used both for the field cast and for the click listener.
    view = Utils.findRequiredView(source, R.id.kt_voice, "field 'ktVoice' and method 'clickMethod'");
    target.ktVoice = Utils.castView(view, R.id.kt_voice, "field 'ktVoice'", ImageView.class);
    voiceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickMethod(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.kt_video, "field 'ktVideo' and method 'clickMethod'");
    target.ktVideo = Utils.castView(view, R.id.kt_video, "field 'ktVideo'", ImageView.class);
    videoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickMethod(p0);
      }
    });
    target.danMuView = Utils.findRequiredViewAsType(source, R.id.danmaku_container_broadcast, "field 'danMuView'", DanMuView.class);
    // This view gets only a click listener, because no field is bound to it.
    view = Utils.findRequiredView(source, R.id.kt_switch, "method 'clickMethod'");
    switchView = view;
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
    PVideoFragment target = this.target;
    // A second call throws, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTRTCVideoLayout = null;
    target.otherVideoLayout = null;
    target.ktTime = null;
    target.ktVoice = null;
    target.ktVideo = null;
    target.danMuView = null;

    // Removing the listeners drops their references to the fragment before the views themselves
    // are released.
    voiceView.setOnClickListener(null);
    voiceView = null;
    videoView.setOnClickListener(null);
    videoView = null;
    switchView.setOnClickListener(null);
    switchView = null;
  }
}
