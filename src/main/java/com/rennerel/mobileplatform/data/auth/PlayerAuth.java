/*
 * Holds a player's auth record as plain fields; Auth.getAuthPic reads val2_ to pick which
 * AuthValue's picture to show when an auth has several.
 */
package com.rennerel.mobileplatform.data.auth;

public class PlayerAuth {
    int id_;
    int val1_;
    int val2_;
    String val_str_;

    public PlayerAuth(){

    }

    public PlayerAuth(int id, int value1, int value2, String value_str){
        id_ = id;
        val1_ = value1;
        val2_ = value2;
        val_str_ = value_str;
    }

    @Override
    public String toString() {
        return "id:"+id_+" val1:"+val1_+" val2:"+val2_+" valstr:"+val_str_;
    }
}
