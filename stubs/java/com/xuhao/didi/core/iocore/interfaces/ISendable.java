package com.xuhao.didi.core.iocore.interfaces;

/**
 * Stand-in for OkSocket (no registry serves it; see README, Stand-ins): something that can be
 * written to the socket. parse() gives the bytes that go out, framing included.
 */
public interface ISendable {
    byte[] parse();
}
