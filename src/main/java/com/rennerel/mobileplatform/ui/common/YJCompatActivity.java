/*
 * AppCompat base activity that keeps the application context and can try to bring networking up.
 */
package com.rennerel.mobileplatform.ui.common;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;

import com.rennerel.mobileplatform.logic.MobilePlatformApplication;

public class YJCompatActivity extends AppCompatActivity {

    private Context mContext=null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set here, so tryGetNet may only run after onCreate; before that mContext is null.
        mContext = this.getApplication();
    }

    //初始化网络, 无网络时尝试打开WiFi
    public void tryGetNet()
    {
        MobilePlatformApplication.Instance().ActivityNetworkInit();
        // WiFi is switched on only when the application reports no network and WiFi is currently
        // off; otherwise nothing changes.
        if(!MobilePlatformApplication.Instance().isNetworkOn())
        {
            WifiManager wifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
            if (!wifiManager.isWifiEnabled())
            {
                wifiManager.setWifiEnabled(true);
            }
        }

    }

}
