package com.rennerel.mobileplatform.data;

/**
 * A chat text colour: its id (sent with each message), the colour resource, and the VIP level
 * that may use it.
 */
public class ChatColor {
    public int _id;
    int _color;
    int _vip_level;

    ChatColor(int id, int color, int vip_level) {
        _id = id;
        _color = color;
        _vip_level = vip_level;
    }

    public int get_color() {
        return _color;
    }

    public int get_vip_level() {
        return _vip_level;
    }
}
