/*
 * Holds process-wide login and session values as public static fields with no methods or
 * synchronization, so any class can read or overwrite them directly; most start null or zero,
 * while is_control starts true.
 */
package com.rennerel.mobileplatform.config;

public class MobilePlatformGlobalData {

    public static String account;
    public static String versionname;

    public static long rk1 = 0;

    public static long rk2 = 0;

    public static String nickName;

    public static String password;

    public static String token;


    //是否已经登录
    public static boolean isLogined = false;

    public static int ticket;
    public static long raknetId;
    public static int uid;
    public static String ver;
    public static int beginPack;

    public static int server_group;
    public static String gamename;

    //判断是控制端(true)还是客户端(false)
    public static boolean is_control = true;

    public static String user_name_ = "";
    public static String user_password_ = "";
}
