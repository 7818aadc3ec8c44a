/*
 * Lazily created singleton that opens the platform's splash and login screens. showFlashScreen
 * stores the screen to open afterwards in the static toActivity, which YJFlashScreenActivity reads
 * once its fade-in ends.
 */
package com.rennerel.mobileplatform.logic;

import android.app.Activity;
import android.content.Intent;

import com.rennerel.mobileplatform.ui.common.YJFlashScreenActivity;
import com.rennerel.mobileplatform.ui.common.YJLoginActivity;

/**
 * 封装与该库相关的操作
 */
public class YJPlatform {
    private static YJPlatform yjPlatform;

    public static Class toActivity;

    public static YJPlatform getInstance() {
        if(yjPlatform == null){
            yjPlatform = new YJPlatform();
        }
        return yjPlatform;
    }


    /**
     * 显示刷新界面
     * @param sActivity 当前Activity
     */
    public void showFlashScreen(Activity sActivity, Class toActvity){
        toActivity = toActvity;

        sActivity.startActivity(new Intent(sActivity, YJFlashScreenActivity.class));
        sActivity.finish();
    }


    /**
     * 显示登录界面
     * @param sActivity 当前Activity
     */
    public void showLogin(Activity sActivity){
       Intent intent = new Intent(sActivity, YJLoginActivity.class);
       // CLEAR_TOP makes Android drop any activities above an existing login screen in the task
       // instead of stacking another one on top.
       intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
       sActivity.startActivity(intent);
    }


}
