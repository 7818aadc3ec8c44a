/*
 * Application subclass that sets up process-wide services at launch and keeps app state shared
 * between screens. onCreate stores the context, instance and resources in static fields, then
 * registers the WX API, initializes ads, installs the crash handler, initializes MainLogic and
 * watches foreground and background changes. The static getters return null until onCreate has
 * run. Login flags and the cached network state are fields that other code sets and reads. The
 * Bluetooth Connection exists only after initConnection.
 */
package com.rennerel.mobileplatform.logic;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.rennerel.base.LogG;
import com.rennerel.mobileplatform.config.MPGlobalData;
import com.rennerel.mobileplatform.config.RemoteConfig;
import com.rennerel.mobileplatform.message.MessageDefine;
import com.rennerel.mobileplatform.message.MessageDispatcher;
import com.rennerel.mobileplatform.service.NetworkKeepAliveService;
import com.rennerel.mobileplatform.utils.WebServiceUtils;
import com.rennerel.tvplatform.bluetooth.core.Connection;
import com.rennerel.tvplatform.bluetooth.core.IStatusListener;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.lang.reflect.Method;

public class MobilePlatformApplication extends Application {

    private boolean got_web_service_base = false;

    public static final String WX_APPID = "YOUR_WX_APPID";
    public static IWXAPI iwxapi;
    public static Connection mConnection;
    public static Method connLostMethod;
    public static Method messageReceivedMethod;
    public static boolean nei, xhw;

    @Override
    public void onCreate() {
        LogG.i("MobilePlatformApplication", "MobilePlatformApplication onCreate");
        super.onCreate();
        // Stored first, because later steps such as createWXAPI and adInit read context_.
        MobilePlatformApplication.context_ = this;
        MobilePlatformApplication.instance_ = this;
        MobilePlatformApplication.resources_ = this.getResources();
        iwxapi = WXAPIFactory.createWXAPI(context_, WX_APPID, false);
        iwxapi.registerApp(WX_APPID);

        AdLogic.adInit(context_);

        // Replaces the default uncaught-exception handler for every thread in the process.
        Thread.setDefaultUncaughtExceptionHandler(CrashHandler.getInstance(this));

        MainLogic.Instance().Initialize();

        // Watch the app going to foreground/background
        ProcessLifecycleOwner.get().getLifecycle()
            .addObserver(new AppLifecycleObserver());
    }

    /**
     * Starts the network keep-alive service while the app is in the background
     * and stops it when the app returns to the foreground.
     */
    private static class AppLifecycleObserver implements DefaultLifecycleObserver {
        @Override
        public void onStart(LifecycleOwner owner) {
            LogG.i("AppLifecycle", "========== App \u8fdb\u5165\u524d\u53f0 ==========");

            NetworkKeepAliveService.stop(context_);
            LogG.i("AppLifecycle", "App\u56de\u5230\u524d\u53f0\uff0c\u505c\u6b62\u7f51\u7edc\u4fdd\u6301\u670d\u52a1");

            // Broadcasts app_foreground with no parameters to whichever handlers registered for
            // it.
            MessageDispatcher.Instance().SendMessage(MessageDefine.app_foreground, null, null);
        }

        @Override
        public void onStop(LifecycleOwner owner) {
            LogG.i("AppLifecycle", "========== App \u8fdb\u5165\u540e\u53f0 ==========");

            NetworkKeepAliveService.start(context_);
            LogG.i("AppLifecycle", "App\u8fdb\u5165\u540e\u53f0\uff0c\u542f\u52a8\u7f51\u7edc\u4fdd\u6301\u670d\u52a1");

            // The background counterpart of app_foreground, sent after the keep-alive service is
            // started.
            MessageDispatcher.Instance().SendMessage(MessageDefine.app_background, null, null);
        }
    }


    /**
     * Returns true at the first network reported as CONNECTED. It reads the static context, so it
     * works only after onCreate has set it.
     */
    public boolean isNetworkAvailable() {
        Context context = MobilePlatformApplication.context_;
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        if (connectivity != null) {
            NetworkInfo[] info = connectivity.getAllNetworkInfo();
            for (NetworkInfo networkInfo : info) {
                if (networkInfo.getState() == NetworkInfo.State.CONNECTED) {
                    if (!remote_config) {
                        remote_config = true;
                    }
                    return true;
                }
            }
        }
        return false;
    }

    private boolean remote_config = false;
    public void downloadRemoteConfig() {
        RemoteConfig.Instance().Initialize();
    }

    /**
     * Fetches the web service base at most once per process, and only if the last network check
     * found a connection. A call while offline leaves the flag false, so a later call can retry.
     */
    public void getWebServiceBase() {
        if (!got_web_service_base && isNetworkOn()) {
            got_web_service_base = true;
            WebServiceUtils.getBase(MobilePlatformApplication.context_);
        }
    }
    
    /**
     * Clears both login flags: this instance's is_login and the global MPGlobalData.isLogin.
     */
    public void reInitIsLogin(){
    	setIsLogin(false);
    	MPGlobalData.isLogin = false;
    }

    private boolean is_login = false;
    public void setIsLogin(boolean value){
    	is_login = value;
    }
    public boolean is_login(){
    	return is_login;
    }
    
    // Logged in and the login session is currently active
    public boolean is_now_login(){
    	return is_login() && MPGlobalData.isLogin;
    }
    /**
     * True when this instance still counts as logged in but the global session flag was cleared.
     */
    public boolean is_pause_login(){
    	return is_login() && !MPGlobalData.isLogin;
    }

    private boolean network_on = false;
    public boolean isNetworkOn() {
        return network_on;
    }

    /**
     * Samples connectivity once; isNetworkOn returns this cached value until the next call.
     */
    public void ActivityNetworkInit() {
        network_on = isNetworkAvailable();
    }

    /**
     * Mode 0 is MODE_PRIVATE. commit writes synchronously and blocks the caller until the value is
     * saved.
     */
    public void writeUserAutoLoginFalse(){
		SharedPreferences sp = getSharedPreferences("userinfo",0);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean("is_autologin", false);
		editor.commit();
    }

    private static MobilePlatformApplication instance_;

    public static MobilePlatformApplication Instance() {
        return MobilePlatformApplication.instance_;
    }

    private static Context context_;

    public static Context GetContext() {
        return MobilePlatformApplication.context_;
    }

    private static Resources resources_;

    public static Resources GetResources() {
        return MobilePlatformApplication.resources_;
    }
    
    public static void exit(){ 
    	System.exit(0); 
    } 
    
    /**
     * Must run before connectBind or connectUnBind, which do nothing while mConnection is null. It
     * uses the application context, so the Connection is not tied to any activity.
     */
    public static void initConnection(IStatusListener listener) {
		mConnection = new Connection(context_, listener);
	}
	
	public static void connectBind() {
		if(mConnection != null) {
			mConnection.bindService();
		}
	}
	
	public static void connectUnBind() {
		if(mConnection != null) {
			mConnection.unbind();
		}
	}
}
