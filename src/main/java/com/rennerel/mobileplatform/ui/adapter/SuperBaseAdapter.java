/*
 * A generic BaseAdapter for ListView or GridView: subclasses implement bindView and fill each row
 * through ViewHolder's chained setters. getView asks ViewHolder.bind for a holder, records the
 * row's position in it, then passes the holder and the item at that position to bindView. The
 * holder keeps the row's Context for inflating and loading resources. Most setters skip views of
 * another type. Besides plain setters, it renders html with emoji pictures (animated when they are
 * GIFs) and appends one inflated view per html string to a flow.
 */
package com.rennerel.mobileplatform.ui.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import com.rennerel.mobileplatform.component.view.AnimatedGifDrawable;
import com.rennerel.mobileplatform.component.view.AnimatedImageSpan;
import com.rennerel.mobileplatform.data.DataManager;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Description: 通用的ListView/GridView Adapter. Each row inflates mLayoutRes once; its ViewHolder
 * is the row view's tag and caches the views looked up in it.
 */
public abstract class SuperBaseAdapter<T> extends BaseAdapter {
    /**
     * This may be null when the no-arg constructor is used; getCount and getItem then treat the
     * data as empty.
     */
    private ArrayList<T> mData;
    /**
     * Only the two-argument constructor sets this, so getView needs an adapter built with it.
     */
    private int mLayoutRes;//布局id

    public SuperBaseAdapter() {
    }

    public SuperBaseAdapter(ArrayList<T> mData, int mLayoutRes) {
        this.mData = mData;
        this.mLayoutRes = mLayoutRes;
    }

    @Override
    public int getCount() {
        return mData != null ? mData.size() : 0;
    }

    @Override
    public T getItem(int position) {
        // An out-of-range position returns null instead of throwing, so bindView must accept a
        // null item, for example when the list shrank without a notify call.
        if (mData == null || position < 0 || position >= mData.size()) {
            return null;
        }
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids do not follow items when the data changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = ViewHolder.bind(parent.getContext(), convertView, parent, mLayoutRes, position);
        // The position is set before bindView, so getItemPosition there is this row's.
        bindView(holder, getItem(position));
        // When a row is reused, this is the same convertView that the list passed in.
        return holder.getItemView();
    }

    /**
     * This keeps the list passed in, not a copy, and redraws every row.
     */
    public void setmData(ArrayList<T> datas) {
        mData = datas;
        notifyDataSetChanged();
    }

    /**
     * Returns the live list, so changes to it show only after a notify call.
     */
    public ArrayList<T> getmData() {
        return mData;
    }

    /**
     * Called once for each getView, after the holder's position is set; obj is null when getItem
     * found no item.
     */
    public abstract void bindView(ViewHolder holder, T obj);

    public static class ViewHolder {
        /**
         * Keyed by view id; the cache stays valid because a holder always stays with the row it
         * inflated.
         */
        private SparseArray<View> mViews;
        private View item;
        private int position;
        private Context context;

        private ViewHolder(Context context, ViewGroup parent, int layoutRes) {
            mViews = new SparseArray<View>();
            this.context = context;
            item = LayoutInflater.from(context).inflate(layoutRes, parent, false);
            // The tag links the row view back to this holder, so bind can find it again when the
            // row is recycled.
            item.setTag(this);
        }

        /**
         * Reuses the holder kept on convertView, or inflates a new row when there is none.
         */
        public static ViewHolder bind(Context context, View convertView, ViewGroup parent, int layoutRes, int position) {
            ViewHolder holder;
            // A view without a ViewHolder tag is not reused, and a new row is inflated instead.
            if (convertView == null || !(convertView.getTag() instanceof ViewHolder)) {
                holder = new ViewHolder(context, parent, layoutRes);
            } else {
                holder = (ViewHolder) convertView.getTag();
                // This is normally the view already held, since the constructor tagged that very
                // view.
                holder.item = convertView;
            }
            // Overwritten on each bind, because a recycled holder moves to whatever position the
            // list asks for.
            holder.position = position;
            return holder;
        }

        /**
         * Lookups are cached per id. The cast is unchecked, so the caller's target type must match
         * the view's real class.
         */
        @SuppressWarnings("unchecked")
        public <V extends View> V getView(int viewId) {
            View view = mViews.get(viewId);
            // An id missing from the row caches null and is looked up again on the next call. The
            // setters without a type check then throw NullPointerException.
            if (view == null) {
                view = item.findViewById(viewId);
                mViews.put(viewId, view);
            }
            return (V) view;
        }

        public View getItemView() {
            return item;
        }

        public int getItemPosition() {
            return position;
        }

