// Replacement for the whiteboard kit's Action (com.netease.nim.rtskit.doodle.action), which is not
// served: one drawing action on the board, begun at a point in a colour and size.
package com.netease.nim.rtskit.doodle.action;

import android.graphics.Canvas;

public abstract class Action {
    protected final int color;
    protected final int size;

    protected Action(float x, float y, int color, int size) {
        this.color = color;
        this.size = size;
    }

    /** The pointer moved on to (x, y). */
    public abstract void onMove(float x, float y);

    public abstract void onDraw(Canvas canvas);
}
