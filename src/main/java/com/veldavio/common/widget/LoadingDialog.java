/*
 * A Dialog with a fixed layout whose text line can be shown, hidden, set and resized.
 */
package com.veldavio.common.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.veldavio.common.R;

/**
 * A spinner with an optional line of text under it.
 */
public class LoadingDialog extends Dialog {
    private final TextView tvContent;

    public LoadingDialog(Context context) {
        super(context, R.style.customDialog);
        setContentView(R.layout.dialog_loading);
        // Looked up after setContentView, because the view exists only once the layout is set.
        tvContent = findViewById(R.id.tvContent);
    }

    public void showContent() {
        tvContent.setVisibility(View.VISIBLE);
    }

    public void hideContent() {
        // GONE, not INVISIBLE, so the hidden line takes no space.
        tvContent.setVisibility(View.GONE);
    }

    public void setContent(String content) {
        tvContent.setText(content);
    }

    public void setContentSize(float sp) {
        // The value is in sp, as TextView.setTextSize(float) reads it.
        tvContent.setTextSize(sp);
    }
}
