package com.bm.library;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * Stand-in for the zoomable image view com.bm.library.PhotoView (not served): an ImageView whose
 * enable() turns on pinch zoom and two-finger rotation. One-finger taps and long presses stay
 * the ImageView's own, so click listeners and a ViewPager around it keep working.
 */
public class PhotoView extends ImageView {
    private final Matrix userMatrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private boolean enabled;
    private boolean multiTouch;
    private float lastAngle;

    public PhotoView(Context context) {
        super(context);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                userMatrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(),
                        detector.getFocusX(), detector.getFocusY());
                invalidate();
                return true;
            }
        });
    }

    /** 开启缩放与旋转 */
    public void enable() {
        enabled = true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!enabled) {
            return super.onTouchEvent(event);
        }
        scaleDetector.onTouchEvent(event);
        if (event.getPointerCount() > 1) {
            float angle = angle(event);
            if (!multiTouch) {
                // A second finger ends the tap: the ImageView sees a cancel, the pager no drag.
                multiTouch = true;
                MotionEvent cancel = MotionEvent.obtain(event);
                cancel.setAction(MotionEvent.ACTION_CANCEL);
                super.onTouchEvent(cancel);
                cancel.recycle();
                getParent().requestDisallowInterceptTouchEvent(true);
            } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
                userMatrix.postRotate(angle - lastAngle, (event.getX(0) + event.getX(1)) / 2,
                        (event.getY(0) + event.getY(1)) / 2);
                invalidate();
            }
            lastAngle = angle;
            return true;
        }
        if (multiTouch) {
            if (event.getActionMasked() == MotionEvent.ACTION_UP || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
                multiTouch = false;
            }
            return true;
        }
        return super.onTouchEvent(event);
    }

    private static float angle(MotionEvent event) {
        return (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0)));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        canvas.concat(userMatrix);
        super.onDraw(canvas);
        canvas.restore();
    }
}
