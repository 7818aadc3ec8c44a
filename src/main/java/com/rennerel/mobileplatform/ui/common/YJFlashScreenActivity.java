/*
 * Blank splash screen that fades its root layout in over 2000 ms, then opens whatever class
 * YJPlatform.toActivity holds and finishes itself, leaving no entry in the back stack. It depends
 * on showFlashScreen having stored toActivity before this activity starts.
 */
package com.rennerel.mobileplatform.ui.common;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;

import com.rennerel.mobileplatform.R;
import com.rennerel.mobileplatform.logic.YJPlatform;

/**
 * 空白屏
 */
public class YJFlashScreenActivity extends YJAnnoActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yl_layout_refresh_screen);


        //闪屏
        ObjectAnimator flahsAnimator = ObjectAnimator.ofFloat(this.findViewById(R.id.ll_root), "alpha", new float[]{0, 1});
        flahsAnimator.setDuration(2000);
        flahsAnimator.start();
        //动画关注
        flahsAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);


                // toActivity is read when the animation ends, not at creation, so the static value
                // at that moment decides the target.
                Intent intent = new Intent(YJFlashScreenActivity.this, YJPlatform.toActivity);
                startActivity(intent);
                finish();
            }
        });
    }
}
