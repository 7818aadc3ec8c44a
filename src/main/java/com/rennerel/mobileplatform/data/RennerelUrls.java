/*
 * Holds server endpoints as mutable public static strings that start with production defaults.
 * When MobilePlatformApplication.nei or xhw is set, Initialize() switches api_domain and
 * api_mall_domain to another host. It then rebuilds the mall, prop, order, VIP order and
 * registration URLs from those two bases. It must run after the flags are set and before those
 * URLs are read, since readers see whatever the fields hold at that moment. Fields outside that
 * rebuild keep their defaults whichever host is chosen.
 */
package com.rennerel.mobileplatform.data;

import com.rennerel.mobileplatform.config.MPGlobalData;
import com.rennerel.mobileplatform.logic.MobilePlatformApplication;

public class RennerelUrls {

    public static String bbs_domain = "http://bbs.arcade.example";
    public static String bbs_https_domain = "https://bbs.arcade.example";
    public static String www_domain = "https://www.arcade.example";

    public static String w7637_domain = "http://api.arcade.example";

    public static String ws7637_domain = "https://api.arcade.example";

    /**
     * Ends with a slash because Initialize appends paths that start with index.php directly to it.
     */
    public static String api_domain = "https://api.arcade.example/";
    /**
     * Follows the same trailing-slash rule as api_domain; Initialize uses it only for the five
     * mall URLs.
     */
    public static String api_mall_domain = "http://mall.arcade.example/";

    public static String gf_feedback_url = "http://ranking.arcade.example/Api/gold_finger_feedback";

    public static String ranking_domain = "http://ranking.arcade.example";

    /**
     * Ends with the version query parameter left empty, so getCheckVersionUrl can append the
     * value.
     */
    public static String check_version_url = "http://update.arcade.example/mobile_android/android_update_go.php?app=arcade_mobile&cid=1&version=";
    /**
     * The URL is built on every call, so it reflects MPGlobalData.ver at call time rather than at
     * class load.
     */
    public static String getCheckVersionUrl() {
        return check_version_url + MPGlobalData.ver;
    }

    /** 记录相关*/
    public static String gbphone_url = "http://gbphone.arcade.example/";
    public static String record_url = "http://uphone.arcade.example/index.php/list/";


    /** 道具相关*/
    public static String api_prop = "http//api.arcade.example/index.php/Api/prop_new";
    /** 游戏商城相关*/
    public static String mall_good_list_url = "http://mall.arcade.example/index.php/Api/api_mall_good_list";
    public static String mall_user_good_list_url = "http://mall.arcade.example/index.php/Api/api_user_good_list";
    public static String mall_good_buy_url = "http://mall.arcade.example/index.php/Api/api_good_buy";
    public static String mall_good_use_url = "http://mall.arcade.example/index.php/Api/api_good_use";
    public static String mall_prop_confirm_url = "http://mall.arcade.example/index.php/Api/api_prop_confirm";

    /** 关于购买点数和会员的接口*/
    public static String order_create_url = "https://api.arcade.example/index.php/Api/mobile_order";
    public static String order_prepay_url = "https://api.arcade.example/index.php/Api/mobile_order_pay";
    public static String order_check_url = "https://api.arcade.example/index.php/Api/mobile_order_pay_check";

    public static String vip_order_create_url = "https://api.arcade.example/index.php/Api/mobile_vip_order";
    public static String vip_order_prepay_url = "https://api.arcade.example/index.php/Api/mobile_vip_order_pay";
    public static String vip_order_check_url = "https://api.arcade.example/index.php/Api/mobile_vip_order_pay_check";

    /**实名制相关网址*/
    public static String true_name_bind_url = "https://api.arcade.example/index.php/members/user_fcm";

    /**新注册相关流程接口*/
    public static String reg_get_sec_url = "https://api.arcade.example/index.php/Api/api_get_sec";
    public static String reg_check_sec_url = "https://api.arcade.example/index.php/Api/api_check_sec";
    public static String reg_check_bbsname_url = "https://api.arcade.example/index.php/Api/api_check_bbsname";
    public static String reg_check_username_url = "https://api.arcade.example/index.php/Api/api_check_username";
    public static String reg_check_mobile_url = "https://api.arcade.example/index.php/Api/api_check_mobile";
    public static String reg_send_varify_url = "https://api.arcade.example/index.php/Api/api_send_varify";

    public static String reg_check_idcard_url = "https://api.arcade.example/index.php/Api/api_check_idcard";
    public static String reg_check_full_name_url = "https://api.arcade.example/index.php/Api/api_check_full_name";
    public static String reg_check_true_name_url = "https://api.arcade.example/index.php/Api/api_check_true_name";

    public static String reg_query_true_name_url = "https://api.arcade.example/index.php/Api/api_query_true_name";
    public static String reg_bind_true_name_url = "https://api.arcade.example/index.php/Api/api_bind_true_name";

    public static String register_url = "https://api.arcade.example/index.php/Api/api_register";

    /**
     * nei is tested first, so it wins when both flags are set. With neither flag set, the bases
     * stay as they are and the URLs are rebuilt from them.
     */
    public static void Initialize() {
        if (MobilePlatformApplication.nei) {
            //内网调试服
            api_domain = "http://192.168.1.5/";
            api_mall_domain = "http://192.168.1.5/";
        } else if (MobilePlatformApplication.xhw) {
            //外网测试服
            api_domain = "http://api_xhw.arcade.example/";
            api_mall_domain = "http://mall_xhw.arcade.example/";
        }
        /**拼出完整url*/
        mall_good_list_url = api_mall_domain + "index.php/Api/api_mall_good_list";
        mall_user_good_list_url = api_mall_domain + "index.php/Api/api_user_good_list";
        mall_good_buy_url = api_mall_domain + "index.php/Api/api_good_buy";
        mall_good_use_url = api_mall_domain + "index.php/Api/api_good_use";
        mall_prop_confirm_url = api_mall_domain + "index.php/Api/api_prop_confirm";

        api_prop = api_domain + "index.php/Api/prop";

        order_create_url = api_domain + "index.php/Api/mobile_order";
        order_prepay_url = api_domain + "index.php/Api/mobile_order_pay";
        order_check_url = api_domain + "index.php/Api/mobile_order_pay_check";

        vip_order_create_url = api_domain + "index.php/Api/mobile_vip_order";
        vip_order_prepay_url = api_domain + "index.php/Api/mobile_vip_order_pay";
        vip_order_check_url = api_domain + "index.php/Api/mobile_vip_order_pay_check";

        /**新注册相关流程接口*/
        reg_get_sec_url = api_domain + "index.php/Api/api_get_sec";
        reg_check_sec_url = api_domain + "index.php/Api/api_check_sec";
        reg_check_bbsname_url = api_domain + "index.php/Api/api_check_bbsname";
        reg_check_username_url = api_domain + "index.php/Api/api_check_username";
        reg_check_mobile_url = api_domain + "index.php/Api/api_check_mobile";
        reg_send_varify_url = api_domain + "index.php/Api/api_send_varify";

        reg_check_idcard_url = api_domain + "index.php/Api/api_check_idcard";
        reg_check_full_name_url = api_domain + "index.php/Api/api_check_full_name";
        reg_check_true_name_url = api_domain + "index.php/Api/api_check_true_name";

        reg_query_true_name_url = api_domain + "index.php/Api/api_query_true_name";
        reg_bind_true_name_url = api_domain + "index.php/Api/api_bind_true_name";

        register_url = api_domain + "index.php/Api/api_register";

    }
}
