package com.rennerel.mobileplatform.utils;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.view.View;

import com.rennerel.mobileplatform.logic.BundleParameterDefine;
import com.rennerel.mobileplatform.message.MessageDefine;
import com.rennerel.mobileplatform.message.MessageDispatcher;

import org.xml.sax.XMLReader;

/**
 * Makes the pictures of an HTML text clickable: a click opens the image viewer on that picture,
 * with all the text's pictures to page through. The text view needs a LinkMovementMethod.
 */
public class RennerelTagHandler implements Html.TagHandler {
    private final Context context;

    public RennerelTagHandler(Context context) {
        this.context = context;
    }

    @Override
    public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
        // Html hands over only the tags it does not know itself; the document's closing "html"
        // tag comes last, when every picture of the text is in place.
        if (opening || !"html".equalsIgnoreCase(tag)) return;
        ImageSpan[] images = output.getSpans(0, output.length(), ImageSpan.class);
        final String[] urls = new String[images.length];
        for (int i = 0; i < images.length; i++) {
            urls[i] = images[i].getSource();
        }
        for (int i = 0; i < images.length; i++) {
            final int index = i;
            output.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    Bundle bundle = new Bundle();
                    bundle.putInt(BundleParameterDefine.pic_cur_, index);
                    bundle.putStringArray(BundleParameterDefine.pic_url_, urls);
                    MessageDispatcher.Instance().SendMessage(MessageDefine.go_image_view, context, bundle);
                }
            }, output.getSpanStart(images[i]), output.getSpanEnd(images[i]), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }
}
