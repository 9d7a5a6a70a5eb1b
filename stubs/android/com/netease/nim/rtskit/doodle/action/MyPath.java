// Replacement for the whiteboard kit's MyPath (com.netease.nim.rtskit.doodle.action), which is not
// served: a free-hand stroke, drawn as a path in its colour and width.
package com.netease.nim.rtskit.doodle.action;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

public class MyPath extends Action {
    private final Path path = new Path();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MyPath(float x, float y, int color, int size) {
        super(x, y, color, size);
        path.moveTo(x, y);
        paint.setColor(color);
        paint.setStrokeWidth(size);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
    }

    @Override
    public synchronized void onMove(float x, float y) {
        path.lineTo(x, y);
    }

    @Override
    public synchronized void onDraw(Canvas canvas) {
        canvas.drawPath(path, paint);
    }
}
