package com.rennerel.tvplatform.bluetooth.core;

import java.lang.reflect.Method;

/**
 * Receives the connection's status events. The callback is a method found by reflection on the
 * listening object, so that screens name their handlers rather than implement an interface.
 */
public interface IStatusListener {
    void setMethod(Method method, Object target);

    /** The object whose methods handle this connection's events. */
    Object getTarget();

    /** Called by the connection with one of the status codes; invokes the method when it listens for that code. */
    void onStatus(int status, Object... args);
}
