package com.rennerel.mobileplatform.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ViewFlipper;

import com.rennerel.mobileplatform.R;
import com.rennerel.mobileplatform.message.MessageDefine;
import com.rennerel.mobileplatform.message.MessageDispatcher;

/**
 * The intro pages that MainLogic opens on ui_enter_flipper, beside the login and register
 * screens. The button flips to the next page; on the last it goes on to login.
 */
public class FlipperActivity extends Activity {
	private ViewFlipper flipper;
	private Button btn_next;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_flipper);
		flipper = (ViewFlipper) findViewById(R.id.flipper);
		btn_next = (Button) findViewById(R.id.flipper_next);
		btn_next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (flipper.getDisplayedChild() < flipper.getChildCount() - 1) {
					flipper.showNext();
					if (flipper.getDisplayedChild() == flipper.getChildCount() - 1) {
						btn_next.setText("进入");
					}
				} else {
					finish();
					MessageDispatcher.Instance().SendMessage(MessageDefine.ui_enter_login, FlipperActivity.this, null);
				}
			}
		});
	}
}
