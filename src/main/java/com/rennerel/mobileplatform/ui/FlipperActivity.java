package com.rennerel.mobileplatform.ui;

import android.app.Activity;
import android.os.Bundle;

import com.rennerel.mobileplatform.R;

/**
 * The flipping intro pages that MainLogic opens on ui_enter_flipper.
 */
public class FlipperActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_flipper);
	}
}
