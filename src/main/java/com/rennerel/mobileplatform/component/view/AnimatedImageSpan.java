/*
 * Shows an animated GIF inline in text. Every use casts the held drawable to AnimatedGifDrawable,
 * a Handler loop advances its frame, and getSize and draw both measure and paint whichever frame
 * is current.
 */
package com.rennerel.mobileplatform.component.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.style.DynamicDrawableSpan;

import java.lang.ref.WeakReference;

public class AnimatedImageSpan extends DynamicDrawableSpan
{
	private Drawable mDrawable;

	public AnimatedImageSpan(Drawable d)
	{
		mDrawable = d;

		{
			// The Handler binds to the constructing thread's Looper, so construct this on a Looper
			// thread. Each run reposts itself after the current frame's duration, until the span
			// is no longer referenced.
			final Handler mHandler = new Handler();
			// The first post runs right away, so the animation advances one frame before waiting
			// out any delay.
			mHandler.post(frameRunnable(mHandler, new WeakReference<AnimatedImageSpan>(this)));
		}
	}

	private static Runnable frameRunnable(final Handler handler, final WeakReference<AnimatedImageSpan> ref)
	{
		return new Runnable()
		{
			@Override
			public void run()
			{
				// Holding only a weak reference stops the queued runnable from pinning the span in
				// memory.
				AnimatedImageSpan span = ref.get();
				if (span == null)
				{
					return;
				}

				((AnimatedGifDrawable)span.mDrawable).nextFrame();

				handler.postDelayed(this, ((AnimatedGifDrawable)span.mDrawable).getFrameDuration());
			}
		};
	}

	@Override
	public Drawable getDrawable()
	{
		return ((AnimatedGifDrawable)mDrawable).getDrawable();
	}

	@Override
	public int getSize(Paint paint, CharSequence text, int start,
			int end, Paint.FontMetricsInt fm)
	{
		Drawable d = getDrawable();
		Rect rect = d.getBounds();

		if (fm != null)
		{
			// The image sits entirely above the baseline. For example, bounds of 0,0,48,48 give an
			// ascent and top of -48, a descent of 0 and a width of 48.
			fm.ascent = -rect.bottom;

			fm.descent = 0;

			fm.top = fm.ascent;
			fm.bottom = 0;
		}

		return rect.right;
	}

	@Override
	public void draw(Canvas canvas, CharSequence text,
			int start, int end, float x,
			int top, int y, int bottom, Paint paint)
	{
		Drawable b = getDrawable();
		canvas.save();

		int transY = 0;

		// Puts the image's bottom on the line's bottom: a bottom of 100 and an image height of 48
		// give 52. Baseline alignment lifts it by the font descent, to 42 with a descent of 10.
		transY = bottom - b.getBounds().bottom;

		if (mVerticalAlignment == DynamicDrawableSpan.ALIGN_BASELINE)
		{
			transY -= paint.getFontMetricsInt().descent;
		}

		canvas.translate(x, transY);
		b.draw(canvas);
		canvas.restore();
	}
}
