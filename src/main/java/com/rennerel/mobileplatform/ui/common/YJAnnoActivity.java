/*
 * Activity layer whose onCreate only defers to YJCompatActivity; checkPublishPermission reports
 * true unconditionally.
 */
package com.rennerel.mobileplatform.ui.common;

import android.os.Bundle;

public class YJAnnoActivity extends YJCompatActivity
{
    private final int WRITE_PERMISSION_REQ_CODE = 100;

    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }


    public  boolean  checkPublishPermission(){
        return true;
    }
}
