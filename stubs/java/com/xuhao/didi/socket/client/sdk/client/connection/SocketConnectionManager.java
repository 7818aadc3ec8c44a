/*
 * Holds one TCP link to the info's host and port and reports it to the registered receivers.
 * connect() starts a daemon reader thread, which opens the socket with the options' timeout and
 * publishes it. It then loops: it reads a header of the protocol's length, then a body of the
 * length the protocol answers, and hands each frame to the receivers. send() queues a write on a
 * single daemon writer thread, bound to the socket seen at call time; a failed write closes that
 * socket. When reading ends, the reader clears the socket, stops the pulse and reports the
 * disconnection: with no error if disconnect() closed that socket, else drop()'s error, else the
 * read exception.
 */
package com.xuhao.didi.socket.client.sdk.client.connection;

import com.xuhao.didi.core.iocore.interfaces.IPulseSendable;
import com.xuhao.didi.core.iocore.interfaces.ISendable;
import com.xuhao.didi.core.pojo.OriginalData;
import com.xuhao.didi.core.protocol.IReaderProtocol;
import com.xuhao.didi.socket.client.sdk.client.ConnectionInfo;
import com.xuhao.didi.socket.client.sdk.client.OkSocketOptions;
import com.xuhao.didi.socket.client.sdk.client.action.SocketActionAdapter;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for OkSocket (no registry serves it; see README, Stand-ins): a plain TCP connection
 * with a real socket. A reader thread per connection cuts frames with the options' reader
 * protocol and hands each to the receivers; writes go out in order on a writer thread.
 */
public class SocketConnectionManager implements IConnectionManager {
    private static final String ACTION_CONNECTION_SUCCESS = "action_connection_success";
    private static final String ACTION_CONNECTION_FAILED = "action_connection_failed";
    private static final String ACTION_DISCONNECTION = "action_disconnection";
    private static final String ACTION_READ_RESPONSE = "action_read_response";
    private static final String ACTION_WRITE_RESPONSE = "action_write_response";
    private static final String ACTION_READ_THREAD = "action_read_thread";

    private final ConnectionInfo info;
    private final List<SocketActionAdapter> receivers = new CopyOnWriteArrayList<>();
    private final PulseManager pulseManager = new PulseManager(this);
    private final ExecutorService writer = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "OkSocket writer");
        t.setDaemon(true);
        return t;
    });
    private volatile OkSocketOptions options = new OkSocketOptions.Builder().build();
    private volatile Socket socket;
    private boolean connecting;
    // The socket that disconnect() closed, and the error that made drop() close one.
    private volatile Socket closedByUser;
    private volatile Exception dropError;

    public SocketConnectionManager(ConnectionInfo info) {
        this.info = info;
    }

    OkSocketOptions options() {
        return options;
    }

    @Override
    public void option(OkSocketOptions options) {
        this.options = options;
    }

    @Override
    public void registerReceiver(SocketActionAdapter receiver) {
        if (!receivers.contains(receiver)) {
            receivers.add(receiver);
        }
    }

    @Override
    public void unRegisterReceiver(SocketActionAdapter receiver) {
        receivers.remove(receiver);
    }

    @Override
    public synchronized void connect() {
        if (connecting || isConnect()) {
            return;
        }
        connecting = true;
        Thread reader = new Thread(this::run, "OkSocket reader " + info);
        reader.setDaemon(true);
        reader.start();
    }

    @Override
    public void disconnect() {
        Socket s = socket;
        if (s != null) {
            closedByUser = s;
            close(s);
        }
    }

    /** Closes the current link; the reader then reports the disconnection with this error. */
    void drop(Exception error) {
        Socket s = socket;
        if (s != null) {
            dropError = error;
            close(s);
        }
    }

    @Override
    public boolean isConnect() {
        Socket s = socket;
        return s != null && s.isConnected() && !s.isClosed();
    }

    @Override
    public void send(ISendable data) {
        final Socket s = socket;
        if (s == null) {
            return;
        }
        writer.execute(() -> {
            try {
                byte[] bytes = data.parse();
                OutputStream out = s.getOutputStream();
                out.write(bytes);
                out.flush();
            } catch (IOException e) {
                close(s);
                return;
            }
            for (SocketActionAdapter r : receivers) {
                if (data instanceof IPulseSendable) {
                    r.onPulseSend(info, (IPulseSendable) data);
                } else {
                    r.onSocketWriteResponse(info, ACTION_WRITE_RESPONSE, data);
                }
            }
        });
    }

    @Override
    public PulseManager getPulseManager() {
        return pulseManager;
    }

    private void run() {
        Socket s = new Socket();
        try {
            s.setTcpNoDelay(true);
            s.connect(new InetSocketAddress(info.getIp(), info.getPort()),
                    options.getConnectTimeoutSecond() * 1000);
        } catch (IOException e) {
            close(s);
            synchronized (this) {
                connecting = false;
            }
            for (SocketActionAdapter r : receivers) {
                r.onSocketConnectionFailed(info, ACTION_CONNECTION_FAILED, e);
            }
            return;
        }
        synchronized (this) {
            dropError = null;
            socket = s;
            connecting = false;
        }
        for (SocketActionAdapter r : receivers) {
            r.onSocketIOThreadStart(ACTION_READ_THREAD);
        }
        for (SocketActionAdapter r : receivers) {
            r.onSocketConnectionSuccess(info, ACTION_CONNECTION_SUCCESS);
        }
        Exception error;
        try {
            DataInputStream in = new DataInputStream(s.getInputStream());
            while (true) {
                IReaderProtocol protocol = options.getReaderProtocol();
                byte[] head = new byte[protocol.getHeaderLength()];
                in.readFully(head);
                int length = protocol.getBodyLength(head, options.getReadByteOrder());
                if (length < 0) {
                    throw new IOException("negative body length " + length);
                }
                byte[] body = new byte[length];
                in.readFully(body);
                OriginalData data = new OriginalData(head, body);
                for (SocketActionAdapter r : receivers) {
                    r.onSocketReadResponse(info, ACTION_READ_RESPONSE, data);
                }
            }
        } catch (Exception e) {
            error = e;
        }
        close(s);
        synchronized (this) {
            if (socket == s) {
                socket = null;
            }
        }
        pulseManager.dead();
        if (closedByUser == s) {
            error = null;
        } else if (dropError != null) {
            error = dropError;
        }
        for (SocketActionAdapter r : receivers) {
            r.onSocketIOThreadShutdown(ACTION_READ_THREAD, error);
        }
        for (SocketActionAdapter r : receivers) {
            r.onSocketDisconnection(info, ACTION_DISCONNECTION, error);
        }
    }

    private static void close(Socket s) {
        try {
            s.close();
        } catch (IOException ignored) {
        }
    }
}
