/*
 * Draws a flat rectangle button that shows its pressed state through a different colour and an
 * extra bar, with one line of text placed by alignment flags. Its size comes only from viewWidth
 * and viewHeight, which onMeasure reports whatever the parent asks. onDraw recomputes the text
 * position, picks the normal or pressed paint from status and draws the text last. A caller's
 * OnTouchListener is wrapped by tListener, which updates status and redraws before delegating to
 * it.
 */
package com.rennerel.mobileplatform.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.rennerel.mobileplatform.R;
import com.rennerel.mobileplatform.utils.DisplayParams;
import com.rennerel.mobileplatform.utils.DisplayUtil;

public class SimpleButton extends View {
    String TAG = "Rennerel.SimpleButton";
    public enum ButtonStatus {
        ButtonNormal,
        ButtonTouched
    }

    //////////////////////////
    // button style         //
    //////////////////////////
    protected static int NORMAL_COLOR = Color.rgb(25, 33, 43);
    /**
     * NORMAL_COLOR fills the idle background, TOUCHED_COLOR the pressed one, and the bar colour is
     * used only for the short bar drawn while pressed.
     */
    protected static int TOUCHED_COLOR = Color.rgb(42, 56, 74);
    protected static int TOUCHED_BAR_COLOR = Color.rgb(198, 164, 4);
    protected static int DEFAULT_TEXT_COLOR = Color.rgb(255,255,255);
    protected static int DEFAULT_TEXT_SIZE = 12;

    // 文字对齐方式
    public static final int TEXT_ALIGN_LEFT = 0x0001;
    /**
     * Each flag sits in its own hex digit so that one horizontal and one vertical flag can be
     * OR-ed; only the pairs in setTextLocation's switch are recognised.
     */
    public static final int TEXT_ALIGN_TOP = 0x0001_0000;
    public static final int TEXT_ALIGN_BOTTOM = 0x0010_0000;
    public static final int TEXT_ALIGN_RIGHT = 0x0000_0010;
    public static final int TEXT_ALIGN_CENTER_HORIZONTAL = 0x0000_1000;
    public static final int TEXT_ALIGN_CENTER_VERTICAL = 0x0000_0100;

    //////////////////////////
    // view data             //
    //////////////////////////
    protected Paint bgNormalPaint;
    protected Paint bgTouchedPaint;
    protected Paint bgTouchBarPaint;
    protected Paint bgTextPaint;

    protected String text; // 按钮文字
    protected int textSize; // 文字大小
    protected int textColor;
    protected int textAlign; // 文字居中方式
    protected float textCenterX;
    protected float textBaselineY;
    protected Paint.FontMetrics fm;

    protected TextView textView;
    protected ButtonStatus status;
    protected OnTouchListener touchListener;
    protected Context context;

    protected int viewWidth;
    protected int viewHeight;

    /**
     * Updates status on down and up of any pointer and redraws, then returns whatever the caller's
     * listener returns. Returning false on a down event ends delivery of that gesture to this
     * view.
     */
    protected OnTouchListener tListener = new OnTouchListener() {
        public boolean onTouch(View view, MotionEvent event) {

            int ia = event.getAction() & MotionEvent.ACTION_MASK;

            switch (ia) {
                /** Sent when a pointer goes down.  */
                case MotionEvent.ACTION_DOWN:
                /** Sent when a non-primary pointer goes down.  */
                case MotionEvent.ACTION_POINTER_DOWN:
                    status = ButtonStatus.ButtonTouched;
                    invalidate();
                    break;

                /** Sent when a pointer goes up.  */
                case MotionEvent.ACTION_UP:
                /** Sent when a non-primary pointer goes up.  */
                case MotionEvent.ACTION_POINTER_UP:
                    status = ButtonStatus.ButtonNormal;
                    invalidate();
                    break;
            }

            // touchListener is non-null here, because setOnTouchListener installs this wrapper
            // only for a non-null listener.
            return touchListener.onTouch(view, event);
        }
    };

