package com.rennerel.mobileplatform.webservice;

import com.rennerel.base.LogG;
import com.rennerel.mobileplatform.logic.AdSource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 广告开关配置（来自服务端返回的 {@code ad_list}）。
 * <p>
 * 服务端返回格式示例：
 * <pre>
 * {
 *   "splash":      {"source":1,"code":"xxx","limit":[5,10]},
 *   "insert_1":    {"source":2,"code":"yyy","limit":[3,5]},
 *   "incentive_1": {"source":1,"code":"zzz","limit":[5,10]}
 * }
 * </pre>
 * 具体规则：
 * <ul>
 *   <li>source：1-PANGLE 穿山甲；2-TX。</li>
 *   <li>code：实际的广告位 ID（posid）。</li>
 *   <li>limit：每日次数上限，n1 = limit[0]，n2 = limit[1]。
 *       不填 limit 或无有效项时使用默认值（{@link #DEFAULT_INCENTIVE_LIMIT}）的最后一项。</li>
 * </ul>
 * <p>
 * 内部以 key（如 {@code splash / insert_1 / insert_2 / insert_3 / incentive_1 / incentive_2 / incentive_3}）
 * 索引每个广告位的 source、code、limit。
 * <p>
 * {@link #isLoaded()} 表示是否成功加载过服务器返回数据。
 */
public class AdSwitchConfig {

    private static final String TAG = "AdSwitchConfig";

    /** 开屏广告位 KEY */
    public static final String KEY_SPLASH = "splash";
    /** 插屏广告位 KEY */
    public static final String KEY_INSERT_1 = "insert_1";
    public static final String KEY_INSERT_2 = "insert_2";
    public static final String KEY_INSERT_3 = "insert_3";
    /** 激励广告位 KEY */
    public static final String KEY_INCENTIVE_1 = "incentive_1";
    public static final String KEY_INCENTIVE_2 = "incentive_2";
    public static final String KEY_INCENTIVE_3 = "incentive_3";

    /** 全部广告位 KEY（含开屏/插屏/激励） */
    private static final String[] ALL_KEYS = new String[] {
            KEY_SPLASH,
            KEY_INSERT_1, KEY_INSERT_2, KEY_INSERT_3,
            KEY_INCENTIVE_1, KEY_INCENTIVE_2, KEY_INCENTIVE_3,
    };

    /** 广告源默认值（0 不展示，用于服务器未配置 source 时） */
    public static final int DEFAULT_SOURCE = 0;

    /** limit 默认值：limit 为空时取最后一项 */
    public static final int[] DEFAULT_INCENTIVE_LIMIT = new int[] {5, 10};

    /** 单个广告位配置 */
    public static class AdSpace {
        /** 广告位 KEY */
        public String key = "";
        /** 广告源：0-关闭，1-Pangle，2-TX */
        public int source = DEFAULT_SOURCE;
        /** 广告位 ID（posid） */
        public String code = "";
        /** 各级每日次数上限 */
        public final List<Integer> limitList = new ArrayList<>();

        public AdSpace() {
        }

        public AdSpace(String key) {
            this.key = key;
        }

        /** 是否有有效 code */
        public boolean hasCode() {
            return code != null && !code.isEmpty();
        }

        /**
         * 该广告位是否开启（需满足 source 非 0 且有 code）
         */
        public boolean isOpen() {
            // Any non-zero source, even an unknown one like 3, counts as open as long as code is
            // non-empty.
            return source != AdSource.NONE && hasCode();
        }

        /**
         * 获取 limit[i]。
         *
         * @param i 索引，从 0 开始
         * @return limit[i]；limitList 为空时返回默认值的最后一项；索引越界时返回最后一项
         */
        public int getLimit(int i) {
            // An empty list gives 10, the last default, for every index.
            if(limitList.isEmpty()) return DEFAULT_INCENTIVE_LIMIT[DEFAULT_INCENTIVE_LIMIT.length - 1];
            // Example with [3,5]: index 0 gives 3, index 1 gives 5, and index 2 or -1 gives 5.
            if(i >= 0 && i < limitList.size()) return limitList.get(i);
            // 索引越界时，返回最后一个 limit 值
            return limitList.get(limitList.size() - 1);
        }

        @Override
        public String toString() {
            return String.format(
                    "{key=%s, source=%d, code=%s, limit=%s}",
                    key, source, code, limitList.toString());
        }
    }

    /** 各广告位配置（含 splash/insert_1/2/3/incentive_1/2/3） */
    private final Map<String, AdSpace> spaceMap = new HashMap<>();

    /** 是否成功加载过（由解析方通过 setLoaded 置位） */
    private boolean loaded = false;

    /**
     * 构造一份"空"配置：各广告位 source=0、code 为空，isEnable 均返回 false（即不展示）。
     */
    public AdSwitchConfig() {
        // Every known key is preset, so lookups of ALL_KEYS in parse and toString never return
        // null.
        for(String key : ALL_KEYS) {
            spaceMap.put(key, new AdSpace(key));
        }
    }

    /**
     * 是否成功加载过服务器返回数据（由 setLoaded 置位）。
     */
    public boolean isLoaded() {
        return loaded;
    }

    /** 由服务解析端在需要时手动置位 */
    public void setLoaded(boolean loaded) {
        // parse() never sets this. The caller must, and AdSwitchConfigManager accepts only configs
        // where it is true.
        this.loaded = loaded;
    }

    /**
     * 解析 ad_list JSON 对象，填充各广告位 source、code、limit 配置。
     * 只处理 ad_list 中存在的 key；值不是 JSON 对象时重置为关闭。
     * @param ad_list 解析到的 ad_list JSON 对象
     */
    public void parse(JSONObject ad_list) {
        // Updates spaces in place. A null ad_list, or a key missing from it, keeps that space's
        // earlier values.
        if(ad_list == null) return;
        for(String key : ALL_KEYS) {
            // Keys outside ALL_KEYS are ignored.
            if(!ad_list.has(key)) continue;
            try {
                AdSpace space = spaceMap.get(key);
                Object obj = ad_list.opt(key);
                if(obj instanceof JSONObject) {
                    JSONObject adObj = (JSONObject) obj;
                    // 解析 source 字段
                    int source = adObj.optInt("source", DEFAULT_SOURCE);
                    // 解析 code 字段
                    String code = adObj.optString("code", "");
                    // Surrounding spaces are trimmed, so a code of only spaces becomes empty and
                    // the space is closed.
                    space.code = (code != null) ? code.trim() : "";
                    // 无 code 且 source != 0：强制 source = 0
                    if(space.code.isEmpty() && !AdSource.isNone(source)) {
                        LogG.w(TAG, "ad space " + key + " code is empty, force source to 0, rawSource=" + source);
                        source = DEFAULT_SOURCE;
                    }
                    // The source is not checked against known values and is stored as given.
                    space.source = source;
                    // 解析 limit 字段
                    parseLimit(space, adObj);
                } else {
                    // 不是 JSONObject：使用默认值
                    space.source = DEFAULT_SOURCE;
                    // The limits from an earlier parse are left in limitList here.
                    space.code = "";
                }
                LogG.d(TAG, "parse " + key + " -> " + space.toString());
            } catch (Exception e) {
                e.printStackTrace();
                LogG.e(TAG, "parse " + key + " error: " + e.toString());
            }
        }
    }

    /**
     * 解析 limit 字段（数组，如 [5,10]，或字符串，如 "5,10"），只保留正数。
     */
    private void parseLimit(AdSpace space, JSONObject adObj) {
        // Cleared first so that a missing or fully invalid limit falls back to the default in
        // getLimit.
        space.limitList.clear();
        // 优先解析数组格式 [5,10]
        JSONArray arr = adObj.optJSONArray("limit");
        if(arr != null) {
            for(int i = 0; i < arr.length(); i++) {
                // Zero, negative and non-numeric items are dropped, e.g. [0,-1,7] gives [7].
                int val = arr.optInt(i, 0);
                if(val > 0) space.limitList.add(val);
            }
            // When an array is present the string form is not tried, even if the array yields no
            // values.
            return;
        }
        // 其次尝试字符串格式 "5,10"
        String str = adObj.optString("limit", "");
        if(str != null && !str.trim().isEmpty()) {
            // Example: "5, x,10" gives [5,10] and logs "x".
            String[] parts = str.split(",");
            for(String part : parts) {
                try {
                    int val = Integer.parseInt(part.trim());
                    if(val > 0) space.limitList.add(val);
                } catch (NumberFormatException e) {
                    LogG.w(TAG, "parse limit item error: " + part);
                }
            }
        }
    }

    /** 获取指定广告位的配置（未知 key 也返回一个新的 AdSpace，source=0 code="" 不会崩溃） */
    public AdSpace getSpace(String key) {
        // An unknown key is created and cached, so repeated calls return the same object. Such
        // keys never appear in toString, which walks only ALL_KEYS.
        AdSpace space = spaceMap.get(key);
        if(space == null) {
            LogG.w(TAG, "unknown ad space key: " + key);
            // 创建一个空 AdSpace 并缓存
            space = new AdSpace(key);
            spaceMap.put(key, space);
        }
        return space;
    }

    /** 获取指定广告位的广告源（未知 key 返回 0） */
    public int getSource(String key) {
        return getSpace(key).source;
    }

    /** 判定指定广告位是否开启（需 source 非 0 且有 code） */
    public boolean isEnable(String key) {
        AdSpace space = getSpace(key);
        return space.isOpen();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        for(String key : ALL_KEYS) {
            AdSpace space = spaceMap.get(key);
            sb.append(space.toString()).append(" ");
        }
        return sb.toString();
    }
}
