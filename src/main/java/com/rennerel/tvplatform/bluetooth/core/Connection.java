package com.rennerel.tvplatform.bluetooth.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.UUID;

/**
 * The app's bluetooth connection: an RFCOMM client over android.bluetooth with the serial port
 * profile's UUID. It reports its state to the listener, and the events of a connection to the
 * methods that connectAsClient is given, on the main thread.
 */
public class Connection {
    public static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    public static final int CONN_SERVICE_READY = 1;

    private final IStatusListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private BluetoothService service;

    public Connection(Context context, IStatusListener listener) {
        this.listener = listener;
        bindService();
    }

    /** Makes the service ready and tells the listener so. */
    public void bindService() {
        if (service == null) {
            service = new BluetoothService(SPP_UUID);
        }
        handler.post(() -> {
            if (listener != null) {
                listener.onStatus(CONN_SERVICE_READY);
            }
        });
    }

    public void unbind() {
        shutdown();
        service = null;
    }

    /**
     * Connects to the device at the address. Messages received go to messageReceived(user, message)
     * and a lost connection to connectionLost(user), invoked on the listener's target.
     */
    public int connectAsClient(int index, String address, Method messageReceived, Method connectionLost) {
        if (service == null) {
            return 1;
        }
        final Object target = listener == null ? null : listener.getTarget();
        boolean started = service.connect(address, new ConnectWorker.Callback() {
            @Override
            public void onMessage(String user, String message) {
                handler.post(() -> invoke(messageReceived, target, user, message));
            }

            @Override
            public void onLost(String user) {
                if (service != null) {
                    service.remove(user, Thread.currentThread()); // the worker that ended
                }
                handler.post(() -> invoke(connectionLost, target, user));
            }
        });
        return started ? 0 : 1;
    }

    public int sendMessage(String user, String message) {
        return service != null && service.send(user, message) ? 0 : 1;
    }

    public void shutdown() {
        if (service != null) {
            service.shutdown();
        }
    }

    static void invoke(Method method, Object target, Object... args) {
        if (method == null || target == null) {
            return;
        }
        try {
            method.invoke(target, args);
        } catch (IllegalAccessException | InvocationTargetException e) {
            throw new IllegalStateException(e);
        }
    }
}
