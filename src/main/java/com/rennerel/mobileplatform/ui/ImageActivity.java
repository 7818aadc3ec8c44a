package com.rennerel.mobileplatform.ui;

import android.app.Activity;
import android.os.Bundle;

import com.rennerel.mobileplatform.R;

/**
 * Full-screen pictures, opened by MainLogic on go_image_view.
 */
public class ImageActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image);
	}
}
