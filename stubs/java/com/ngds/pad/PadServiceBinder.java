// Stand-in for the vendor's gamepad SDK (com.ngds.pad): the binder to the pad service. The device is
// not rebuilt: it keeps the listener that a screen sets, and no pad ever connects.
package com.ngds.pad;

import android.content.Context;
import android.os.Handler;

public class PadServiceBinder {
    private static PadServiceBinder instance;
    private ControllerListener listener;
    private Handler handler;

    public static synchronized PadServiceBinder getInstance(Context context) {
        if (instance == null) {
            instance = new PadServiceBinder();
        }
        return instance;
    }

    public void setListener(ControllerListener listener, Handler handler) {
        this.listener = listener;
        this.handler = handler;
    }

    public void removeListener() {
        listener = null;
        handler = null;
    }
}
