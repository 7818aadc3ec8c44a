/*
 * Shows placeholder rows with fixed images, 30 in Show mode and 10 in Recommended mode. In Show
 * mode each row's status image is an animation started through a posted Runnable. In Recommended
 * mode it is a static icon. SetMode switches the mode and notifies the list so every row is
 * rebuilt.
 */
package com.rennerel.mobileplatform.ui.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.rennerel.mobileplatform.R;

public class GameLiveListAdapter extends BaseAdapter {
	private Context context_;
	private LayoutInflater layout_inflater_;
	
	public enum Mode {
		Show, 
		Recommended,
	}

	Mode mode_;
	
	public GameLiveListAdapter(Context context, LayoutInflater inflater) {
		context_ = context;
		layout_inflater_ = inflater;

		mode_ = Mode.Show;
	}

	@Override
	public int getCount() {
		// The count depends only on the mode; there is no backing data.
		if( mode_ == Mode.Show)
			return 30;
		
		return 10;
	}

	@Override
	public Object getItem(int position) {
		
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
		    convertView = layout_inflater_.inflate(R.layout.list_item_live_game, null);
		}
		
		ImageView image_view = (ImageView) convertView.findViewById(R.id.image_view_list_item_image);
		ImageView image_view_status = (ImageView) convertView.findViewById(R.id.image_view_list_item_status);
		if (mode_ == Mode.Show) {
			image_view.setImageResource(R.drawable.pic_kof97);
			
			image_view_status.setImageResource(R.drawable.anim_live_game_show);
			// Cast is valid only because the drawable for the Show mode status image is an
			// AnimationDrawable.
			AnimationDrawable drawable = (AnimationDrawable) image_view_status.getDrawable();
			if( !drawable.isRunning() ){
				// The start is posted on a Handler for the current thread's looper, so it runs
				// after getView returns. The isRunning check avoids restarting an animation
				// already playing.
				new Handler().post(new AnimationRunnable(drawable));
			}
		} else{
			image_view.setImageResource(R.drawable.pic_kof94);

			image_view_status.setImageResource(R.drawable.video);
		}

		return convertView;
	}
	
	public void SetMode(Mode mode) {
		mode_ = mode;
		
		// The count changes with the mode, so the list must be told to re-query it and redraw.
		notifyDataSetChanged();
	}
	
	class AnimationRunnable implements Runnable{
		AnimationDrawable drawable_;
		
		AnimationRunnable(AnimationDrawable drawable){
			drawable_ = drawable;
		}
		
		public void run(){
			drawable_.start();
		}
	}

	
}
