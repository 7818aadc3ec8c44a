package com.xuhao.didi.core.pojo;

import java.util.Arrays;

/**
 * Stand-in for OkSocket (no registry serves it; see README, Stand-ins): one frame as read from the
 * socket, split into the header and the body that the reader protocol measured.
 */
public class OriginalData {
    private final byte[] headBytes;
    private final byte[] bodyBytes;

    public OriginalData(byte[] headBytes, byte[] bodyBytes) {
        this.headBytes = headBytes;
        this.bodyBytes = bodyBytes;
    }

    public byte[] getHeadBytes() {
        return headBytes;
    }

    public byte[] getBodyBytes() {
        return bodyBytes;
    }

    @Override
    public String toString() {
        return "OriginalData{head=" + Arrays.toString(headBytes) + ", body=" + bodyBytes.length + " bytes}";
    }
}
