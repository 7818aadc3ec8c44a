package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

/**
 * Stand-in for Banner 1.x's image loader (no registry serves Banner 1.x; see README, Stand-ins):
 * what a banner calls to show one picture; subclasses load it.
 */
public abstract class ImageLoader {
    public abstract void displayImage(Context context, Object path, ImageView imageView);
}
