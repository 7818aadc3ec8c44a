package com.rennerel.tvplatform.bluetooth.core;

import java.lang.reflect.Method;

/**
 * Listens for one status code and invokes its method on its target when that code is reported.
 */
public class StatusListener implements IStatusListener {
    private final int status;
    private Method method;
    private Object target;

    public StatusListener(int status) {
        this.status = status;
    }

    @Override
    public void setMethod(Method method, Object target) {
        this.method = method;
        this.target = target;
    }

    @Override
    public Object getTarget() {
        return target;
    }

    @Override
    public void onStatus(int status, Object... args) {
        if (status == this.status) {
            Connection.invoke(method, target, args);
        }
    }
}
