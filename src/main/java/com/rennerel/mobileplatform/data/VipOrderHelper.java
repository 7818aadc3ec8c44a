/*
 * Remembers one unfinished VIP order per user in SharedPreferences. savePendingOrder writes its
 * id, pay type and save time, getPendingOrder returns them while they are fresh, and
 * clearPendingOrder removes all three keys. prefs() derives the file name from MPGlobalData.mUid
 * on each call, so a read finds a saved order only while the uid is unchanged. A new save
 * overwrites the previous order because the keys are fixed.
 */
package com.rennerel.mobileplatform.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.rennerel.base.LogG;
import com.rennerel.mobileplatform.config.MPGlobalData;
import com.rennerel.mobileplatform.logic.MobilePlatformApplication;

/**
 * VIP 开通订单持久化工具。
 * <p>
 * 按当前 {@link MPGlobalData#mUid} 隔离存储未完成的订单，并在读取时校验时效（1 小时内有效），
 * 超出即视为陈旧订单自动清理。
 */
public class VipOrderHelper {
    private static final String PREFS_NAME = "mp_vip_order_prefs";
    private static final String KEY_ORDER_ID = "pending_orderid";
    private static final String KEY_ORDER_PAY_TYPE = "pending_pay_type";
    private static final String KEY_ORDER_TIME = "pending_order_time";

    /** 订单缓存 TTL：1 小时 */
    public static final long PENDING_ORDER_TTL = 60L * 60L * 1000L;

    private VipOrderHelper() {
    }

    private static Context context() {
        return MobilePlatformApplication.GetContext();
    }

    private static SharedPreferences prefs() {
        // E.g. uid 1024 opens the file mp_vip_order_prefs_1024.
        return context().getSharedPreferences(PREFS_NAME + "_" + MPGlobalData.mUid, Context.MODE_PRIVATE);
    }

    public static void savePendingOrder(String orderId, String payType) {
        // A null or empty id is ignored and leaves any stored order untouched.
        if (orderId == null || orderId.isEmpty()) {
            return;
        }
        prefs().edit()
                .putString(KEY_ORDER_ID, orderId)
                .putString(KEY_ORDER_PAY_TYPE, payType == null ? "" : payType)
                .putLong(KEY_ORDER_TIME, System.currentTimeMillis())
                .apply();

        LogG.d("VipOrderHelper", "savePendingOrder uid:" + MPGlobalData.mUid + " orderid:" + orderId + " payType:" + payType);
    }

    public static PendingOrder getPendingOrder() {
        // A uid of zero or below yields null without opening any preferences file.
        if (MPGlobalData.mUid <= 0) {
            return null;
        }

        SharedPreferences p = prefs();
        String orderId = p.getString(KEY_ORDER_ID, "");
        if (orderId.isEmpty()) {
            return null;
        }

        // A missing timestamp reads as 0, which counts as expired. The test is strict, so an order
        // exactly one hour old is still returned, while one 3,600,001 ms old is cleared.
        long ts = p.getLong(KEY_ORDER_TIME, 0L);
        if (System.currentTimeMillis() - ts > PENDING_ORDER_TTL) {
            clearPendingOrder();
            return null;
        }

        return new PendingOrder(orderId, p.getString(KEY_ORDER_PAY_TYPE, ""));
    }

    public static void clearPendingOrder() {
        prefs().edit()
                .remove(KEY_ORDER_ID)
                .remove(KEY_ORDER_PAY_TYPE)
                .remove(KEY_ORDER_TIME)
                .apply();
        LogG.d("VipOrderHelper", "clearPendingOrder uid:" + MPGlobalData.mUid);
    }

    public static class PendingOrder {
        public final String orderId;
        public final String payType;

        public PendingOrder(String orderId, String payType) {
            this.orderId = orderId;
            this.payType = payType;
        }
    }
}
