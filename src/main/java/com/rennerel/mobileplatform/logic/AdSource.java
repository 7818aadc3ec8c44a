package com.rennerel.mobileplatform.logic;

/**
 * 广告源枚举
 * <p>
 * 服务端返回的 ad_list 中 source 字段用整型表示广告来源，0 代表该广告位关闭。
 * 1-Pangle（穿山甲），2-TX。
 */
public class AdSource {

    /** 不展示 */
    public static final int NONE = 0;
    /** 穿山甲 */
    public static final int PANGLE = 1;
    /** TX 广告 */
    public static final int TX = 2;

    private AdSource() {}

    /**
     * Values other than 0, 1 and 2 fail all three checks.
     */
    public static boolean isNone(int source) { return NONE == source; }
    public static boolean isPangle(int source) { return PANGLE == source; }
    public static boolean isTx(int source) { return TX == source; }

}
