// Stands for PhotoView (com.bm.library): an ImageView that zooms with a pinch once enabled.
package com.bm.library;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * Only pinch zoom between 1x and 4x is handled, around the pinch focus, with no panning,
 * double-tap zoom or rotation, all of which the library's PhotoView supports.
 */
public class PhotoView extends ImageView {
    private boolean enabled;
    private float scale = 1f;
    private final ScaleGestureDetector detector;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        detector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector d) {
                scale = Math.max(1f, Math.min(4f, scale * d.getScaleFactor()));
                Matrix m = new Matrix();
                m.postScale(scale, scale, d.getFocusX(), d.getFocusY());
                setScaleType(ScaleType.MATRIX);
                setImageMatrix(m);
                return true;
            }
        });
    }

    /** Turns pinch zoom on. */
    public void enable() {
        enabled = true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (enabled && event.getPointerCount() > 1) {
            detector.onTouchEvent(event);
            return true;
        }
        return super.onTouchEvent(event);
    }
}
