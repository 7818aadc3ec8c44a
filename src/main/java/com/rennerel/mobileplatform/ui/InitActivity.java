/*
 * Start-up screen that checks permissions, then initialises the network and web service and fades
 * the window content in before handing over to the splash screen. Init runs either straight from
 * onCreate when no permission request is pending, or from onRequestPermissionsResult after the
 * user answers. In the second case it runs whether or not permission was granted; a refusal only
 * adds a toast and a log entry.
 */
package com.rennerel.mobileplatform.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.pm.PackageManager;
import android.os.Bundle;
import androidx.annotation.NonNull;
import android.util.Log;
import android.widget.Toast;

import com.rennerel.mobileplatform.R;
import com.rennerel.mobileplatform.logic.AndroidPermission;
import com.rennerel.mobileplatform.logic.MobilePlatformApplication;
import com.rennerel.mobileplatform.logic.YJPlatform;
import com.rennerel.mobileplatform.ui.common.YJAnnoActivity;

import java.util.Arrays;
import java.util.Locale;

public class InitActivity extends YJAnnoActivity
{
    // 是否需要等待权限请求结果
    private boolean needWaitPermission = false;

    public YJPlatform yjPlatform;
    private String TAG = "InitActivity";
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_init);

        yjPlatform = YJPlatform.getInstance();
        // 检查写权限, 如果有权限,自动调用过权限函数
        needWaitPermission = AndroidPermission.CheckPermission(this);
        if(!needWaitPermission){
            Init();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
    {
        Log.d(TAG, String.format(Locale.CHINESE, "onRequestPermissionsResult %d | %s | %s", requestCode
                , Arrays.toString(grantResults), Arrays.toString(permissions)));
        // Only the first result is checked, and an empty array, as a cancelled request delivers,
        // counts as refused.
        if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            String info_str = String.format(Locale.CHINESE, "您已拒绝 %d 的权限 %s | %s", requestCode
                    , Arrays.toString(grantResults), Arrays.toString(permissions));
            Toast.makeText(this, info_str, Toast.LENGTH_SHORT).show();
            Log.d(TAG, info_str);
        }
        Init();
    }

    public void Init()
    {
        MobilePlatformApplication.Instance().ActivityNetworkInit();
        MobilePlatformApplication.Instance().getWebServiceBase();
        ShowFlash();
    }

    private void ShowFlash(){
        //闪屏
        ObjectAnimator flahsAnimator = ObjectAnimator.ofFloat(this.findViewById(android.R.id.content), "alpha", new float[]{0, 1});
        flahsAnimator.setDuration(2000);
        flahsAnimator.start();
        //动画关注
        flahsAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                yjPlatform.showFlashScreen(InitActivity.this, StartActivity.class);
            }
        });
    }
}
