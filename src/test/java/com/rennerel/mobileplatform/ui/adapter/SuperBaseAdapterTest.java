/*
 * Builds an anonymous SuperBaseAdapter over three strings, with the platform's one-line row
 * layout. Its bindView writes "position:item" into each row, so the text shows both the data and
 * the position the holder carries. The list is measured and laid out at a fixed size, because only
 * that creates child rows outside a window's layout pass. The test then checks the rows, the
 * holder kept as each row's tag, and that setmData followed by a new layout leaves one row with
 * out-of-range items read as null.
 */
package com.rennerel.mobileplatform.ui.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SuperBaseAdapterTest {

    /**
     * 480×800 leaves room for every row, so each item gets a child view.
     */
    private static void layout(ListView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
    }

    private static String rowText(ListView list, int row) {
        return ((TextView) list.getChildAt(row).findViewById(android.R.id.text1)).getText().toString();
    }

    @Test
    public void listShowsOneBoundRowPerItemAndFollowsNewData() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ListView list = new ListView(activity);
        activity.setContentView(list);
        final SuperBaseAdapter<String> adapter = new SuperBaseAdapter<String>(
                new ArrayList<String>(Arrays.asList("kof97", "mslug", "sf2")), android.R.layout.simple_list_item_1) {
            @Override
            public void bindView(ViewHolder holder, String obj) {
                // Prefixing the position proves the holder knows which item it is bound to.
                holder.setText(android.R.id.text1, holder.getItemPosition() + ":" + obj);
            }
        };
        list.setAdapter(adapter);
        layout(list);

        assertEquals(3, list.getChildCount());
        assertEquals("0:kof97", rowText(list, 0));
        assertEquals("2:sf2", rowText(list, 2));
        // each row keeps its holder, which click handlers read back
        SuperBaseAdapter.ViewHolder holder = (SuperBaseAdapter.ViewHolder) list.getChildAt(1).getTag();
        assertSame(list.getChildAt(1), holder.getItemView());
        assertEquals("mslug", adapter.getItem(holder.getItemPosition()));

        // Replacing the data needs a new layout before the list shows the new rows.
        adapter.setmData(new ArrayList<String>(Arrays.asList("samsho")));
        layout(list);

        assertEquals(1, list.getChildCount());
        assertEquals("0:samsho", rowText(list, 0));
        // An index past the end gives null rather than throwing.
        assertEquals(null, adapter.getItem(1));
    }
}
