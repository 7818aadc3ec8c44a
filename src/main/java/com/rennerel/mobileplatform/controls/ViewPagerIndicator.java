/*
 * Horizontal scroll view holding one equal-width TextView per title, kept in step with a ViewPager
 * through the OnPageChangeListener callbacks. setParams builds the tabs and registers this view as
 * the listener. The text setters only store values, which updateTabs applies when setParams runs
 * or the selected page changes. position is the selected page and drives the tab styling, while
 * scrollPosition and positionOffset follow the live swipe and drive the cursor drawn in
 * dispatchDraw.
 */
package com.rennerel.mobileplatform.controls;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

/**
 * Row of tab titles over a ViewPager, with a cursor drawable under the selected title that follows
 * the pager while it scrolls. Tapping a title turns the pager to its page; each change of page is
 * reported to the TabClickListener.
 */
public class ViewPagerIndicator extends HorizontalScrollView implements ViewPager.OnPageChangeListener {

    public interface TabClickListener {
        void onTabChange(int position);
    }

    /**
     * Single child of the scroll view; its children are the tabs in title order, so a child's
     * index equals its page index.
     */
    private final LinearLayout tabsLayout;
    private ViewPager pager;
    private TabClickListener tabClickListener;
    private boolean smoothScroll;

    /**
     * In sp. The colours are resolved colour values, and the styles are resource ids, where 0
     * means none.
     */
    private int textSize = 16;
    private int selectTextColor;
    private int unSelectTextColor;
    private int selectTextStyle;
    private int unSelectTextStyle;
    private Typeface selectTypeface;
    private Typeface unSelectTypeface;

    private Drawable cursor;
    private int cursorWidth;
    private int cursorHeight;

    /**
     * position is the selected page. scrollPosition is the left page of the pair on screen during
     * a swipe, and positionOffset, from 0 up to but not including 1, is the fraction scrolled
     * toward the next page.
     */
    private int position;
    private int scrollPosition;
    private float positionOffset;

    public ViewPagerIndicator(Context context) {
        this(context, null);
    }

    public ViewPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // Makes the tab layout at least as wide as this view, so the weighted tabs share the full
        // width when they fit.
        setFillViewport(true);
        tabsLayout = new LinearLayout(context);
        tabsLayout.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabsLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** In sp. */
    public void setTextSize(int size) {
        textSize = size;
    }

    public void setBgColor(int colorRes) {
        setBackgroundColor(getResources().getColor(colorRes));
    }

    public void setSelectTextColor(int colorRes) {
        selectTextColor = getResources().getColor(colorRes);
    }

    public void setUnSelectTextColor(int colorRes) {
        unSelectTextColor = getResources().getColor(colorRes);
    }

    public void setSelectTextStyle(int styleRes) {
        selectTextStyle = styleRes;
    }

    public void setUnSelectTextStyle(int styleRes) {
        unSelectTextStyle = styleRes;
    }

    public void setSelectTypeface(Typeface typeface) {
        selectTypeface = typeface;
    }

    public void setUnSelectTypeface(Typeface typeface) {
        unSelectTypeface = typeface;
    }

    public void setCursorDraw(int drawableRes) {
        cursor = getResources().getDrawable(drawableRes);
    }

    public void setTabClickListener(TabClickListener listener) {
        tabClickListener = listener;
    }

