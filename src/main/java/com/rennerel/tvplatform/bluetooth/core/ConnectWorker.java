/*
 * Runs one client connection on its own thread. run connects, passes each received line to the
 * callback, then closes the socket and reports the loss. Other threads call write and cancel, so
 * the state they share is volatile.
 */
package com.rennerel.tvplatform.bluetooth.core;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * One RFCOMM client connection: connects to the device, then reads its messages, one a line, until
 * the connection ends.
 */
public class ConnectWorker extends Thread {
    public interface Callback {
        void onMessage(String address, String message);

        void onLost(String address);
    }

    private final String address;
    private final UUID uuid;
    private final Callback callback;
    private volatile BluetoothSocket socket;
    private volatile OutputStream out;
    private volatile boolean cancelled;

    public ConnectWorker(String address, UUID uuid, Callback callback) {
        super("ConnectWorker-" + address);
        this.address = address;
        this.uuid = uuid;
        this.callback = callback;
    }

    @Override
    public void run() {
        try {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            BluetoothDevice device = adapter.getRemoteDevice(address);
            adapter.cancelDiscovery();
            BluetoothSocket s = device.createRfcommSocketToServiceRecord(uuid);
            socket = s;
            // If cancel ran before socket was set, it found nothing to close. This check stops the
            // connect it would otherwise miss.
            if (cancelled) {
                throw new IOException("cancelled");
            }
            s.connect();
            // out is set only after connect succeeds, so write returns false until then.
            out = s.getOutputStream();
            BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
            // A null line means the peer closed the stream.
            for (String line; (line = in.readLine()) != null; ) {
                callback.onMessage(address, line);
            }
        } catch (IOException | RuntimeException e) {
            // the connection failed or ended
        }
        // Closing here frees the socket on each exit path before onLost is called.
        cancel();
        callback.onLost(address);
    }

    public boolean write(String message) {
        OutputStream o = out;
        if (o == null) {
            return false;
        }
        try {
            // Each message goes as one UTF-8 line, as run reads them.
            o.write((message + "\n").getBytes(StandardCharsets.UTF_8));
            o.flush();
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public void cancel() {
        cancelled = true;
        BluetoothSocket s = socket;
        // Clearing out first makes later writes return false at once.
        socket = null;
        out = null;
        if (s != null) {
            try {
                s.close();
            } catch (IOException ignored) {
            }
        }
    }
}
