// Stand-in for the vendor's gamepad SDK (com.ngds.pad): a key event of a pad.
package com.ngds.pad;

public class PadKeyEvent {
}