    /**
     * Builds one tab per title and follows viewPager from its current page. The cursor is
     * cursorWidth x cursorHeight; smoothScroll animates the page turn after a tap.
     */
    public void setParams(int cursorWidth, int cursorHeight, String[] titles, ViewPager viewPager, boolean smoothScroll) {
        this.cursorWidth = cursorWidth;
        this.cursorHeight = cursorHeight;
        this.smoothScroll = smoothScroll;
        this.pager = viewPager;

        tabsLayout.removeAllViews();
        for (int i = 0; i < titles.length; i++) {
            final int index = i;
            TextView tab = new TextView(getContext());
            tab.setText(titles[i]);
            tab.setGravity(Gravity.CENTER);
            // A bottom padding of cursorHeight keeps the title above the cursor, which
            // dispatchDraw places at the bottom edge.
            tab.setPadding(cursorWidth / 2, 0, cursorWidth / 2, cursorHeight);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the fields, so a tap turns the pager most recently passed to
                    // setParams, with that call's smoothScroll.
                    pager.setCurrentItem(index, ViewPagerIndicator.this.smoothScroll);
                }
            });
            // Width 0 with weight 1 gives each tab an equal share of the layout's width.
            tabsLayout.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        // Removing the listener first keeps a repeated setParams on the same pager from
        // registering it twice.
        viewPager.removeOnPageChangeListener(this);
        viewPager.addOnPageChangeListener(this);
        // Starts from the pager's current page without notifying tabClickListener; only later
        // changes reach it.
        position = viewPager.getCurrentItem();
        scrollPosition = position;
        positionOffset = 0;
        updateTabs();
    }

    /** The selected tab's index. */
    public int getPostion() {
        return position;
    }

    /** Turns back to the first tab. */
    public void setTabFirst() {
        if (pager != null) {
            // Jumps without animation; if the page changes, onPageSelected restyles the tabs and
            // notifies the listener.
            pager.setCurrentItem(0, false);
        }
    }

    private void updateTabs() {
        for (int i = 0; i < tabsLayout.getChildCount(); i++) {
            TextView tab = (TextView) tabsLayout.getChildAt(i);
            boolean selected = i == position;
            // The size is set before the text appearance, so a style that sets a size overrides
            // textSize, while the colour and typeface set afterwards override the style's.
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
            int style = selected ? selectTextStyle : unSelectTextStyle;
            // A style of 0 means none was set, and the tab keeps its current appearance.
            if (style != 0) {
                tab.setTextAppearance(style);
            }
            tab.setTextColor(selected ? selectTextColor : unSelectTextColor);
            tab.setTypeface(selected ? selectTypeface : unSelectTypeface);
        }
        // Redraws so that dispatchDraw repaints the cursor.
        invalidate();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Called on every frame of a swipe; storing the page and offset lets dispatchDraw slide
        // the cursor between tabs.
        this.scrollPosition = position;
        this.positionOffset = positionOffset;
        // With equal tab widths, the scroll target puts the point offset of the way from this
        // tab's centre toward the next at the middle of the view: left 300, width 100, offset 0.5
        // and view width 400 give 300 + 50 - 150 = 200, which centres x = 400.
        View tab = tabsLayout.getChildAt(position);
        if (tab != null) {
            // keeps the tab under the cursor in view
            smoothScrollTo(tab.getLeft() + (int) (tab.getWidth() * positionOffset) - (getWidth() - tab.getWidth()) / 2, 0);
        }
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        // A repeat of the selected page is ignored, so tabClickListener hears only real changes,
        // including those from tab taps and setTabFirst.
        if (position == this.position) {
            return;
        }
        this.position = position;
        updateTabs();
        if (tabClickListener != null) {
            tabClickListener.onTabChange(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The children draw first, so the cursor lies on top of the tab texts.
        super.dispatchDraw(canvas);
        View tab = tabsLayout.getChildAt(scrollPosition);
        // Without setCursorDraw, or before setParams has built the tabs, nothing extra is drawn.
        if (cursor == null || tab == null) {
            return;
        }
        float center = tab.getLeft() + tab.getWidth() / 2f;
        View next = tabsLayout.getChildAt(scrollPosition + 1);
        if (next != null && positionOffset > 0) {
            // Moves the centre linearly toward the next tab's centre: centres 50 and 150 at offset
            // 0.3 give 80. On the last tab next is null, and the cursor stays on it.
            center += (next.getLeft() + next.getWidth() / 2f - center) * positionOffset;
        }
        int left = (int) (center - cursorWidth / 2f);
        int bottom = getHeight();
        // The cursor is cursorWidth wide, centred on that point, and fills the bottom cursorHeight
        // pixels of the view.
        cursor.setBounds(left, bottom - cursorHeight, left + cursorWidth, bottom);
        cursor.draw(canvas);
    }
}
