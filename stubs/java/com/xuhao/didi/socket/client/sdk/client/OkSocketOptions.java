package com.xuhao.didi.socket.client.sdk.client;

import com.xuhao.didi.core.protocol.IReaderProtocol;

import java.nio.ByteOrder;

/**
 * Stand-in for OkSocket (no registry serves it; see README, Stand-ins): the settings of a
 * connection. The caller sets the reader protocol; the pulse is sent every 5 s, and a link whose
 * pulse goes unanswered (not fed) 5 times in a row is dropped.
 */
public class OkSocketOptions {
    private final IReaderProtocol readerProtocol;

    private OkSocketOptions(IReaderProtocol readerProtocol) {
        this.readerProtocol = readerProtocol;
    }

    public IReaderProtocol getReaderProtocol() {
        return readerProtocol;
    }

    /** Handed to the reader protocol with each header. */
    public ByteOrder getReadByteOrder() {
        return ByteOrder.BIG_ENDIAN;
    }

    public long getPulseFrequency() {
        return 5000;
    }

    public int getPulseFeedLoseTimes() {
        return 5;
    }

    public int getConnectTimeoutSecond() {
        return 3;
    }

    public static class Builder {
        private IReaderProtocol readerProtocol;

        public Builder setReaderProtocol(IReaderProtocol readerProtocol) {
            this.readerProtocol = readerProtocol;
            return this;
        }

        public OkSocketOptions build() {
            return new OkSocketOptions(readerProtocol);
        }
    }
}
