/*
 * Custom view that draws a pill-shaped grey track, a blue fill clipped to the progress fraction of
 * its width, and the text centred over both. setProgress and setText store their value and
 * invalidate, so the next onDraw shows it. The view is made clickable so it can take click
 * listeners.
 */
package com.rennerel.mobileplatform.controls;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Download button that fills from the left with its progress (0 to 100) and shows its text
 * centred on top, such as "45%", "安装" or "打开".
 */
public class ProgressButton extends View {
    private static final int TRACK_COLOR = Color.rgb(120, 130, 140);
    private static final int PROGRESS_COLOR = Color.rgb(33, 150, 243);

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    private int progress;
    private String text = "";

    public ProgressButton(Context context) {
        super(context);
        initialize();
    }

    public ProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public ProgressButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize();
    }

    private void initialize() {
        trackPaint.setColor(TRACK_COLOR);
        progressPaint.setColor(PROGRESS_COLOR);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(16 * getResources().getDisplayMetrics().scaledDensity);
        setClickable(true);
    }

    /** Clamped to 0..100. */
    public void setProgress(int progress) {
        // For example, 150 becomes 100 and -5 becomes 0, so the clip in onDraw never reaches past
        // the view's width.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    public void setText(String text) {
        // null is stored as an empty string, so drawText never gets null.
        this.text = text == null ? "" : text;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // The wanted width fits seven digits at the current text size plus padding, and
        // resolveSize lets the parent's exact or at-most limit win.
        int w = (int) textPaint.measureText("0000000") + getPaddingLeft() + getPaddingRight();
        // The wanted height is twice the text line height, and the cast happens before doubling,
        // so a 19.5px line gives 38px.
        int h = (int) (fm.descent - fm.ascent) * 2 + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A radius of half the height turns both ends into half circles.
        float radius = getHeight() / 2f;
        rect.set(0, 0, getWidth(), getHeight());
        canvas.drawRoundRect(rect, radius, radius, trackPaint);
        if (progress > 0) {
            canvas.save();
            // The fill is the same rounded shape as the track, cut at the progress edge: width 200
            // at progress 45 clips at x=90, so the left end stays round and the right edge is
            // straight.
            canvas.clipRect(0, 0, getWidth() * progress / 100f, getHeight());
            canvas.drawRoundRect(rect, radius, radius, progressPaint);
            canvas.restore();
        }
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // ascent is negative, so this puts the text's vertical middle on the view's centre: height
        // 40, ascent -15 and descent 4 give 20 + 5.5 = 25.5.
        float baseline = getHeight() / 2f - (fm.ascent + fm.descent) / 2f;
        canvas.drawText(text, getWidth() / 2f, baseline, textPaint);
    }
}
