/*
 * Draws a nine-patch background stretched to a fixed size, with one line of text placed by
 * alignment flags, and reports releases by calling a method on a receiver through reflection.
 * Construction stores the image and size through setImage, then the text and its size in pixels,
 * and initialize then builds the paints. onDraw recomputes the text position in setTextLocation,
 * draws the nine-patch into rectf9 and draws the text on top. The internal touch listener is
 * installed only when a method is supplied; it switches the pressed status and invokes the method
 * on each pointer release. viewWidth and viewHeight, set through setSize, drive both the
 * background rectangle and the text placement.
 */
package com.rennerel.mobileplatform.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.rennerel.mobileplatform.R;
import com.rennerel.mobileplatform.utils.DisplayParams;
import com.rennerel.mobileplatform.utils.DisplayUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class NinePointSimpleButton extends View {

    //////////////////////////
    // Properties           //
    //////////////////////////
    String TAG = "Rennerel.SimpleButton";

    /**
     * Written by the touch listener and read only by isTouched; the drawing here does not depend
     * on it.
     */
    public enum ButtonStatus {
        ButtonNormal,
        ButtonTouched
    }

    protected static int DEFAULT_TEXT_COLOR = Color.rgb(255, 255, 255);
    protected static int DEFAULT_TEXT_SIZE = 12;
    // 文字对齐方式
    public static final int TEXT_ALIGN_LEFT = 0x0001;
    /**
     * Each flag sits in its own hex digit, so one horizontal and one vertical flag can be OR-ed
     * together; setTextLocation recognises only the exact pairs listed in its switch.
     */
    public static final int TEXT_ALIGN_TOP = 0x0001_0000;
    public static final int TEXT_ALIGN_BOTTOM = 0x0010_0000;
    public static final int TEXT_ALIGN_RIGHT = 0x0000_0010;
    public static final int TEXT_ALIGN_CENTER_HORIZONTAL = 0x0000_1000;
    public static final int TEXT_ALIGN_CENTER_VERTICAL = 0x0000_0100;

    //////////////////////////
    // Fields               //
    //////////////////////////
    protected Paint bgBitmapPaint;
    protected Paint bgTextPaint;
    protected String text; // 按钮文字
    /**
     * Held in pixels: setTextSize converts the sp value before storing it.
     */
    protected int textSize; // 文字大小
    protected int textColor;
    protected int textAlign; // 文字居中方式
    /**
     * The text paint uses CENTER alignment, so this is the horizontal middle of the text rather
     * than its left edge; both position fields are recomputed on every draw.
     */
    protected float textCenterX;
    protected float textBaselineY;
    protected Paint.FontMetrics fm;

    protected Object receiver;
    /**
     * Called reflectively on receiver with a single null argument, so it must take exactly one
     * reference-typed parameter.
     */
    protected Method touchListener;
    protected ButtonStatus status;

    /**
     * Returns true for every event, so this view receives the whole gesture. Down of any pointer
     * marks the button as pressed; up of any pointer marks it normal and fires the callback, so a
     * two-finger release fires it twice. Move and cancel events leave the status unchanged.
     */
    protected View.OnTouchListener tListener = new OnTouchListener() {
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
                    try {
                        // The one-element array passes null as the method's single argument rather
                        // than calling it with no arguments.
                        touchListener.invoke(receiver, new Object[]{null});
                    } catch (InvocationTargetException e) {
                        e.printStackTrace();
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }

                    invalidate();
                    break;
            }

            return true;
        }
    };

    //////////////////////////
    // Nine Point           //
    //////////////////////////
    private NinePatch ninePatch;
    private Bitmap bitmap9;
    private RectF rectf9;

    protected Context context;

    /**
     * Frame for both the nine-patch rectangle and the text alignment; these values change only
     * through setSize.
     */
    protected int viewWidth;
    protected int viewHeight;

    //////////////////////////
    // Constructor          //
    //////////////////////////
    public NinePointSimpleButton(Context context) {
        super(context);
        this.context = context;
        initialize();
    }

    /**
     * setImage and setTextSize run before initialize, so the size and nine-patch exist first, and
     * initialize then builds the text paint at the already converted size.
     */
    public NinePointSimpleButton(Context context, Bitmap bitmap, int w, int h, String btnText) {
        super(context);
        this.context = context;
        this.setImage(bitmap, w, h);
        this.setText(btnText);
        this.setTextSize(DEFAULT_TEXT_SIZE);
        this.setTextAlign(TEXT_ALIGN_CENTER_HORIZONTAL | TEXT_ALIGN_CENTER_VERTICAL);

        initialize();
    }

    public NinePointSimpleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        Bitmap bitmap = null;

        // 属性下标: 0 文字, 1 图片, 2 高, 3 宽
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.NinePointSimpleButton);
        // Decoded from the resource, so a .9.png keeps its nine-patch chunk. With no image attribute
        // the id is 0, bitmap stays null and no nine-patch is built.
        try {
            bitmap = BitmapFactory.decodeResource(getResources(), a.getResourceId(1, 0));
        } catch (NullPointerException npe) {
            npe.printStackTrace();
        }

        // Width is attribute index 3 and height index 2, read as plain integers with 0 when
        // absent.
        int w = a.getInteger(3, 0);
        int h = a.getInteger(2, 0);
        String text = a.getString(0);

        this.setImage(bitmap, w, h);
        this.setText(text);
        this.setTextSize(DEFAULT_TEXT_SIZE);
        this.setTextAlign(TEXT_ALIGN_CENTER_HORIZONTAL | TEXT_ALIGN_CENTER_VERTICAL);

        initialize();

        /* release the TypedArray so that it can be reused. */
        a.recycle();
    }

    /**
     * Reads no attributes, so there is no image, no text and a text size of 0 until the setters
     * are called.
     */
    public NinePointSimpleButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;

        this.initialize();
    }

    /**
     * Must run before setTextColor, which uses bgTextPaint. Because the paint takes textSize here,
     * the constructors call setTextSize first.
     */
    protected void initialize() {
        this.setFocusable(true);

        //////////////////////////
        // Bitmap               //
        //////////////////////////
        bgBitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        //////////////////////////
        // Text                 //
        //////////////////////////
        bgTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bgTextPaint.setColor(DEFAULT_TEXT_COLOR);
        bgTextPaint.setStrokeWidth(1);
        bgTextPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        bgTextPaint.setTextSize(textSize);
        bgTextPaint.setTextAlign(Paint.Align.CENTER);

        // Read again at the current size by setTextLocation on each draw.
        fm = bgTextPaint.getFontMetrics();
    }

    //////////////////////////
    // onDraw               //
    //////////////////////////
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // If no image was ever given, ninePatch and rectf9 are null and the exception is caught,
        // so the text below is still drawn, over an empty background.
        try {
            this.setTextLocation();
            ninePatch.draw(canvas, rectf9);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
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

    /**
     * A null bitmap still updates the size but keeps any earlier nine-patch and rectangle. The
     * nine-patch chunk carries stretch data only for bitmaps decoded from nine-patch resources.
     */
    public void setImage(Bitmap bitmap, int width, int height) {
        bitmap9 = bitmap;

        this.setSize(width, height);

        if (null != bitmap9) {
            rectf9 = new RectF(0, 0, width, height);
            ninePatch = new NinePatch(bitmap9, bitmap9.getNinePatchChunk(), null);
        }
    }

    public void setText(String text) {
        this.text = text;
    }

    /**
     * Converts sp to pixels using the display's font scale; the constructors pass
     * DEFAULT_TEXT_SIZE, 12.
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
     * Stores the size used by drawing and passes w and h directly to measure.
     */
    protected void setSize(int w, int h) {
        this.viewWidth = w;
        this.viewHeight = h;

        this.measure(w, h);
    }

    /**
     * A null method removes the internal listener, so no reflective call happens. The receiver may
     * be null only when the method is static.
     */
    public void setOnTouchListener(Method listener, Object receiver) {
        this.touchListener = listener;
        this.receiver = receiver;
        super.setOnTouchListener(listener != null ? tListener : null);
    }

    /**
     * Sets textCenterX and textBaselineY inside the viewWidth by viewHeight frame from the current
     * text width, font metrics and alignment.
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
        switch (textAlign) {
            // Centres the glyph box on the middle line. With viewHeight 100, ascent -28 and
            // descent 8, the baseline is 50 - 8 + 18 = 60. viewHeight / 2 is integer division, so
            // a height of 101 also gives 50.
            case TEXT_ALIGN_CENTER_HORIZONTAL | TEXT_ALIGN_CENTER_VERTICAL:
                textCenterX = viewWidth / 2.0F;
                textBaselineY = viewHeight / 2 - fm.descent
                        + (fm.descent - fm.ascent) / 2;
                break;

            // A baseline at -ascent puts the top of the tallest glyphs at y 0.
            case TEXT_ALIGN_CENTER_HORIZONTAL | TEXT_ALIGN_TOP:
                textCenterX = viewWidth / 2;
                textBaselineY = -fm.ascent;
                break;

            case TEXT_ALIGN_LEFT | TEXT_ALIGN_CENTER_VERTICAL:
                // Because the paint centres text, a centre at half the text width puts its left
                // edge at 0; text 40 px wide gets its centre at 20.
                textCenterX = textWidth / 2;
                textBaselineY = viewHeight / 2 - fm.descent
                        + (fm.descent - fm.ascent) / 2;
                break;

            case TEXT_ALIGN_LEFT | TEXT_ALIGN_TOP:
                textCenterX = textWidth / 2;
                textBaselineY = -fm.ascent;
                break;

            case TEXT_ALIGN_LEFT | TEXT_ALIGN_BOTTOM:
                textCenterX = textWidth / 2;
                // The baseline is raised by fm.bottom, so the lowest glyph extent touches the
                // bottom edge.
                textBaselineY = viewHeight - fm.bottom;
                break;

            case TEXT_ALIGN_CENTER_HORIZONTAL | TEXT_ALIGN_BOTTOM:
                textCenterX = viewWidth / 2;
                textBaselineY = viewHeight - fm.bottom;
                break;

            case TEXT_ALIGN_RIGHT | TEXT_ALIGN_CENTER_VERTICAL:
                // The centre sits half the text width in from the right, so the right edge of the
                // text meets viewWidth.
                textCenterX = viewWidth - textWidth / 2;
                textBaselineY = viewHeight / 2 - fm.descent
                        + (fm.descent - fm.ascent) / 2;
                break;

            case TEXT_ALIGN_RIGHT | TEXT_ALIGN_TOP:
                textCenterX = viewWidth - textWidth / 2;
                textBaselineY = -fm.ascent;
                break;

            case TEXT_ALIGN_RIGHT | TEXT_ALIGN_BOTTOM:
                textCenterX = viewWidth - textWidth / 2;
                textBaselineY = viewHeight - fm.bottom;
                break;

            // Any other value, including 0 or a lone flag, leaves the previous position, which
            // starts at 0,0.
            default:
                break;
        }
    }
}
