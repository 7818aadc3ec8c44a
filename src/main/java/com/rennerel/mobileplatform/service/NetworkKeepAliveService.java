/*
 * Runs as a foreground service that keeps the device CPU awake and sends a TCP heartbeat every 30
 * seconds. The static start and stop methods launch and end the service. onCreate creates the
 * notification channel, posts the foreground notification, takes a partial wake lock and starts
 * the heartbeat loop. That loop runs on a Handler, and each tick sends a heartbeat, renews the
 * wake lock's timeout and reposts itself. onDestroy cancels the loop and then releases the lock.
 */
package com.rennerel.mobileplatform.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;

import androidx.core.app.NotificationCompat;

import com.rennerel.base.LogG;
import com.rennerel.mobileplatform.R;
import com.rennerel.mobileplatform.networkG.NetworkTcpG;

/**
 * 网络保持存活服务
 * 通过前台服务、WakeLock和定时心跳来保持网络连接
 */
public class NetworkKeepAliveService extends Service {
    private static final String TAG = "NetworkKeepAliveService";
    private static final String CHANNEL_ID = "network_keep_alive_channel";
    private static final int NOTIFICATION_ID = 1001;
    private static final String WAKE_LOCK_TAG = "NetworkKeepAlive:WakeLock";
    /**
     * 30,000 ms between ticks. The 600,000 ms wake-lock timeout therefore covers 20 ticks, so
     * renewal happens well before it expires.
     */
    private static final long HEARTBEAT_INTERVAL = 30 * 1000; // 30秒心跳

    private PowerManager.WakeLock wakeLock;
    private Handler heartbeatHandler;
    private Runnable heartbeatRunnable;

    /**
     * 启动服务
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, NetworkKeepAliveService.class);
        // On API 26+ a service started with startForegroundService must call startForeground soon
        // after, and onCreate does that.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
        LogG.i(TAG, "启动网络保持服务");
    }

    /**
     * 停止服务
     */
    public static void stop(Context context) {
        Intent intent = new Intent(context, NetworkKeepAliveService.class);
        // This triggers onDestroy, which stops the heartbeat and releases the wake lock.
        context.stopService(intent);
        LogG.i(TAG, "停止网络保持服务");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Order matters here. The channel must exist before the notification that uses CHANNEL_ID
        // is posted. The wake lock is acquired before the heartbeat so the first tick can renew
        // it.
        LogG.i(TAG, "onCreate");

        // 创建通知渠道
        createNotificationChannel();

        // 启动前台服务
        startForeground(NOTIFICATION_ID, createNotification());

        // 获取WakeLock
        acquireWakeLock();

        // 启动心跳
        startHeartbeat();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // All setup is done in onCreate, so a repeated start() on a running instance only reaches
        // this method and does not start a second heartbeat loop.
        LogG.i(TAG, "onStartCommand");
        // 如果服务被杀死，系统会自动重启
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service can only be started and stopped.
        return null;
    }

    @Override
    public void onDestroy() {
        // The heartbeat is stopped first so a pending tick cannot renew the lock. releaseWakeLock
        // sets the field to null, and the tick checks for null before acquiring.
        super.onDestroy();
        LogG.i(TAG, "onDestroy");

        // 停止心跳
        stopHeartbeat();

        // 释放WakeLock
        releaseWakeLock();
    }

    /**
     * 创建通知渠道（Android 8.0+）
     */
    private void createNotificationChannel() {
        // Notification channels exist only on API 26+, so older versions skip this step.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(
                    CHANNEL_ID,
                    "游戏网络连接",
                    NotificationManager.IMPORTANCE_LOW
            );
            channel.setDescription("保持游戏网络连接，防止后台断网");
            channel.setShowBadge(false);

            NotificationManager manager = getSystemService(NotificationManager.class);
            if (manager != null) {
                manager.createNotificationChannel(channel);
            }
        }
    }

    /**
     * 创建前台服务通知
     */
    private Notification createNotification() {
        // The channel id ties this notification to the low-importance channel. setOngoing keeps it
        // from being swiped away while the service runs.
        return new NotificationCompat.Builder(this, CHANNEL_ID)
                .setContentTitle("游戏连接中")
                .setContentText("保持网络连接中")
                .setSmallIcon(R.drawable.icon_72)
                .setOngoing(true)
                .setPriority(NotificationCompat.PRIORITY_LOW)
                .build();
    }

    /**
     * 获取WakeLock
     */
    private void acquireWakeLock() {
        // The lock is created only once per service instance; later renewals go through the
        // heartbeat runnable.
        if (wakeLock == null) {
            PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
            if (powerManager != null) {
                wakeLock = powerManager.newWakeLock(
                        PowerManager.PARTIAL_WAKE_LOCK,
                        WAKE_LOCK_TAG
                );
                // With reference counting off, repeated acquire calls do not stack, so one release
                // frees the lock.
                wakeLock.setReferenceCounted(false);
                // 10 * 60 * 1000 = 600,000 ms. Each heartbeat acquires it again, which restarts
                // the timeout while the service keeps running.
                wakeLock.acquire(10 * 60 * 1000L); // 10分钟超时
                LogG.i(TAG, "WakeLock 已获取");
            }
        }
    }

    /**
     * 释放WakeLock
     */
    private void releaseWakeLock() {
        // If the 10-minute timeout has already lapsed, isHeld is false, so release is skipped and
        // the field is not cleared.
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
            wakeLock = null;
            LogG.i(TAG, "WakeLock 已释放");
        }
    }

    /**
     * 启动定时心跳
     */
    private void startHeartbeat() {
        if (heartbeatHandler == null) {
            // new Handler() binds to the current thread's Looper. Here that is the main thread
            // that runs onCreate, so heartbeats are sent on the main thread.
            heartbeatHandler = new Handler();
        }

        // Each run reposts itself, which makes a fixed-delay loop. The loop ends only when
        // removeCallbacks clears the pending post.
        heartbeatRunnable = new Runnable() {
            @Override
            public void run() {
                // 发送心跳
                sendHeartbeat();

                if (wakeLock != null) {
                    // Acquiring again restarts the 600,000 ms timeout. With ticks every 30,000 ms,
                    // the lock stays held for as long as the loop runs.
                    wakeLock.acquire(10 * 60 * 1000L);
                }

                // 再次执行
                heartbeatHandler.postDelayed(this, HEARTBEAT_INTERVAL);
            }
        };

        // 立即发送一次心跳
        sendHeartbeat();

        // 启动定时心跳
        heartbeatHandler.postDelayed(heartbeatRunnable, HEARTBEAT_INTERVAL);
        LogG.i(TAG, "心跳已启动，间隔: " + HEARTBEAT_INTERVAL + "ms");
    }

    /**
     * 停止定时心跳
     */
    private void stopHeartbeat() {
        // Only the one pending run of the runnable is removed; the Handler itself is kept.
        if (heartbeatHandler != null && heartbeatRunnable != null) {
            heartbeatHandler.removeCallbacks(heartbeatRunnable);
            LogG.i(TAG, "心跳已停止");
        }
    }

    /**
     * 发送心跳包
     */
    private void sendHeartbeat() {
        // Any exception is caught here, so a failed send still lets the runnable reach postDelayed
        // and the loop keeps going.
        try {
            NetworkTcpG.Instance().HeartBeat();
            LogG.v(TAG, "发送网络心跳");
        } catch (Exception e) {
            LogG.e(TAG, "发送心跳失败: " + e.getMessage());
        }
    }
}
