package com.rennerel.mobileplatform.utils;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * Slides panels in and out. Showing makes the view visible and slides it in; hiding slides it out
 * and leaves it GONE, so callers may clear the animation when it ends.
 */
public class AnimationUtils {

    public enum AnimationState {
        STATE_SHOW,
        STATE_HIDDEN
    }

    /** Slides the view in from, or out to, the bottom edge over its own height. */
    public static void scollVerticalBottomAnimation(View view, AnimationState state, long duration,
                                                    Animation.AnimationListener listener) {
        boolean show = state == AnimationState.STATE_SHOW;
        Animation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, show ? 1 : 0, Animation.RELATIVE_TO_SELF, show ? 0 : 1);
        start(view, show, animation, duration, listener);
    }

    /** Slides the view in from, or out to, the start (left) edge over its own width. */
    public static void scollHorizontalStartAnimation(View view, AnimationState state, long duration,
                                                     Animation.AnimationListener listener) {
        boolean show = state == AnimationState.STATE_SHOW;
        Animation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, show ? -1 : 0, Animation.RELATIVE_TO_SELF, show ? 0 : -1,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
        start(view, show, animation, duration, listener);
    }

    private static void start(final View view, final boolean show, Animation animation, long duration,
                              final Animation.AnimationListener listener) {
        animation.setDuration(duration);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation a) {
                if (listener != null) listener.onAnimationStart(a);
            }

            @Override
            public void onAnimationEnd(Animation a) {
                if (!show) view.setVisibility(View.GONE);
                if (listener != null) listener.onAnimationEnd(a);
            }

            @Override
            public void onAnimationRepeat(Animation a) {
                if (listener != null) listener.onAnimationRepeat(a);
            }
        });
        if (show) view.setVisibility(View.VISIBLE);
        view.startAnimation(animation);
    }
}
