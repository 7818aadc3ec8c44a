package com.rennerel.mobileplatform.data;

/**
 * An entry of the "me" page: name_ is the key the click listener switches on.
 */
public class MeOption {
    public String name_;
    public String title_;
    public String sec_title_;
    public int icon_id_;
    public int bg_drawable_id_;

    public MeOption(String name, String title, String sec_title, int icon_id, int bg_drawable_id) {
        this.name_ = name;
        this.title_ = title;
        this.sec_title_ = sec_title;
        this.icon_id_ = icon_id;
        this.bg_drawable_id_ = bg_drawable_id;
    }
}
