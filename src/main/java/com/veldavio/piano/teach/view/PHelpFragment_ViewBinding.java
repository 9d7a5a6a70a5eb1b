/*
 * Connects PHelpFragment's help_content field to the LinearLayout with id help_content, and fails
 * if that view is missing from source. unbind clears the field and the stored target, and may run
 * only once.
 */
package com.veldavio.piano.teach.view;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.veldavio.piano.R;

public class PHelpFragment_ViewBinding implements Unbinder {
  private PHelpFragment target;

  @UiThread
  public PHelpFragment_ViewBinding(PHelpFragment target, View source) {
    this.target = target;

    target.help_content = Utils.findRequiredViewAsType(source, R.id.help_content, "field 'help_content'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PHelpFragment target = this.target;
    // Throws on a second call, because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.help_content = null;
  }
}
