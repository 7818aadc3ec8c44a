/*
 * Starts ImageActivity with a bundle of three picture paths and a current index of 1. It checks
 * that the pager opens at that index and that the counter shows the picture one-based over the
 * total. Only position and counter are checked, so the paths point at files that do not exist.
 */
package com.rennerel.mobileplatform.ui;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;
import androidx.viewpager.widget.ViewPager;

import com.rennerel.mobileplatform.R;
import com.rennerel.mobileplatform.logic.BundleParameterDefine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ImageActivityTest {
    /** The bundle is the one AppDetailActivity sends with go_image_view. */
    @Test
    public void showsThePictureAtTheIndexGiven() {
        Bundle bundle = new Bundle();
        // The index is zero-based: 1 is the second of the three pictures.
        bundle.putInt(BundleParameterDefine.pic_cur_, 1);
        bundle.putStringArray(BundleParameterDefine.pic_url_,
                new String[]{"/nonexistent/a.png", "/nonexistent/b.png", "/nonexistent/c.png"});
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageActivity.class);
        intent.putExtras(bundle);

        // setup runs create, start and resume, so the pager and counter views exist and are filled
        // when read.
        ImageActivity activity = Robolectric.buildActivity(ImageActivity.class, intent).setup().get();

        ViewPager pager = activity.findViewById(R.id.image_pager);
        assertEquals(1, pager.getCurrentItem());
        // The counter is index + 1 over the path count: 1 + 1 = 2 of 3.
        assertEquals("2/3", ((TextView) activity.findViewById(R.id.image_index)).getText().toString());
    }
}
