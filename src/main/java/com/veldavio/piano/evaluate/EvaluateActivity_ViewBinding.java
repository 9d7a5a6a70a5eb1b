/*
 * Connects EvaluateActivity's annotated fields and click handler to its views. The constructor
 * looks up each required view in the source view, the window's decor view by default, and assigns
 * it to the matching field. It also routes clicks on sy_gb, sy_rela and eva_save to clickMethod
 * through DebouncingOnClickListener. Those three views are kept so that unbind can detach their
 * listeners; unbind also nulls every view field and works only once per binding.
 */
package com.veldavio.piano.evaluate;

import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.veldavio.piano.R;
import com.veldavio.piano.utils.audio_util.AudioButton;

public class EvaluateActivity_ViewBinding implements Unbinder {
  private EvaluateActivity target;

  /**
   * The three views that received click listeners, held only so that unbind can remove them.
   */
  private View view2131296591;

  private View view2131296592;

  private View view2131296394;

  @UiThread
  public EvaluateActivity_ViewBinding(EvaluateActivity target) {
    // With no source given, views are looked up from the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EvaluateActivity_ViewBinding(final EvaluateActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing or the view has another type; the quoted text names
    // the field in that error.
    target.pjSj = Utils.findRequiredViewAsType(source, R.id.pj_sj, "field 'pjSj'", TextView.class);
    target.pjSc = Utils.findRequiredViewAsType(source, R.id.pj_sc, "field 'pjSc'", TextView.class);
    target.pjDx = Utils.findRequiredViewAsType(source, R.id.pj_dx, "field 'pjDx'", TextView.class);
    target.x1 = Utils.findRequiredViewAsType(source, R.id.x_1, "field 'x1'", ImageView.class);
    target.x2 = Utils.findRequiredViewAsType(source, R.id.x_2, "field 'x2'", ImageView.class);
    target.x3 = Utils.findRequiredViewAsType(source, R.id.x_3, "field 'x3'", ImageView.class);
    target.x4 = Utils.findRequiredViewAsType(source, R.id.x_4, "field 'x4'", ImageView.class);
    target.x5 = Utils.findRequiredViewAsType(source, R.id.x_5, "field 'x5'", ImageView.class);
    target.audio_btn = Utils.findRequiredViewAsType(source, R.id.audio_btn, "field 'audio_btn'", AudioButton.class);
    target.sySc = Utils.findRequiredViewAsType(source, R.id.sy_sc, "field 'sySc'", TextView.class);
    target.img_grid = Utils.findRequiredViewAsType(source, R.id.img_grid, "field 'img_grid'", GridView.class);
    target.loading = Utils.findRequiredViewAsType(source, R.id.loading, "field 'loading'", ProgressBar.class);
    target.uploadMusic = Utils.findRequiredViewAsType(source, R.id.upload_music, "field 'uploadMusic'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.sy_gb, "method 'clickMethod'");
    view2131296591 = view;
    // The debouncing listener ignores a further click until it re-enables itself, so two taps in
    // the same instant call clickMethod once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickMethod(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.sy_rela, "method 'clickMethod'");
    view2131296592 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickMethod(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.eva_save, "method 'clickMethod'");
    view2131296394 = view;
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
    EvaluateActivity target = this.target;
    // A second unbind throws, because the target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pjSj = null;
    target.pjSc = null;
    target.pjDx = null;
    target.x1 = null;
    target.x2 = null;
    target.x3 = null;
    target.x4 = null;
    target.x5 = null;
    target.audio_btn = null;
    target.sySc = null;
    target.img_grid = null;
    target.loading = null;
    target.uploadMusic = null;

    view2131296591.setOnClickListener(null);
    view2131296591 = null;
    view2131296592.setOnClickListener(null);
    view2131296592 = null;
    view2131296394.setOnClickListener(null);
    view2131296394 = null;
  }
}
