package com.rennerel.mobileplatform.binding;

/**
 * Pixel format of the frame buffer the native core hands to Native.dumpVideo. The native side
 * reports the ordinal.
 */
public enum PixelFormat {
  PF_RGB565,
  PF_XRGB8888;

  public static PixelFormat swigToEnum(int swigValue) {
    PixelFormat[] values = values();
    if (swigValue >= 0 && swigValue < values.length) {
      return values[swigValue];
    }
    throw new IllegalArgumentException("No enum " + PixelFormat.class + " with value " + swigValue);
  }
}
