package com.rennerel.mobileplatform.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.rennerel.mobileplatform.R;

/**
 * The guide page that MainLogic opens on ui_enter_guide; its button closes it, back to the screen
 * that opened it.
 */
public class GuideActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);
		findViewById(R.id.guide_start).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
	}
}
