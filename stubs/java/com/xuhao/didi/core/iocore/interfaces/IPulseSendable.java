package com.xuhao.didi.core.iocore.interfaces;

/**
 * Stand-in for OkSocket (no registry serves it; see README, Stand-ins): the heartbeat that the
 * pulse manager sends on its period.
 */
public interface IPulseSendable extends ISendable {
}
