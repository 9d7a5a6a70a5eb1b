/*
 * Connects a PWhiteboardFragment to its inflated layout. The constructor finds the doodle surface,
 * background image, save area and palette by id and writes each into a field of the fragment. It
 * then gives each of the eight palette swatches a click listener that passes the tapped view to
 * the fragment's initViewColorClick. The swatch views are kept in this object only so unbind can
 * remove their listeners later, and unbind may run only once after construction.
 */
package com.veldavio.piano.teach.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.netease.nim.rtskit.doodle.DoodleView;
import com.veldavio.piano.R;

public class PWhiteboardFragment_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared first in unbind, so null here means the binding has already
   * been released.
   */
  private PWhiteboardFragment target;

  /**
   * The fragment has no field for any swatch, so these references are the only way unbind can
   * reach each swatch to remove its listener.
   */
  private View blackColorView;
  private View redColorView;
  private View yellowColorView;
  private View greenColorView;
  private View blueColorView;
  private View purpleColorView;
  private View grayColorView;
  private View pickColorView;

  /**
   * source is the root that every id is searched under. If an id is missing, Butterknife throws an
   * IllegalStateException whose message uses the quoted description, and findRequiredViewAsType
   * also throws when the view is not of the given class.
   */
  @UiThread
  public PWhiteboardFragment_ViewBinding(PWhiteboardFragment target, View source) {
    this.target = target;

    View view;
    target.doodleView = Utils.findRequiredViewAsType(source, R.id.doodle_view, "field 'doodleView'", DoodleView.class);
    target.bgImg = Utils.findRequiredViewAsType(source, R.id.bg_img, "field 'bgImg'", ImageView.class);
    target.saveImg = Utils.findRequiredViewAsType(source, R.id.save_img, "field 'saveImg'", RelativeLayout.class);
    target.paletteLayout = Utils.findRequiredViewAsType(source, R.id.palette_layout, "field 'paletteLayout'", LinearLayout.class);
    // All eight swatches share one handler and pass the clicked view along, so initViewColorClick
    // has to tell them apart by that view, for example by its id. Butterknife's debouncing
    // listener ignores a click that comes before the re-enable posted by the previous click has
    // run on the main thread.
    view = Utils.findRequiredView(source, R.id.black_color_image, "method 'initViewColorClick'");
    blackColorView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.initViewColorClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.red_color_image, "method 'initViewColorClick'");
    redColorView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.initViewColorClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.yellow_color_image, "method 'initViewColorClick'");
    yellowColorView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.initViewColorClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.green_color_image, "method 'initViewColorClick'");
    greenColorView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.initViewColorClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.blue_color_image, "method 'initViewColorClick'");
    blueColorView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.initViewColorClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.purple_color_image, "method 'initViewColorClick'");
    purpleColorView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.initViewColorClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.gray_color_image, "method 'initViewColorClick'");
    grayColorView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.initViewColorClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.pick_color_image, "method 'initViewColorClick'");
    pickColorView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.initViewColorClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PWhiteboardFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the reference before doing anything else means a repeated call stops at the guard
    // above instead of clearing everything again.
    this.target = null;

    target.doodleView = null;
    target.bgImg = null;
    target.saveImg = null;
    target.paletteLayout = null;

    // Each anonymous listener still holds the fragment through the captured constructor argument,
    // so the listener itself has to be removed; nulling only the view reference would not be
    // enough.
    blackColorView.setOnClickListener(null);
    blackColorView = null;
    redColorView.setOnClickListener(null);
    redColorView = null;
    yellowColorView.setOnClickListener(null);
    yellowColorView = null;
    greenColorView.setOnClickListener(null);
    greenColorView = null;
    blueColorView.setOnClickListener(null);
    blueColorView = null;
    purpleColorView.setOnClickListener(null);
    purpleColorView = null;
    grayColorView.setOnClickListener(null);
    grayColorView = null;
    pickColorView.setOnClickListener(null);
    pickColorView = null;
  }
}
