package com.rennerel.mobileplatform.utils;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

public class YJTextSizeUtil
{
  private static final int BIGSIZE = 17;

  private static final int SMALLSIZE = 11;

  public static void changeSize(EditText et, CharSequence s, ImageView ivDel)
  {
    // Empty input shrinks the text and hides the delete icon; s must not be null.
    if (s.toString().equals(""))
    {
      big_to_small(et);
      // INVISIBLE rather than GONE keeps the icon's space, so the layout does not shift.
      ivDel.setVisibility(View.INVISIBLE);
      ivDel.setClickable(false);
    }
    else
    {
      small_to_big(et);
      ivDel.setVisibility(View.VISIBLE);
      ivDel.setClickable(true);
    }
  }

  public static void small_to_big(EditText et)
  {
    et.setTextSize(BIGSIZE);
  }

  public static void big_to_small(EditText et)
  {
    et.setTextSize(SMALLSIZE);
  }
}
