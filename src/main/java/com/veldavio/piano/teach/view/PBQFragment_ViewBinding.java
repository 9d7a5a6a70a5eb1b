/*
 * Connects PBQFragment's gridView field to the view with id gridview, and fails if that required
 * view is not found in source. unbind clears both the field and the stored target.
 */
package com.veldavio.piano.teach.view;

import android.view.View;
import android.widget.GridView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.veldavio.piano.R;

public class PBQFragment_ViewBinding implements Unbinder {
  private PBQFragment target;

  @UiThread
  public PBQFragment_ViewBinding(PBQFragment target, View source) {
    this.target = target;

    target.gridView = Utils.findRequiredViewAsType(source, R.id.gridview, "field 'gridView'", GridView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PBQFragment target = this.target;
    // A second unbind finds target already null and throws instead of clearing anything again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.gridView = null;
  }
}
