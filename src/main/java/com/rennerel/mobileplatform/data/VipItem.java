/*
 * Holds a title, a secondary title and an icon id for one VIP row. The package-private no-argument
 * constructor leaves both strings null and the icon id at zero.
 */
package com.rennerel.mobileplatform.data;

public class VipItem {
    public int icon_id_;
    public String title_;
    public String sec_title_;

    VipItem() {

    }

    public VipItem(String title, String sec_title, int icon_id) {
        this.title_ = title;
        this.sec_title_ = sec_title;
        this.icon_id_ = icon_id;
    }
}
