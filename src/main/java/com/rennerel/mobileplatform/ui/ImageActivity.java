/*
 * Shows picture addresses from the launching intent as swipeable pages, starting at the requested
 * page. The pager adapter builds an ImageView for each page on demand, loads it with Glide and
 * removes it when the pager drops the page. A page-change listener keeps the index label in step
 * with the page. The label is also set once directly after the start page is chosen, because
 * opening at page 0 selects nothing new and so fires no listener.
 */
package com.rennerel.mobileplatform.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.rennerel.mobileplatform.R;
import com.rennerel.mobileplatform.logic.BundleParameterDefine;

/**
 * The pictures that AppDetailActivity passes (pic_url_), one a page, opened at pic_cur_. The
 * index reads "2/5"; a tap on a picture closes the screen.
 */
public class ImageActivity extends Activity {
	private ViewPager image_pager;
	private TextView image_index;
	private String[] pics_;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image);

		Bundle bundle = getIntent().getExtras();
		// A missing extras bundle or a missing array becomes an empty array, so getCount returns 0
		// and the pager shows no pages instead of reading a null array.
		pics_ = bundle == null ? null : bundle.getStringArray(BundleParameterDefine.pic_url_);
		if (pics_ == null) {
			pics_ = new String[0];
		}
		// ViewPager clamps an out-of-range start index into the range of pages, so a bad pic_cur_
		// value still opens a real page.
		int cur = bundle == null ? 0 : bundle.getInt(BundleParameterDefine.pic_cur_, 0);

		image_index = (TextView) findViewById(R.id.image_index);
		image_pager = (ViewPager) findViewById(R.id.image_pager);
		image_pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return pics_.length;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// The key object for each page is the view itself, because instantiateItem returns
				// the view.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView image = new ImageView(ImageActivity.this);
				image.setScaleType(ImageView.ScaleType.FIT_CENTER);
				// The logo shows until Glide has loaded the address.
				Glide.with(ImageActivity.this).load(pics_[position]).placeholder(R.drawable.logo).into(image);
				image.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
				// The pager only keeps the returned object, so the view must be added to the
				// container here to appear.
				container.addView(image);
				return image;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		image_pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showIndex(position);
			}
		});
		image_pager.setCurrentItem(cur, false);
		// Reads the index back after clamping: for 5 pictures and pic_cur_ 7 the pager opens page
		// 4 and the label reads "5/5".
		showIndex(image_pager.getCurrentItem());
	}

	private void showIndex(int position) {
		// Position is zero-based, so 1 is added for the label; with no pictures the label stays
		// blank.
		image_index.setText(pics_.length == 0 ? "" : (position + 1) + "/" + pics_.length);
	}
}