    //////////////////////////
    // constructor          //
    //////////////////////////
    public SimpleButton(Context context) {
        super(context);

        this.context = context;

        this.setTextSize(DEFAULT_TEXT_SIZE);

        this.initialize();
    }

    public SimpleButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;

        // 属性下标: 0 高, 1 宽, 2 对齐方式, 3 文字大小, 4 文字
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SimpleButton);

        // Integer attributes default to 0. An alignment of 0 matches no case in setTextLocation,
        // which leaves the text at its initial position of 0,0.
        viewWidth = a.getInteger(1, 0);
        viewHeight = a.getInteger(0, 0);
        // Read as an sp value; setTextSize below overwrites the field with the pixel value.
        textSize = a.getInteger(3, 0);
        text = a.getString(4);

        textAlign = a.getInteger(2, 0);

        this.setTextSize(textSize);
        this.initialize();

        /* release the TypedArray so that it can be reused. */
        a.recycle();
    }

    /**
     * Reads no attributes, so size, text and text size stay at 0 until the setters are called.
     */
    public SimpleButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        this.context = context;

        this.initialize();
    }

    //////////////////////////
    // methods              //
    //////////////////////////
    protected void initialize() {
        this.setFocusable(true);

        //////////////////////////
        // Background           //
        //////////////////////////
        bgNormalPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bgNormalPaint.setColor(NORMAL_COLOR);
        bgNormalPaint.setStrokeWidth(1);
        bgNormalPaint.setStyle(Paint.Style.FILL_AND_STROKE);

        bgTouchedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bgTouchedPaint.setColor(TOUCHED_COLOR);
        bgTouchedPaint.setStrokeWidth(1);
        bgTouchedPaint.setStyle(Paint.Style.FILL_AND_STROKE);

        bgTouchBarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bgTouchBarPaint.setColor(TOUCHED_BAR_COLOR);
        bgTouchBarPaint.setStrokeWidth(1);
        bgTouchBarPaint.setStyle(Paint.Style.FILL_AND_STROKE);

        //////////////////////////
        // Text                 //
        //////////////////////////
        bgTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bgTextPaint.setColor(DEFAULT_TEXT_COLOR);
        bgTextPaint.setStrokeWidth(1);
        bgTextPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        bgTextPaint.setTextSize(textSize);
        bgTextPaint.setTextAlign(Paint.Align.CENTER);

        fm = bgTextPaint.getFontMetrics();
    }

    //////////////////////////
    // onDraw               //
    //////////////////////////
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // Ignores both measure specs, so the parent cannot stretch or shrink the button; after
        // setSize(120, 90) it measures 120 by 90.
        this.setMeasuredDimension(viewWidth, viewHeight);
    }

    /**
     * Left empty because this view has no children to place.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        try {
            this.setTextLocation();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }

        // When pressed, the view draws the lighter rectangle plus a bar from a quarter to three
        // quarters of the width, between 2/3 and 23/30 of the height. With integer arithmetic, a
        // 120 by 90 view gets a bar from (30,60) to (90,69).
        if (this.isTouched()) {
            // The background starts at (10,10), leaving a 10-pixel strip unpainted at the left and
            // top.
            canvas.drawRect(new Rect(10, 10, viewWidth, viewHeight), bgTouchedPaint);
            // 一个短横线
            canvas.drawRect(new Rect(viewWidth / 4, viewHeight * 2 / 3,viewWidth * 3 / 4 , viewHeight * 23 / 30), bgTouchBarPaint);
        }
        else
        {
            canvas.drawRect(new Rect(10, 10, viewWidth, viewHeight), bgNormalPaint);
        }

        // 绘制文字
        if (text != null) {

            bgTextPaint.setTextSize(textSize);

            canvas.drawText(text, textCenterX, textBaselineY, bgTextPaint);
        }
    }

    ////////////////////////////////
    // Just Event Listener        //
    ////////////////////////////////
    public boolean isTouched() {
        return status == ButtonStatus.ButtonTouched;
    }

    public void setText(String text) {
        this.text = text;
    }
    /**
     * Converts sp to pixels with the display's font scale and stores the pixel value.
     */
    public void setTextSize(int size) {
        DisplayParams display = DisplayParams.getInstance(context);
        this.textSize = DisplayUtil.sp2px(size, display.fontScale);
        this.invalidate();
    }
    public void setTextAlign(int align) {
        this.textAlign = align;
        this.invalidate();
    }
    public void setTextColor(int color) {
        this.textColor = color;
        bgTextPaint.setColor(color);
        this.invalidate();
    }
    /**
     * Stores the size that onMeasure reports and passes w and h directly to measure.
     */
    public void setSize(int w, int h)
    {
        this.viewWidth = w;
        this.viewHeight = h;

        this.measure(w, h);
    }
    /**
     * A null listener also removes the wrapper, so status stops updating on touch.
     */
    @Override
    public void setOnTouchListener(OnTouchListener touchListener) {
        this.touchListener = touchListener;
        super.setOnTouchListener(touchListener != null? tListener : null);
    }

    /**
     * Sets textCenterX and textBaselineY inside the viewWidth by viewHeight frame from the text
     * width, font metrics and alignment.
     */
    private void setTextLocation() throws IllegalArgumentException {
        // 如果没有设置Text，就不用托了
        if (text == null) {
            return;
        }

        // The size may have changed since the last draw, so width and metrics are read at it.
        bgTextPaint.setTextSize(textSize);
        fm = bgTextPaint.getFontMetrics();
        float textWidth = bgTextPaint.measureText(text);

        // baseline的Y坐标
        switch (textAlign)
        {
            // Centres the glyph box vertically. With viewHeight 100, ascent -28 and descent 8, the
            // baseline is 50 - 8 + 18 = 60, the division being integer.
            case TEXT_ALIGN_CENTER_HORIZONTAL | TEXT_ALIGN_CENTER_VERTICAL:
                textCenterX = viewWidth / 2.0F;
                textBaselineY = viewHeight / 2 - fm.descent + (fm.descent - fm.ascent) / 2;
                break;

            case TEXT_ALIGN_CENTER_HORIZONTAL | TEXT_ALIGN_TOP:
                textCenterX = viewWidth / 2;
                textBaselineY = -fm.ascent;
                break;

            case TEXT_ALIGN_LEFT | TEXT_ALIGN_CENTER_VERTICAL:
                // The paint centres text, so a centre at half the text width puts the left edge at
                // 0.
                textCenterX = textWidth / 2;
                textBaselineY = viewHeight/2 - fm.descent + (fm.descent - fm.ascent) / 2;
                break;

            case TEXT_ALIGN_LEFT | TEXT_ALIGN_TOP:
                textCenterX = textWidth / 2;
                textBaselineY = -fm.ascent;
                break;

            case TEXT_ALIGN_LEFT | TEXT_ALIGN_BOTTOM:
                textCenterX = textWidth / 2;
                // The baseline is raised by fm.bottom so that the lowest glyph extent touches the
                // bottom edge.
                textBaselineY = viewHeight - fm.bottom ;
                break;

            case TEXT_ALIGN_CENTER_HORIZONTAL | TEXT_ALIGN_BOTTOM:
                textCenterX = viewWidth / 2;
                textBaselineY = viewHeight - fm.bottom ;
                break;

            case TEXT_ALIGN_RIGHT | TEXT_ALIGN_CENTER_VERTICAL:
                // Half the text width in from the right puts the text's right edge at viewWidth.
                textCenterX = viewWidth - textWidth / 2;
                textBaselineY = viewHeight/2 - fm.descent + (fm.descent - fm.ascent) / 2;
                break;

            case TEXT_ALIGN_RIGHT | TEXT_ALIGN_TOP:
                textCenterX = viewWidth - textWidth / 2;
                textBaselineY = -fm.ascent;
                break;

            case TEXT_ALIGN_RIGHT | TEXT_ALIGN_BOTTOM:
                textCenterX = viewWidth - textWidth / 2;
                textBaselineY = viewHeight - fm.bottom;
                break;

            // Unmatched values, such as 0 from XML, keep the previous position.
            default:
                break;
        }
    }
}
