package com.xuhao.didi.socket.client.sdk.client.connection;

import com.xuhao.didi.core.iocore.interfaces.IPulseSendable;

import java.io.IOException;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for OkSocket (no registry serves it; see README, Stand-ins): the heartbeat of a
 * connection. pulse() sends the pulse at once and then on the options' period; each reply the
 * caller receives is reported with feed(). When more pulses than the options allow go unfed, the
 * connection is dropped with an error.
 */
public class PulseManager {
    private final SocketConnectionManager manager;
    private final AtomicInteger unfed = new AtomicInteger();
    private volatile IPulseSendable sendable;
    private ScheduledExecutorService timer;

    PulseManager(SocketConnectionManager manager) {
        this.manager = manager;
    }

    public PulseManager setPulseSendable(IPulseSendable sendable) {
        this.sendable = sendable;
        return this;
    }

    public synchronized void pulse() {
        dead();
        long period = manager.options().getPulseFrequency();
        timer = Executors.newSingleThreadScheduledExecutor(r -> {
            Thread t = new Thread(r, "OkSocket pulse");
            t.setDaemon(true);
            return t;
        });
        timer.scheduleWithFixedDelay(this::beat, 0, period, TimeUnit.MILLISECONDS);
    }

    /** Sends one pulse now, outside the period. */
    public void trigger() {
        IPulseSendable s = sendable;
        if (s != null && manager.isConnect()) {
            manager.send(s);
        }
    }

    public void feed() {
        unfed.set(0);
    }

    synchronized void dead() {
        if (timer != null) {
            timer.shutdownNow();
            timer = null;
        }
        unfed.set(0);
    }

    private void beat() {
        if (!manager.isConnect()) {
            return;
        }
        if (unfed.incrementAndGet() > manager.options().getPulseFeedLoseTimes()) {
            manager.drop(new IOException("pulse not answered"));
            return;
        }
        trigger();
    }
}
