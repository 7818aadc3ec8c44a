/*
 * A generic RecyclerView adapter that loops one list without end. getItemCount reports
 * Integer.MAX_VALUE whenever there is data, and onBindViewHolder maps each adapter position back
 * into the list with a modulo before handing it to the subclass's bindView. Each row inflates the
 * same layout. The row's root view gets the adapter as its click listener and carries its
 * ViewHolder as a tag, so onClick can pass the adapter position to the OnItemClickListener.
 * ViewHolder caches child views by id and offers chained setters that act only when the view is of
 * the expected widget type.
 */
package com.rennerel.mobileplatform.ui.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RatingBar;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.rennerel.mobileplatform.utils.UIUtils;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Description: 通用的RecyclerAdapter
 */
public abstract class SuperRecyAdapter<T> extends RecyclerView.Adapter<SuperRecyAdapter.ViewHolder> implements View.OnClickListener {
    private ArrayList<T> mData;
    private int mLayoutRes;//布局id
    private Context context;
    /**
     * Leaves data, layout and context unset. getItemCount reports zero rows while the data is
     * null, so nothing is bound until setmData supplies a list.
     */
    public SuperRecyAdapter(){

    }
    /**
     * The context is used for every inflation. The list is kept by reference, so later changes to
     * it are seen on the next bind, but nothing notifies the RecyclerView of them.
     */
    public SuperRecyAdapter(Context context, ArrayList<T> mData, int mLayoutRes) {
        this.context=context;
        this.mData = mData;
        this.mLayoutRes = mLayoutRes;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is passed
        // only so layout params resolve.
        View view = LayoutInflater.from(context).inflate(mLayoutRes, parent, false);
        // The whole row reports clicks to this adapter; child views need their own listeners
        // through ViewHolder.setOnClickListener.
        view.setOnClickListener(this);
        // view is never null here, so bind wraps it and does not inflate again.
        return ViewHolder.bind(context, parent, view, mLayoutRes);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Turns the endless adapter position into a list index. For example, with 3 items position
        // 7 gives 7 % 3 = 1. The size is non-zero because getItemCount reports no rows for an
        // empty list.
        int datapos = position % mData.size();
        T item = getItem(datapos);
        bindView(holder, item, position, datapos);
        // These two lines run after bindView and store the adapter position, not datapos; onClick
        // reads the holder back from this tag.
        holder.position = position;
        holder.itemView.setTag(holder);
    }

    @Override
    public void onClick(View v) {
        if (onItemClickListener != null) {
            // Passes the adapter position, which can be far larger than the list. A listener must
            // take it modulo the data size to find the item.
            onItemClickListener.onItemClick(v, ((ViewHolder) v.getTag()).position);
        }
    }

    /**
     * Expects a list index such as datapos, not an adapter position.
     */
    public  T getItem(int position) {
        return mData.get(position);
    }

    /**
     * Replaces the list reference and rebinds every visible row. A null or empty list drops the
     * item count to zero.
     */
    public void setmData(ArrayList<T> datas){
        mData=datas;
        notifyDataSetChanged();
    }
    public ArrayList<T> getmData(){
        return mData;
    }

