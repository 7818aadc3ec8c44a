package com.xuhao.didi.socket.client.sdk.client.connection;

import com.xuhao.didi.core.iocore.interfaces.ISendable;
import com.xuhao.didi.socket.client.sdk.client.OkSocketOptions;
import com.xuhao.didi.socket.client.sdk.client.action.SocketActionAdapter;

/**
 * Stand-in for OkSocket (no registry serves it; see README, Stand-ins): one TCP connection to a
 * host and port, which can be connected again after it drops.
 */
public interface IConnectionManager {
    void option(OkSocketOptions options);

    void registerReceiver(SocketActionAdapter receiver);

    void unRegisterReceiver(SocketActionAdapter receiver);

    /** Starts connecting on a new thread; does nothing while connected or connecting. */
    void connect();

    void disconnect();

    boolean isConnect();

    /** Queues the bytes of data for writing; while not connected, they are dropped. */
    void send(ISendable data);

    PulseManager getPulseManager();
}
