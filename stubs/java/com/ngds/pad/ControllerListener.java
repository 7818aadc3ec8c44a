// Stand-in for the vendor's gamepad SDK (com.ngds.pad), which no registry serves: the device is not
// rebuilt. Only the members the play screens use. No pad ever connects, so no event is delivered.
package com.ngds.pad;

public interface ControllerListener {
    void onKeyDown(int keyCode, PadKeyEvent event);

    void onKeyUp(int keyCode, PadKeyEvent event);

    void onKeyPressure(int keyCode, float pressure, PadKeyEvent event);

    void onLeftStick(float x, float y, PadMotionEvent event);

    void onRightStick(float x, float y, PadMotionEvent event);

    void onStateEvent(PadStateEvent event);
}
