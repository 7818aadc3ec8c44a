package com.opensource.svgaplayer;

/**
 * Stand-in for SVGAPlayer's animation (a renderer that no registry serves; see README,
 * Stand-ins): it keeps the bytes of the animation file as read, and decodes nothing.
 */
public class SVGAVideoEntity {
    private final byte[] data;

    SVGAVideoEntity(byte[] data) {
        this.data = data;
    }

    byte[] getData() {
        return data;
    }
}
