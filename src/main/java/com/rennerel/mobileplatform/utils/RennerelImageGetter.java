/*
 * Supplies drawables for the picture tags that Html.fromHtml meets. getDrawable returns an empty
 * placeholder at once and asks Glide for the bitmap. When the bitmap arrives, the callback scales
 * it down to the text view's inner width, puts it inside the placeholder with matching bounds, and
 * sets the text again so the spans are measured anew.
 */
package com.rennerel.mobileplatform.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

/**
 * Loads the pictures of an HTML text with Glide. Each picture takes no room until it has loaded;
 * then it is scaled to the text view's width at most and the text is laid out again.
 */
public class RennerelImageGetter implements Html.ImageGetter {
    private final TextView textView;
    private final Context context;

    public RennerelImageGetter(TextView textView, Context context) {
        this.textView = textView;
        this.context = context;
    }

    @Override
    public Drawable getDrawable(String source) {
        final UrlDrawable urlDrawable = new UrlDrawable();
        urlDrawable.setBounds(0, 0, 0, 0);
        Glide.with(context).load(source).asBitmap().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                Drawable drawable = new BitmapDrawable(context.getResources(), bitmap);
                int width = bitmap.getWidth();
                int height = bitmap.getHeight();
                int maxWidth = textView.getWidth() - textView.getPaddingLeft() - textView.getPaddingRight();
                // Keeps the aspect ratio: 1200x800 in a 600 px inner width gives 600x400. A view
                // not yet laid out has a maxWidth of 0 or less, and the bitmap then keeps its
                // size.
                if (maxWidth > 0 && width > maxWidth) {
                    height = height * maxWidth / width;
                    width = maxWidth;
                }
                drawable.setBounds(0, 0, width, height);
                urlDrawable.drawable = drawable;
                urlDrawable.setBounds(0, 0, width, height);
                // Setting the same text again makes the view lay out and draw the placeholder at
                // its new bounds.
                textView.setText(textView.getText());
            }
        });
        return urlDrawable;
    }

    private static class UrlDrawable extends BitmapDrawable {
        Drawable drawable;

        @Override
        public void draw(Canvas canvas) {
            // Draws nothing until the loaded drawable is set.
            if (drawable != null) drawable.draw(canvas);
        }
    }
}