        /**
         * Setters with an instanceof check silently ignore views of another type. Setters without
         * one require the id to exist.
         */
        public ViewHolder setText(int viewId, CharSequence text) {
            View view = getView(viewId);
            if (view instanceof TextView) {
                ((TextView) view).setText(text);
            }
            return this;
        }

        /**
         * Shows html (font colours, &lt;img src='resource id'&gt;) and replaces each emoji code
         * (DataManager's pattern, such as "/03") with its picture, animated when it is a GIF.
         */
        public ViewHolder setGifText(int viewId, String html) {
            View view = getView(viewId);
            if (!(view instanceof TextView)) {
                return this;
            }
            final TextView textView = (TextView) view;
            // The line height is used as the side length for inline images and emoji, so pictures
            // match the size of the text.
            final int size = textView.getLineHeight();
            SpannableStringBuilder text = new SpannableStringBuilder(Html.fromHtml(html, new Html.ImageGetter() {
                @Override
                public Drawable getDrawable(String source) {
                    try {
                        // The img source must be a decimal resource id; any other source, or an
                        // unknown id, makes the getter return null for that image.
                        Drawable d = context.getResources().getDrawable(Integer.parseInt(source.trim()));
                        d.setBounds(0, 0, size, size);
                        return d;
                    } catch (Exception e) {
                        return null;
                    }
                }
            }, null));

            // The pattern is compiled on every call. It is matched against the plain text left
            // after html conversion, so the match offsets are offsets into the span builder, and
            // codes inside tag attributes are never seen.
            Matcher m = Pattern.compile(DataManager.Instance().GetEnmojyReString()).matcher(text.toString());
            while (m.find()) {
                int id = DataManager.Instance().getEnmojyDrawableId(m.group());
                // -1 means the text matched the pattern but has no picture, so it stays as text.
                if (id == -1) {
                    continue;
                }
                Object span = emojiSpan(textView, id, size);
                if (span != null) {
                    // Exclusive on both ends: text inserted at either edge does not join the emoji
                    // span.
                    text.setSpan(span, m.start(), m.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            textView.setText(text);
            return this;
        }

        private Object emojiSpan(final TextView textView, int resId, int size) {
            try {
                InputStream is = context.getResources().openRawResource(resId);
                AnimatedGifDrawable gif = new AnimatedGifDrawable(is, new AnimatedGifDrawable.UpdateListener() {
                    @Override
                    public void update() {
                        // postInvalidate may be called from any thread, and it redraws the text
                        // each time the GIF moves to a new frame.
                        textView.postInvalidate();
                    }
                }, size);
                // No decoded frames means the resource is not treated as a GIF, so the still
                // drawable is used.
                if (gif.getNumberOfFrames() > 0) {
                    return new AnimatedImageSpan(gif);
                }
                // not a GIF: the still picture
                Drawable d = context.getResources().getDrawable(resId);
                d.setBounds(0, 0, size, size);
                return new ImageSpan(d);
            } catch (Exception e) {
                // Any failure to load the picture leaves the emoji code as plain text.
                return null;
            }
        }

        public ViewHolder setTypeFace(int viewId, Typeface typeface) {
            View view = getView(viewId);
            if (view instanceof TextView) {
                ((TextView) view).setTypeface(typeface);
            }
            return this;
        }

        public ViewHolder setTextAppearance(int viewId, int styleId) {
            View view = getView(viewId);
            if (view instanceof TextView) {
                ((TextView) view).setTextAppearance(styleId);
            }
            return this;
        }

        public ViewHolder setTextColor(int viewId, ColorStateList color) {
            View view = getView(viewId);
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(color);
            }
            return this;
        }

        /**
         * Strikes the text through, as for an old price.
         */
        public ViewHolder setTextDel(int viewId) {
            View view = getView(viewId);
            if (view instanceof TextView) {
                TextView tv = (TextView) view;
                // The flag is OR-ed into the existing ones, so the other paint flags stay. It also
                // stays on a recycled view until something clears it.
                tv.setPaintFlags(tv.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            }
            return this;
        }

        public ViewHolder setBackground(int viewId, int resId) {
            // There is no type check here, so an id missing from the row throws.
            getView(viewId).setBackgroundResource(resId);
            return this;
        }

        /**
         * Views that are not ImageView get the resource as their background instead.
         */
        public ViewHolder setImageResource(int viewId, int imageId) {
            View view = getView(viewId);
            if (view instanceof ImageView) {
                ((ImageView) view).setImageResource(imageId);
            } else {
                // For example, a FrameLayout id gets the image as its background.
                view.setBackgroundResource(imageId);
            }
            return this;
        }

        public ViewHolder setImageBitmap(int viewId, Bitmap bitmap) {
            View view = getView(viewId);
            if (view instanceof ImageView) {
                ((ImageView) view).setImageBitmap(bitmap);
            }
            return this;
        }

        public ViewHolder setChecked(int viewId, boolean isChecked) {
            View view = getView(viewId);
            if (view instanceof CompoundButton) {
                ((CompoundButton) view).setChecked(isChecked);
            }
            return this;
        }

        public ViewHolder setOnCheckedChangeListener(int viewId, CompoundButton.OnCheckedChangeListener listener) {
            View view = getView(viewId);
            if (view instanceof CompoundButton) {
                ((CompoundButton) view).setOnCheckedChangeListener(listener);
            }
            return this;
        }

        /**
         * The score is read from its text, so numbers and numeric strings both work.
         */
        public ViewHolder setRate(int viewId, Object rate) {
            View view = getView(viewId);
            if (view instanceof RatingBar && rate != null) {
                // The value goes through its string form: 4 gives "4" and a rating of 4.0; "3.5"
                // gives 3.5; "abc" fails to parse and sets 0.
                try {
                    ((RatingBar) view).setRating(Float.valueOf("" + rate));
                } catch (NumberFormatException e) {
                    ((RatingBar) view).setRating(0);
                }
            }
            return this;
        }

        public ViewHolder setProcessBar(int viewId, long progress, long max) {
            View view = getView(viewId);
            if (view instanceof ProgressBar) {
                // Both values are scaled down by 10 together until max fits in an int.
                while (max > Integer.MAX_VALUE) {
                    // Example: a max of 5,000,000,000 and progress of 2,500,000,000 become
                    // 500,000,000 and 250,000,000 after one pass, so the bar still shows half.
                    max /= 10;
                    progress /= 10;
                }
                ((ProgressBar) view).setMax((int) max);
                ((ProgressBar) view).setProgress((int) progress);
            }
            return this;
        }

        public ViewHolder setViewVisable(int viewId, int status) {
            getView(viewId).setVisibility(status);
            return this;
        }

        public ViewHolder setVisibility(int viewId, int visible) {
            getView(viewId).setVisibility(visible);
            return this;
        }

        public ViewHolder setOnClickListener(int viewId, View.OnClickListener listener) {
            getView(viewId).setOnClickListener(listener);
            return this;
        }

        public ViewHolder setOnLongClickListener(int viewId, View.OnLongClickListener listener) {
            getView(viewId).setOnLongClickListener(listener);
            return this;
        }

        public ViewHolder setTag(int viewId, Object tag) {
            getView(viewId).setTag(tag);
            return this;
        }

        public Object getTag(int viewId) {
            return getView(viewId).getTag();
        }

        public ViewHolder setRelativityLayoutMarginLeft0(int viewId) {
            View view = getView(viewId);
            // Only margin layout params are changed; a view with other params is left alone.
            // requestLayout makes the new margin take effect.
            if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).leftMargin = 0;
                view.requestLayout();
            }
            return this;
        }

        public ViewHolder setRelativeLayoutMarginRight0(int viewId) {
            View view = getView(viewId);
            if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).rightMargin = 0;
                view.requestLayout();
            }
            return this;
        }

