package com.xuhao.didi.socket.client.sdk;

import com.xuhao.didi.socket.client.sdk.client.ConnectionInfo;
import com.xuhao.didi.socket.client.sdk.client.connection.IConnectionManager;
import com.xuhao.didi.socket.client.sdk.client.connection.SocketConnectionManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for OkSocket (no registry serves it; see README, Stand-ins), a small TCP client.
 * open() gives the one connection manager of a host and port: the same object each time it is
 * asked for the same ConnectionInfo.
 */
public class OkSocket {
    private static final Map<ConnectionInfo, IConnectionManager> managers = new HashMap<>();

    public static synchronized IConnectionManager open(ConnectionInfo info) {
        IConnectionManager manager = managers.get(info);
        if (manager == null) {
            manager = new SocketConnectionManager(info);
            managers.put(info, manager);
        }
        return manager;
    }
}
