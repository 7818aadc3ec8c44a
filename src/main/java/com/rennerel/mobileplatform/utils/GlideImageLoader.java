/*
 * Banner image loader that hands each path to Glide. Paths ending in ".gif" (case-sensitive) load
 * as animated GIFs and all others as static images, with the app logo as placeholder.
 */
package com.rennerel.mobileplatform.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.rennerel.mobileplatform.R;
import com.youth.banner.loader.ImageLoader;

// 轮播图片
public class GlideImageLoader extends ImageLoader {

    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        if (String.valueOf(path).endsWith(".gif")){
            Glide.with(context).load(path).asGif().placeholder(R.drawable.logo).into(imageView);
        }
        else {
            Glide.with(context).load(path).placeholder(R.drawable.logo).into(imageView);
        }

    }
}
