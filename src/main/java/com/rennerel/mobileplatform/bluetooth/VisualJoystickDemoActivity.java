/*
 * Inflates the a1_test_custom_ui layout and adds one SimpleButton, sized 300 by 80 and labelled
 * "test Test", to the RelativeLayout with id testCustomUi when the activity is created.
 */
package com.rennerel.mobileplatform.bluetooth;

import android.app.Activity;
import android.os.Bundle;
import android.widget.RelativeLayout;

import com.rennerel.mobileplatform.R;
import com.rennerel.mobileplatform.component.SimpleButton;

public class VisualJoystickDemoActivity extends Activity {
	VisualJoystickDemoActivity self;
	String TAG = "[VisualJoystickDemoActivity]";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a1_test_custom_ui);
		// The cast requires the testCustomUi view to be a RelativeLayout, otherwise a
		// ClassCastException is thrown here.
		RelativeLayout layout = (RelativeLayout) findViewById((R.id.testCustomUi));
		SimpleButton _checkBox = new SimpleButton(getBaseContext());
		_checkBox.setSize(300, 80);
		_checkBox.setText("test Test");
		layout.addView(_checkBox);
		self = this;
	}
	private void adjustPostion() {
	}
}
