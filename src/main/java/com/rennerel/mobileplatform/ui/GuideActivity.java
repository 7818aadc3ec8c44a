package com.rennerel.mobileplatform.ui;

import android.app.Activity;
import android.os.Bundle;

import com.rennerel.mobileplatform.R;

/**
 * The guide page that MainLogic opens on ui_enter_guide.
 */
public class GuideActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);
	}
}
