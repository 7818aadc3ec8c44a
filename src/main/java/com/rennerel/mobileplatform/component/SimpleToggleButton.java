package com.rennerel.mobileplatform.component;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Two-state button of the settings pages. Its owner flips the state it keeps and shows it here
 * with setStatus: on is drawn in the touched-bar colour of SimpleButton, off in its normal colour.
 */
public class SimpleToggleButton extends TextView {
    protected static int OFF_COLOR = Color.rgb(25, 33, 43);
    protected static int ON_COLOR = Color.rgb(198, 164, 4);

    protected boolean status;

    public SimpleToggleButton(Context context) {
        super(context);
        initialize();
    }

    public SimpleToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public SimpleToggleButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize();
    }

    private void initialize() {
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setClickable(true);
        int min = (int) (32 * getResources().getDisplayMetrics().density);
        setMinWidth(min);
        setMinHeight(min);
        setStatus(false);
    }

    public void setStatus(boolean status) {
        this.status = status;
        setSelected(status);
        setBackgroundColor(status ? ON_COLOR : OFF_COLOR);
    }
}
