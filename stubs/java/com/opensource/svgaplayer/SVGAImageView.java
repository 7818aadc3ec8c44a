package com.opensource.svgaplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Stand-in for SVGAPlayer's view (a renderer that no registry serves; see README, Stand-ins): an
 * ImageView whose startAnimation() "plays" for a fixed second, showing nothing, and then calls
 * the callback's onFinished on the main thread.
 */
public class SVGAImageView extends ImageView {
    private static final long PLAY_MILLIS = 1000;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private SVGACallback callback;
    private final Runnable finish = () -> {
        if (callback != null) {
            callback.onFinished();
        }
    };

    public SVGAImageView(Context context) {
        super(context);
    }

    public SVGAImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SVGAImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setCallback(SVGACallback callback) {
        this.callback = callback;
    }

    public void startAnimation() {
        handler.removeCallbacks(finish);
        handler.postDelayed(finish, PLAY_MILLIS);
    }
}
