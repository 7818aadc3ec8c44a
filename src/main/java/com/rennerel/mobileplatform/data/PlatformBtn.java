package com.rennerel.mobileplatform.data;

/**
 * A platform button: its icon, the shown title, and the name that the platform config lists.
 */
public class PlatformBtn {
    public int icon;
    public String title;
    public String name;

    public PlatformBtn(int icon, String title, String name) {
        this.icon = icon;
        this.title = title;
        this.name = name;
    }
}
