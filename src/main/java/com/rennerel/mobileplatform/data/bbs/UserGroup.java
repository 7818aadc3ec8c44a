package com.rennerel.mobileplatform.data.bbs;

/**
 * A forum user group: id, title, local icon name and the icon's full download URL.
 */
public class UserGroup {
    public int id_;
    public String name_ = "";
    public String icon_ = "";
    public String icon_url = "";
}
