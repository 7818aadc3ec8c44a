/*
 * Plain Activity subclass with no added behaviour of its own.
 */
package com.rennerel.mobileplatform.ui.common;

import android.app.Activity;

public class BaseActivity extends Activity{

}
