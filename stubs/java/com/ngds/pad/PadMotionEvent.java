// Stand-in for the vendor's gamepad SDK (com.ngds.pad): a stick event of a pad.
package com.ngds.pad;

public class PadMotionEvent {
}
