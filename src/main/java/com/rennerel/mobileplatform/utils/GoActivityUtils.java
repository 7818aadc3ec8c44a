/*
 * Turns navigation requests into messages: each method packs its arguments into a Bundle under
 * BundleParameterDefine keys and posts it through the MessageDispatcher singleton with a
 * MessageDefine id. The actual screen change is left to whoever handles that id. That handler must
 * read the same keys these methods write, so adding or renaming a parameter means changing both
 * sides.
 */
package com.rennerel.mobileplatform.utils;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.rennerel.mobileplatform.logic.BundleParameterDefine;
import com.rennerel.mobileplatform.message.MessageDefine;
import com.rennerel.mobileplatform.message.MessageDispatcher;
import com.rennerel.mobileplatform.webservice.App;

public class GoActivityUtils {
    public static void go_game_loading(Context current_activity, int game_id, int game_server_id,
                                       int version_id, int difficult_id, int rule_id, int room_id, int isNetPlay, String game_save_path) {
        // Carries the game, server, version, difficulty, rule and room ids, the net-play flag and
        // the save path to the game-loading handler; isNetPlay travels as an int, not a boolean.
        Bundle bundle = new Bundle();
        bundle.putInt(BundleParameterDefine.game_id_, game_id);
        bundle.putInt(BundleParameterDefine.game_server_id_, game_server_id);
        bundle.putInt(BundleParameterDefine.version_id_, version_id);
        bundle.putInt(BundleParameterDefine.difficult_id_, difficult_id);
        bundle.putInt(BundleParameterDefine.rule_id_, rule_id);
        bundle.putInt(BundleParameterDefine.room_id_, room_id);
        bundle.putInt(BundleParameterDefine.isNetPlay, isNetPlay);
        bundle.putString(BundleParameterDefine.game_save_path, game_save_path);
        MessageDispatcher.Instance().SendMessage(MessageDefine.ui_enter_game_loading, current_activity, bundle);
    }

    public static void go_game_room(Context current_activity, int game_id, int game_server_id,
                                    int version_id, int difficult_id, int rule_id, int room_id, int isNetPlay, boolean is_create_room,
                                    String password){
        Bundle bundle = new Bundle();
        bundle.putInt(BundleParameterDefine.game_id_, game_id);
        bundle.putInt(BundleParameterDefine.game_server_id_, game_server_id);
        bundle.putInt(BundleParameterDefine.version_id_, version_id);
        bundle.putInt(BundleParameterDefine.difficult_id_, difficult_id);
        bundle.putInt(BundleParameterDefine.rule_id_, rule_id);
        bundle.putInt(BundleParameterDefine.room_id_, room_id);
        bundle.putInt(BundleParameterDefine.isNetPlay, isNetPlay);
        bundle.putBoolean(BundleParameterDefine.is_create_room_, is_create_room);
        bundle.putString(BundleParameterDefine.password_, password);

        Log.v("zjh_debugtag","MessageDefine.ui_enter_room");

        // Both full go_game_room overloads post ui_enter_room; this one never sets
        // no_snap_shot_room_, so that key is absent from the bundle.
        MessageDispatcher.Instance().SendMessage(MessageDefine.ui_enter_room, current_activity, bundle);
    }

    public static void go_game_room(Context current_activity, int game_id, int game_server_id,
                                    int version_id, int difficult_id, int rule_id, int room_id, int isNetPlay, boolean is_create_room,
                                    boolean no_snap_shot_room, String password){
        Bundle bundle = new Bundle();
        bundle.putInt(BundleParameterDefine.game_id_, game_id);
        bundle.putInt(BundleParameterDefine.game_server_id_, game_server_id);
        bundle.putInt(BundleParameterDefine.version_id_, version_id);
        bundle.putInt(BundleParameterDefine.difficult_id_, difficult_id);
        bundle.putInt(BundleParameterDefine.rule_id_, rule_id);
        bundle.putInt(BundleParameterDefine.room_id_, room_id);
        bundle.putInt(BundleParameterDefine.isNetPlay, isNetPlay);
        bundle.putBoolean(BundleParameterDefine.is_create_room_, is_create_room);
        bundle.putString(BundleParameterDefine.password_, password);
        // Apart from the log text, this extra flag is the only difference from the previous
        // overload; the message id stays ui_enter_room.
        bundle.putBoolean(BundleParameterDefine.no_snap_shot_room_, no_snap_shot_room);

        Log.v("zjh_debugtag","MessageDefine.ui_enter_room2");

        MessageDispatcher.Instance().SendMessage(MessageDefine.ui_enter_room, current_activity, bundle);
    }

    // just_get_room_id， 只获取房间id，不进入房间
    public static void go_game_room(int room_id, boolean is_guaji, boolean just_get_room_id){
        Bundle bundle = new Bundle();
        bundle.putInt(BundleParameterDefine.room_id_, room_id);
        // is_guaji is stored under the is_create_room_ key, so the handler reads it as that flag;
        // game, server, version and the other ids are not set at all.
        bundle.putBoolean(BundleParameterDefine.is_create_room_, is_guaji);
        bundle.putBoolean(BundleParameterDefine.just_get_room_id_, just_get_room_id);

        Log.v("zjh_debugtag","MessageDefine.ui_enter_room");

        // No Context is available here, so null is sent as the sender, and the ui_enter_room
        // handler must cope with a null context on this path.
        MessageDispatcher.Instance().SendMessage(MessageDefine.ui_enter_room, null, bundle);
    }

    public static void go_app_detail(Context current_activity, App app){
        Bundle bundle = new Bundle();
        // Only the app's aid is passed on, so the detail screen receives nothing else from the App
        // object; a null app throws here.
        bundle.putInt(BundleParameterDefine._app_aid, app.getAid());
        MessageDispatcher.Instance().SendMessage(MessageDefine.go_app_detail, current_activity, bundle);
    }
    public static void go_uri(Context current_activity, String uri, String tilte) {
        // Only URIs beginning with "http" (which includes https) lead to a message; other URIs
        // send nothing.
        if(uri.startsWith("game"))
        {

        }
        else if (uri.startsWith("http")) {
            // Login pages get the user's parameters appended by CommonUtils.UriAddUserParams
            // before the web screen opens; the match is a plain substring test anywhere in the
            // URI.
            if(uri.contains("game/login")) {
                uri = CommonUtils.UriAddUserParams(uri);
            }
            Bundle bundle = new Bundle();
            bundle.putString(BundleParameterDefine._web_uri, uri);
            bundle.putString(BundleParameterDefine._web_title, tilte);
            MessageDispatcher.Instance().SendMessage(MessageDefine.go_web, current_activity, bundle);
        }

    }
}
