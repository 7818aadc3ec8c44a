/*
 * Checks that SimpleButton and NinePointSimpleButton draw their text in the colour set by
 * setTextColor. Each button draws onto a bitmap-backed canvas, and Robolectric's ShadowCanvas
 * records the first text draw with its paint, so the test checks both the text and the paint
 * colour.
 */
package com.rennerel.mobileplatform.component;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import com.rennerel.mobileplatform.R;
import com.rennerel.mobileplatform.bluetooth.VisualJoystickDemoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCanvas;

@RunWith(RobolectricTestRunner.class)
public class SimpleButtonTest {
    /**
     * Draws the view onto a 300×80 bitmap and returns the first text the shadow canvas recorded.
     */
    private static ShadowCanvas.TextHistoryEvent drawnText(View button) {
        Canvas canvas = new Canvas(Bitmap.createBitmap(300, 80, Bitmap.Config.ARGB_8888));
        button.draw(canvas);
        return shadowOf(canvas).getDrawnTextEvent(0);
    }

    @Test
    public void theTextIsDrawnInTheColourSet() {
        // The demo screen's testCustomUi group holds a SimpleButton as its first child.
        Activity activity = Robolectric.buildActivity(VisualJoystickDemoActivity.class).setup().get();
        SimpleButton button = (SimpleButton) ((ViewGroup) activity.findViewById(R.id.testCustomUi)).getChildAt(0);
        button.setTextColor(Color.RED);
        ShadowCanvas.TextHistoryEvent text = drawnText(button);
        // The text comes from the demo layout, and the colour has to be the one set just before
        // drawing.
        assertEquals("test Test", text.text);
        assertEquals(Color.RED, text.paint.getColor());

        // Built in code from an attribute set that gives the text, a system drawable as the image,
        // and a 200×80 size.
        NinePointSimpleButton nine = new NinePointSimpleButton(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.npButtonText, "OK").addAttribute(R.attr.npImage, "@android:drawable/editbox_background_normal")
                .addAttribute(R.attr.npImageWidth, "200").addAttribute(R.attr.npImageHeight, "80").build());
        nine.setTextColor(Color.BLUE);
        text = drawnText(nine);
        assertEquals("OK", text.text);
        assertEquals(Color.BLUE, text.paint.getColor());
    }
}
