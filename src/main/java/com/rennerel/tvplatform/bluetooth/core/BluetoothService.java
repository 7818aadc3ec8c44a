package com.rennerel.tvplatform.bluetooth.core;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Keeps the open client connections, one a device address, up to a maximum.
 */
public class BluetoothService {
    public static final int MAX_CONNECTIONS = 8;

    private final UUID uuid;
    private final Map<String, ConnectWorker> workers = new HashMap<>();

    public BluetoothService(UUID uuid) {
        this.uuid = uuid;
    }

    /** Starts a connection to the address; false when the maximum is reached. */
    public synchronized boolean connect(String address, ConnectWorker.Callback callback) {
        ConnectWorker old = workers.remove(address);
        if (old != null) {
            old.cancel();
        }
        if (workers.size() >= MAX_CONNECTIONS) {
            return false;
        }
        ConnectWorker worker = new ConnectWorker(address, uuid, callback);
        workers.put(address, worker);
        worker.start();
        return true;
    }

    public synchronized boolean send(String address, String message) {
        ConnectWorker worker = workers.get(address);
        return worker != null && worker.write(message);
    }

    /** Drops the worker of the address only while it is still the one kept there, not a newer one. */
    public synchronized void remove(String address, Thread worker) {
        workers.remove(address, worker);
    }

    public synchronized void shutdown() {
        List<ConnectWorker> all = new ArrayList<>(workers.values());
        workers.clear();
        for (ConnectWorker worker : all) {
            worker.cancel();
        }
    }
}
