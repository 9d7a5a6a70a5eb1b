/*
 * Connects a TeachActivity to its views. It finds the point list, two image buttons, a text
 * button, the center image, the loading indicator and its text, the whiteboard container, the
 * horizontal scroller and the whiteboard widgets by id, and writes each into a field of the
 * activity. Eight buttons pass clicks to clickMethod and eight palette swatches pass clicks to
 * initViewColorClick, each through a debouncing listener that receives the tapped view. Every view
 * with a listener is also stored here so unbind can detach it, and unbind clears every field the
 * constructor filled and may run only once.
 */
package com.veldavio.piano.teach.view;

import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.netease.nim.rtskit.doodle.DoodleView;
import com.veldavio.piano.R;

public class TeachActivity_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and set to null at the start of unbind, which is how a second unbind
   * call is detected.
   */
  private TeachActivity target;

  /**
   * Sixteen click sources are stored here. Only bt_jyz, bt_jty and teach_btn_bq are also written
   * into fields of the activity, and the other thirteen can be reached only through these
   * references, which unbind needs to remove their listeners.
   */
  private View btJyzView;
  private View btJtyView;
  private View teachBtnBqView;
  private View teachBtnHbView;
  private View teachBtnCxView;
  private View teachBtnBcView;
  private View teachBtnQzView;
  private View teachBtnScView;
  private View blackColorView;
  private View redColorView;
  private View yellowColorView;
  private View greenColorView;
  private View blueColorView;
  private View purpleColorView;
  private View grayColorView;
  private View pickColorView;

  /**
   * Searches from the window's decor view, so the activity's layout must already be in place; any
   * required id not found at that point throws.
   */
  @UiThread
  public TeachActivity_ViewBinding(TeachActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * If an id is not found under source, Butterknife throws an IllegalStateException that names the
   * quoted field or method. A view that is found but has the wrong type also fails.
   */
  @UiThread
  public TeachActivity_ViewBinding(TeachActivity target, View source) {
    this.target = target;

    View view;
    target.point_list_lin = Utils.findRequiredViewAsType(source, R.id.point_list_lin, "field 'point_list_lin'", LinearLayout.class);
    // The description names both the field and the method, so a missing-id error points to both
    // bindings. castView then checks that the found view is an ImageView and throws if the layout
    // declares a different type.
    view = Utils.findRequiredView(source, R.id.bt_jyz, "field 'bt_jyz' and method 'clickMethod'");
    target.bt_jyz = Utils.castView(view, R.id.bt_jyz, "field 'bt_jyz'", ImageView.class);
    btJyzView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickMethod(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_jty, "field 'bt_jty' and method 'clickMethod'");
    target.bt_jty = Utils.castView(view, R.id.bt_jty, "field 'bt_jty'", ImageView.class);
    btJtyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickMethod(p0);
      }
    });
    // Found the same way as the two image buttons, but cast to TextView. This is the only click
    // source stored in a field typed as text.
    view = Utils.findRequiredView(source, R.id.teach_btn_bq, "field 'teach_btn_bq' and method 'clickMethod'");
    target.teach_btn_bq = Utils.castView(view, R.id.teach_btn_bq, "field 'teach_btn_bq'", TextView.class);
    teachBtnBqView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickMethod(p0);
      }
    });
    target.centerImg = Utils.findRequiredViewAsType(source, R.id.center_img, "field 'centerImg'", ImageView.class);
    // loading and fragment_whiteboard stay as plain View, so no type check is made on them.
    target.loading = Utils.findRequiredView(source, R.id.loading, "field 'loading'");
    target.loadingText = Utils.findRequiredViewAsType(source, R.id.file_loading_text, "field 'loadingText'", TextView.class);
    target.fragment_whiteboard = Utils.findRequiredView(source, R.id.fragment_whiteboard, "field 'fragment_whiteboard'");
    target.scroll = Utils.findRequiredViewAsType(source, R.id.scroll, "field 'scroll'", HorizontalScrollView.class);
    // The fragment's binding looks up these same four ids with the same types. A change to any of
    // them in the layout has to keep both bindings in step.
    target.doodleView = Utils.findRequiredViewAsType(source, R.id.doodle_view, "field 'doodleView'", DoodleView.class);
    target.bgImg = Utils.findRequiredViewAsType(source, R.id.bg_img, "field 'bgImg'", ImageView.class);
    target.saveImg = Utils.findRequiredViewAsType(source, R.id.save_img, "field 'saveImg'", RelativeLayout.class);
    target.paletteLayout = Utils.findRequiredViewAsType(source, R.id.palette_layout, "field 'paletteLayout'", LinearLayout.class);
    // From here on, each button binds only a method and gets no field in the activity, so
    // clickMethod must identify these buttons by the view it receives.
    view = Utils.findRequiredView(source, R.id.teach_btn_hb, "method 'clickMethod'");
    teachBtnHbView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickMethod(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.teach_btn_cx, "method 'clickMethod'");
    teachBtnCxView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickMethod(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.teach_btn_bc, "method 'clickMethod'");
    teachBtnBcView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickMethod(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.teach_btn_qz, "method 'clickMethod'");
    teachBtnQzView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickMethod(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.teach_btn_sc, "method 'clickMethod'");
    teachBtnScView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickMethod(p0);
      }
    });
    // Palette swatches go to initViewColorClick instead of clickMethod, which keeps color
    // selection separate from the toolbar actions.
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
    TeachActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before anything else, so a repeated call fails at the guard above instead of nulling
    // the views a second time.
    this.target = null;

    // Once these fields are null, any later use by the activity fails at once with a
    // NullPointerException instead of reaching views from a released layout.
    target.point_list_lin = null;
    target.bt_jyz = null;
    target.bt_jty = null;
    target.teach_btn_bq = null;
    target.centerImg = null;
    target.loading = null;
    target.loadingText = null;
    target.fragment_whiteboard = null;
    target.scroll = null;
    target.doodleView = null;
    target.bgImg = null;
    target.saveImg = null;
    target.paletteLayout = null;

    // Each anonymous listener holds the activity through the captured constructor argument, so
    // removing the listener is what breaks the link from the view to the activity. Nulling the
    // reference afterwards only drops this object's own reference.
    btJyzView.setOnClickListener(null);
    btJyzView = null;
    btJtyView.setOnClickListener(null);
    btJtyView = null;
    teachBtnBqView.setOnClickListener(null);
    teachBtnBqView = null;
    teachBtnHbView.setOnClickListener(null);
    teachBtnHbView = null;
    teachBtnCxView.setOnClickListener(null);
    teachBtnCxView = null;
    teachBtnBcView.setOnClickListener(null);
    teachBtnBcView = null;
    teachBtnQzView.setOnClickListener(null);
    teachBtnQzView = null;
    teachBtnScView.setOnClickListener(null);
    teachBtnScView = null;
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
