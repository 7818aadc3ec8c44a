// Stand-in for the vendor's gamepad SDK (com.ngds.pad): a pad's connection state.
package com.ngds.pad;

public class PadStateEvent {
    private final int controllerId;
    private final int state;

    public PadStateEvent(int controllerId, int state) {
        this.controllerId = controllerId;
        this.state = state;
    }

    public int getControllerId() {
        return controllerId;
    }

    public int getState() {
        return state;
    }
}
