package com.rennerel.mobileplatform.data;

/**
 * A payment channel: its icon, the key sent as "paytype" with an order, and its shown name.
 */
public class PayType {
    public int _icon;
    public String _key;
    public String _name;

    public PayType(int icon, String key, String name) {
        _icon = icon;
        _key = key;
        _name = name;
    }
}