        /**
         * Fills the flow with one view of itemLayout per html string, after removing those of the
         * row's previous item. The views go into the flow when it is a ViewGroup, else into the
         * container, after the flow.
         */
        public ViewHolder flowAppendTextViews(int containerId, int flowId, int itemLayout, List<String> htmls) {
            View flow = getView(flowId);
            // When the flow is not a ViewGroup, the container id must name a ViewGroup, or the
            // cast throws.
            ViewGroup target = flow instanceof ViewGroup ? (ViewGroup) flow : (ViewGroup) getView(containerId);
            // The views added last time are kept as a tag keyed by itemLayout on the target, so
            // each layout keeps its own list and a recycled row removes exactly what it added.
            // View.setTag with an int key requires an application resource id, which a layout id
            // is.
            Object old = target.getTag(itemLayout);
            if (old instanceof List) {
                for (Object v : (List<?>) old) {
                    target.removeView((View) v);
                }
            }
            ArrayList<View> added = new ArrayList<View>();
            if (htmls != null) {
                LayoutInflater inflater = LayoutInflater.from(context);
                // Flow as target: views go on its end. Otherwise they go right after the flow in
                // the container, and at++ keeps their order; with the flow at index 2, three
                // strings land at 3, 4 and 5.
                int at = target == flow ? target.getChildCount() : target.indexOfChild(flow) + 1;
                for (String html : htmls) {
                    View v = inflater.inflate(itemLayout, target, false);
                    if (v instanceof TextView) {
                        ((TextView) v).setText(Html.fromHtml(html));
                    }
                    target.addView(v, at++);
                    added.add(v);
                }
            }
            // An empty list is stored even when htmls is null, so the next call has nothing stale
            // to remove.
            target.setTag(itemLayout, added);
            return this;
        }
    }
}
