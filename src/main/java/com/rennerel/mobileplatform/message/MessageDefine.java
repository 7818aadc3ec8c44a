/*
 * Holds message names as public static String fields, grouped by area, which MessageDispatcher
 * uses as keys. Apart from msg_test_, no field has an initializer, so each is null unless the
 * static block's call to MessageDefineUtils.DefineMessage sets it. That block runs once, when the
 * class is first initialized, after msg_test_ already holds its literal. DumpMessages reads the
 * same fields back by reflection and logs them, which shows what each field holds after that
 * block.
 */
package com.rennerel.mobileplatform.message;

import com.rennerel.base.LogG;
import com.rennerel.mobileplatform.utils.MessageDefineUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * New messages go in as further public static String fields; DumpMessages picks them up by
 * reflection, with no list to update.
 */
public class MessageDefine {
    /**
     * Logs each public static String field at verbose level, tagged with the full class name, one
     * line per field, in getDeclaredFields order, which the JVM does not promise matches
     * declaration order.
     */
    public static void DumpMessages(){
        Field[] fields = MessageDefine.class.getDeclaredFields();
        for(Field field : fields) {
            // isAssignableFrom(String.class) accepts a field typed String or any supertype of it,
            // such as Object or CharSequence; every field here is String, so the cast below holds.
            if(field.getType().isAssignableFrom(String.class)) {
                // Both bits must be set, so a public instance field or a private static one is
                // skipped. Being static is also what lets field.get take null as its target.
                if ((field.getModifiers() & (Modifier.PUBLIC | Modifier.STATIC)) == (Modifier.PUBLIC | Modifier.STATIC)) {
                    try {
                        // A static field ignores the receiver, hence null; a field that nothing
                        // assigned yields null here.
                        String value = (String) field.get(null);
                        LogG.v(MessageDefine.class.getName(), value);
                    } catch (IllegalAccessException e) {
                        // For a public static field of this public class, get neither refuses
                        // access nor rejects the null target, so these catches only print the
                        // trace and go on to the next field.
                        e.printStackTrace();
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    //network
    public static String task_update;
    public static String task_abort;
    public static String return_to_login;
    public static String api_prop_query_fail;
    public static String api_prop_query_success;
    public static String api_req_exception;
    public static String api_res_fail;

    public static String enter_room_get_save;
    public static String enter_room_success;

    public static String network_client_log;
    public static String network_client_disconnected;
    public static String network_client_login_failed;
    public static String network_client_login_success;
    public static String network_client_login_no_pi;
    public static String network_client_enter_room_list_failed;
    public static String network_client_enter_room_list_success;
    public static String gf_feedback_submit_fail;
    public static String gf_feedback_submit_success;

    //ui
    public static String ui_error_log;
    public static String ui_send_bluetooth_message;
    public static String ui_recieve_bluetooth_message;
    public static String ui_enter_guide;
    public static String ui_recieve_joystick_message;
    public static String ui_room_reset;
    public static String ui_leave_room;
    public static String ui_leave_room_list;
    public static String ui_enter_game_list;
    /**
     * This is the only field with a literal initializer. It already holds its text when the static
     * block runs, because static initializers execute in textual order.
     */
    public static String msg_test_ = "Msg_Test";

    public static String ui_enter_exploits;
    public static String ui_enter_rom_management;
    public static String ui_enter_space;
    public static String ui_enter_charge;
    public static String ui_enter_mall;
    public static String ui_enter_flipper;
    public static String ui_enter_room;
    public static String ui_enter_room_list;
    public static String ui_enter_bluetooth_gamepad;
    public static String ui_enter_bootselect;
    public static String ui_enter_logout;
    public static String ui_enter_download;
    public static String ui_enter_game_loading;
    public static String ui_enter_game_play;
    public static String ui_enter_single_play;
    public static String ui_enter_chat;
    public static String ui_enter_vip;
    public static String ui_enter_main;
    public static String ui_enter_login;
    public static String ui_enter_register;
    public static String ui_show_select_server_dialog;
    public static String ui_show_bluetooth_devices;

    public static String ui_refresh_room_list;
    public static String ui_show_toast;

    public static String req_enter_room_list;
    public static String leave_room;
    public static String leave_zone;
    public static String open_game_launcher;

    public static String show_slot_debug_info;
    public static String show_error_str;
    public static String show_slot_no_input;

    public static String ui_click_create_room;
    public static String emu_start_success;

    public static String data_room_show_message;
    public static String data_room_show_score;
    public static String data_show_chat_message;
    public static String show_room_ping;


    public static String data_room_change_player_simple;
    public static String data_room_change_player;
    public static String data_room_leave_player;
    public static String data_room_list_update_;
    public static String data_room_combo_change;
    public static String data_room_combo_set_close;
    public static String data_room_ctrl_set_close;
    public static String data_room_hide_setting_seek;
    public static String data_room_show_setting_seek;
    public static String data_room_hide_setting_seek2;
    public static String data_room_show_setting_seek2;
    public static String data_room_hide_setting_seek3;
    public static String data_room_show_setting_seek3;
    public static String data_room_gift_send_success_message;
    public static String data_room_gift_send_fail_message;
    public static String data_room_gift_count_query_success_message;
    public static String data_room_gift_count_query_fail_message;
    public static String data_room_gift_message;

    public static String data_game_info_detail_update_;
    public static String data_game_info_update_;
    public static String data_game_difficute_update_;
    public static String data_rom_status_changed_;

    public static String data_zhuangbi_room_list;
    public static String room_list_close_fit_cover;

    public static String data_room_destory;
    public static String data_room_in_out_ob;
    public static String data_playroom_emu_progress;
    public static String update_room_info;
    public static String update_room_setting;

    public static String data_download_icon;
    public static String control_native_action;
    public static String timer_update_;
    public static String app_background;
    public static String app_foreground;
    public static String click_slot;

    public static String sync_repeat;
    public static String sync_pause;

    public static String go_app_detail;
    public static String go_prepare_video;
    public static String go_play_video;
    public static String go_search;
    public static String go_image_view;
    public static String go_web;
    public static String data_server_player_count_update_;
    public static String data_shield_list_update_;

    static {
        // Runs once at class initialization, after all field declarations. The fields are public,
        // static and not final, so they stay assignable afterwards.
        MessageDefineUtils.DefineMessage(MessageDefine.class);
    }
}