    // 数据循环显示，条目数不受数据量限制
    @Override
    public int getItemCount() {
        // Integer.MAX_VALUE rows give the looping effect; null and empty data both give 0.
        return mData == null || mData.isEmpty() ? 0 : Integer.MAX_VALUE;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * Cache of child views by id. It exists only when the three-argument constructor was used,
         * which is the one bind always calls.
         */
        private SparseArray<View> mViews;
        private Context context;
        /**
         * Adapter position written by onBindViewHolder and read by onClick and getItemPosition.
         */
        private int position;

        public ViewHolder(View itemView) {
            super(itemView);
        }

        public ViewHolder(Context context, ViewGroup view, View itemView) {
            super(itemView);
            mViews = new SparseArray<>();
            this.context = context;
        }

        /**
         * Inflates layoutRes only when no view is given; otherwise it wraps the given view.
         */
        public static ViewHolder bind(Context context, ViewGroup parent, View view, int layoutRes) {
            ViewHolder holder;
            if (view == null) {
                View temp = LayoutInflater.from(context).inflate(layoutRes, parent, false);
                holder = new ViewHolder(context, parent, temp);
            } else {
                holder = new ViewHolder(context, parent, view);
            }
            return holder;
        }

        /**
         * On a cache miss it calls findViewById and stores the result, so later lookups of that id
         * skip the tree search. The cast to the caller's type is unchecked and fails only where
         * the result is used as that type.
         */
        public <T extends View> T getView(int viewId) {
            View view = mViews.get(viewId);
            if (view == null) {
                view = itemView.findViewById(viewId);
                mViews.put(viewId, view);
            }
            return (T) view;
        }

        public View getItemView() {
            return itemView;
        }
        public int getItemPosition(){
            return position;
        }
        /**
         * This setter and those after it return the holder for chaining, and they silently do
         * nothing when the view is not a TextView.
         */
        public ViewHolder setText(int viewId, CharSequence text) {
            View view = getView(viewId);
            if (view instanceof TextView) {
                ((TextView) view).setText(text);
            }
            return this;
        }
        public ViewHolder setTypeFace(int viewId, Typeface typeface){
            View view = getView(viewId);
            if (view instanceof TextView) {
                ((TextView) view).setTypeface(typeface);
            }
            return this;
        }
        public ViewHolder setTextAppearance(int viewId, int id){
            View view = getView(viewId);
            if (view instanceof TextView) {
                UIUtils.setTextAppearance(context, (TextView) view, id);
            }
            return this;
        }
        /**
         * No type check, and the id is applied as a background resource, so it may name a color or
         * a drawable.
         */
        public ViewHolder setBackground(int viewId, int colorId) {
            View view = getView(viewId);
            view.setBackgroundResource(colorId);
            return this;
        }

        /**
         * An ImageView gets the resource as its image; any other view gets it as its background.
         */
        public ViewHolder setImageResource(int viewId, int imageId) {
            View view = getView(viewId);
            if (view instanceof ImageView) {
                ((ImageView) view).setImageResource(imageId);
            } else {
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

        public ViewHolder setTextColor(int viewId, ColorStateList color) {
            View view = getView(viewId);
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(color);
            }
            return this;
        }

        public ViewHolder setDrawableRight(int viewId, int rightDrawableId) {
            View view = getView(viewId);
            if (view instanceof TextView) {
                TextView textView = (TextView) view;
                Drawable[] drawable = textView.getCompoundDrawables();
                // setCompoundDrawables draws only within a drawable's bounds, so the bounds are
                // set to its minimum size before use. The other three sides keep their current
                // drawables.
                Drawable rightDrawable = context.getResources().getDrawable(rightDrawableId);
                rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
                textView.setCompoundDrawables(drawable[0], drawable[1], rightDrawable, drawable[3]);
            }
            return this;
        }

        /**
         * Unlike the other setters it returns nothing, so it cannot be chained. Views that are
         * neither RadioButton nor Switch are ignored.
         */
        public void setChecked(int viewId, boolean isChecked) {
            View view = getView(viewId);
            if (view instanceof RadioButton) {
                ((RadioButton) view).setChecked(isChecked);
            } else if (view instanceof Switch) {
                ((Switch) view).setChecked(isChecked);
            }
        }
        public ViewHolder setRate(int viewId, double rate){
            View view = getView(viewId);
            if(view instanceof RatingBar){
                ((RatingBar)view).setRating(Float.valueOf(""+rate));
            }
            return this;
        }

        public ViewHolder setViewVisable(int viewId, int status){
            View view = getView(viewId);
            view.setVisibility(status);
            return this;
        }
        public ViewHolder setProcessBar(int viewId, long progress, long max){
            View view = getView(viewId);
            if (view instanceof  ProgressBar){
                // Divides both values by 10 until max fits in an int, which keeps the ratio
                // roughly the same. For example, max 30,000,000,000 becomes 3,000,000,000 and then
                // 300,000,000, and progress is divided by 100 along the way.
                while(max>Integer.MAX_VALUE){
                    max/=10;
                    progress/=10;
                }
                ((ProgressBar) view).setMax((int)max);
                ((ProgressBar) view).setProgress((int)progress);
            }
            return this;
        }
        /**
         * Opens the file from the assets of the context passed in, not the holder's. Any failure
         * leaves the result null.
         */
        public Bitmap getBitmapByAssetsFile(Context context, String filename){
            InputStream in;
            Bitmap image = null;

            try{
                in = context.getResources().getAssets().open(filename);
                image = BitmapFactory.decodeStream(in);
                in.close();
            }catch(Exception e){
            }
            return image;
        }

        /**
         * Returns null when the file does not exist or decoding throws; decodeFile may also return
         * null on data it cannot read.
         */
        public Bitmap getBitmapByPath(String filePathTemp){
            Bitmap image = null;
            try{
                String filePath = filePathTemp;
                File file = new File(filePath);
                if(file.exists()){
                    image = BitmapFactory.decodeFile(filePath);
                }
            }catch(Exception e){

            }

            return image;
        }
        /**
         * This setter and the two after it use no type check and act on any view found by the id.
         */
        public ViewHolder setOnClickListener(int viewId, View.OnClickListener listener) {
            getView(viewId).setOnClickListener(listener);
            return this;
        }

        public ViewHolder setVisibility(int viewId, int visible) {
            getView(viewId).setVisibility(visible);
            return this;
        }

        public ViewHolder setTag(int viewId, Object tag) {
            getView(viewId).setTag(tag);
            return this;
        }


    }

    /**
     * onClick does nothing while this listener is null.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View v, int position);
    }

    /**
     * position is the endless adapter position; datapos is the matching list index, already
     * reduced by modulo.
     */
    public abstract void bindView(ViewHolder holder, T  data, int position, int datapos);

    private OnItemClickListener onItemClickListener;

}
