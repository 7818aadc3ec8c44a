package com.rennerel.mobileplatform.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

/**
 * Helpers of the YJ login screen.
 */
public class YJUtil {
    private static final String PREFS = "yj_login";

    /**
     * Shows or hides the password. The eye is selected while the password shows, so a selector
     * drawable can tell the two states apart. The cursor stays at the end.
     */
    public static void changePwdVisible(ImageView eye, EditText password) {
        boolean show = !eye.isSelected();
        eye.setSelected(show);
        password.setTransformationMethod(show ? HideReturnsTransformationMethod.getInstance()
                : PasswordTransformationMethod.getInstance());
        password.setSelection(password.getText().length());
    }

    /**
     * The field's text is 16sp while it holds text and 14sp while its hint shows; the delete
     * button shows only while there is text, and empties the field.
     */
    public static void setETTextSize(final EditText editText, final ImageView delete) {
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editText.setText("");
            }
        });
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                boolean empty = s.length() == 0;
                editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, empty ? 14 : 16);
                delete.setVisibility(empty ? View.GONE : View.VISIBLE);
            }
        };
        editText.addTextChangedListener(watcher);
        watcher.afterTextChanged(editText.getText());
    }

    /** A saved string, "" when none is saved. */
    public static String getSPString(Context context, String key) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(key, "");
    }

    public static void setSPString(Context context, String key, String value) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    /**
     * Decodes the image at the largest power-of-two reduction that still covers reqWidth x
     * reqHeight pixels, to save memory on large images.
     */
    public static Bitmap decodeSampledBitmapFromResource(Resources res, int resId, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, resId, options);
        int sample = 1;
        while (options.outWidth / (sample * 2) >= reqWidth && options.outHeight / (sample * 2) >= reqHeight) {
            sample *= 2;
        }
        options.inSampleSize = sample;
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(res, resId, options);
    }
}
