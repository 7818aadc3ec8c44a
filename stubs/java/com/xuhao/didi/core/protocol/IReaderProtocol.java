package com.xuhao.didi.core.protocol;

import java.nio.ByteOrder;

/**
 * Stand-in for OkSocket (no registry serves it; see README, Stand-ins): how frames are cut from
 * the stream. The reader reads getHeaderLength() bytes, then as many body bytes as
 * getBodyLength(header, order) answers.
 */
public interface IReaderProtocol {
    int getHeaderLength();

    int getBodyLength(byte[] header, ByteOrder byteOrder);
}
