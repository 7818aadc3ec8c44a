/*
 * Draws the image through a clip path that is rebuilt on every draw from the view's current width
 * and height, so the rounded corners follow size changes.
 */
package com.rennerel.mobileplatform.controls;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView whose picture is clipped to a rectangle with rounded corners (6dp).
 */
public class NiceImageView extends ImageView {
    private final Path clip = new Path();
    private final RectF rect = new RectF();
    private float cornerRadius;

    public NiceImageView(Context context) {
        super(context);
        initialize();
    }

    public NiceImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public NiceImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize();
    }

    private void initialize() {
        // Converts 6dp to pixels once: at density 2.0 the radius is 12px.
        cornerRadius = 6 * getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        rect.set(0, 0, getWidth(), getHeight());
        clip.reset();
        clip.addRoundRect(rect, cornerRadius, cornerRadius, Path.Direction.CW);
        // save and restore limit the clip to the picture drawn by super.onDraw, so anything drawn
        // later on this canvas is not clipped.
        canvas.save();
        canvas.clipPath(clip);
        super.onDraw(canvas);
        canvas.restore();
    }
}
