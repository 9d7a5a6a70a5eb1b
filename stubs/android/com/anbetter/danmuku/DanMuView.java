// Stand-in for the danmaku library's DanMuView (com.anbetter.danmuku), which is not served: a view
// that scrolls each added line's text from its right edge to its left, lines taking turns on a
// few rows, and forgets a line once it has left the view.
package com.anbetter.danmuku;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.anbetter.danmuku.model.DanMuModel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DanMuView extends View {
    private static final int ROWS = 3;
    private static final long FRAME_MS = 16;

    private final List<Line> lines = new ArrayList<>();
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float step;
    private boolean prepared;
    private int nextRow;

    private static class Line {
        DanMuModel model;
        float x;
        int row;
    }

    public DanMuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        step = 2 * getResources().getDisplayMetrics().density;
        backgroundPaint.setColor(0x66000000);
    }

    /** Lines added after this start moving. */
    public void prepare() {
        prepared = true;
        if (!lines.isEmpty()) {
            removeCallbacks(frame);
            post(frame);
        }
    }

    public void add(DanMuModel model) {
        Line line = new Line();
        line.model = model;
        line.x = getWidth() + model.marginLeft;
        line.row = nextRow++ % ROWS;
        lines.add(line);
        if (prepared && lines.size() == 1) {
            post(frame);
        }
        invalidate();
    }

    /** The texts of the lines now crossing the view, oldest first. */
    public List<String> getShownTexts() {
        List<String> texts = new ArrayList<>();
        for (Line line : lines) {
            texts.add(line.model.text);
        }
        return texts;
    }

    private final Runnable frame = new Runnable() {
        @Override
        public void run() {
            Iterator<Line> it = lines.iterator();
            while (it.hasNext()) {
                Line line = it.next();
                line.x -= step;
                if (line.x + width(line) < 0) {
                    it.remove();
                }
            }
            invalidate();
            // Ticks only while something is on its way across.
            if (!lines.isEmpty()) {
                postDelayed(this, FRAME_MS);
            }
        }
    };

    private float width(Line line) {
        DanMuModel m = line.model;
        textPaint.setTextSize(m.textSize);
        return m.textBackgroundMarginLeft + m.textMarginLeft + textPaint.measureText(m.text == null ? "" : m.text)
                + m.textBackgroundPaddingRight;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (Line line : lines) {
            DanMuModel m = line.model;
            float rowHeight = m.textSize + m.textBackgroundPaddingTop + m.textBackgroundPaddingBottom;
            float top = line.row * rowHeight * 1.5f;
            float left = line.x + m.textBackgroundMarginLeft;
            canvas.drawRect(left, top, line.x + width(line), top + rowHeight, backgroundPaint);
            textPaint.setColor(m.textColor);
            canvas.drawText(m.text == null ? "" : m.text, left + m.textMarginLeft,
                    top + m.textBackgroundPaddingTop - textPaint.ascent(), textPaint);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(frame);
        super.onDetachedFromWindow();
    }
}
