/*
 * Decodes a GIF stream with GifDecoder into an AnimationDrawable, with one BitmapDrawable per
 * frame and the frame's delay as its duration. Frames are stepped by calling nextFrame(), which
 * keeps its own index and notifies the listener so the owner can redraw. getDrawable() and
 * getFrameDuration() then report that frame.
 */
package com.rennerel.mobileplatform.component.view;

import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.InputStream;

public class AnimatedGifDrawable extends AnimationDrawable
{
	public interface UpdateListener
	{
		void update();
	}

	private int mCurrentIndex = 0;
	private UpdateListener mListener;

	public AnimatedGifDrawable(InputStream is, UpdateListener listener, int width)
	{
		mListener = listener;

		GifDecoder gifDecoder = new GifDecoder();
		{
			gifDecoder.read(is);
			for (int i = 0; i < gifDecoder.getFrameCount(); i++) {
				Bitmap bitmap = gifDecoder.getFrame(i);
				BitmapDrawable drawable = new BitmapDrawable(bitmap);
				// Every frame is forced into a width-by-width square, whatever its own aspect
				// ratio; this drawable's bounds are set the same way on the first frame.
				drawable.setBounds(0, 0, width, width);
				addFrame(drawable, gifDecoder.getDelay(i));
				if (i == 0)
					setBounds(0, 0, width , width);
			}
		}
	}
	public AnimatedGifDrawable(InputStream is, UpdateListener listener)
	{
		mListener = listener;
		
		GifDecoder gifDecoder = new GifDecoder();
		{
			gifDecoder.read(is);
			for (int i = 0; i < gifDecoder.getFrameCount(); i++) {
				Bitmap bitmap = gifDecoder.getFrame(i);
				BitmapDrawable drawable = new BitmapDrawable(bitmap);
				// Frames keep their intrinsic size, and this drawable takes the first frame's
				// size.
				drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
				addFrame(drawable, gifDecoder.getDelay(i));
				if (i == 0)
					setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
			}
		}
	}

	public void nextFrame()
	{
		if (getNumberOfFrames() == 0)
			return;
		mCurrentIndex++;
		// Wraps around: with 4 frames, index 3 becomes 0. With no frames the index stays at 0,
		// since a modulo by zero would throw ArithmeticException.
		mCurrentIndex %= getNumberOfFrames();
		if (mListener != null)
			mListener.update();
	}

	public int getFrameDuration()
	{
		// This is the current frame's duration, which the caller uses as the delay before the next
		// step.
		return getDuration(mCurrentIndex);
	}

	public Drawable getDrawable()
	{
		return getFrame(mCurrentIndex);
	}
}
