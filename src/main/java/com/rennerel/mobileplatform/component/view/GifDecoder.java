package com.rennerel.mobileplatform.component.view;

import android.graphics.Bitmap;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Decodes every frame of a GIF (87a/89a) into full-size bitmaps for AnimatedGifDrawable: colour
 * tables, graphic control extensions (delay, transparency, disposal), interlaced images and the
 * variable-length LZW codes. read returns STATUS_OK, or STATUS_FORMAT_ERROR / STATUS_OPEN_ERROR
 * with the frames decoded so far.
 */
public class GifDecoder {
    public static final int STATUS_OK = 0;
    public static final int STATUS_FORMAT_ERROR = 1;
    public static final int STATUS_OPEN_ERROR = 2;

    private static final int MAX_LZW_BITS = 12;
    /** Delay used when a frame gives none, in ms. */
    private static final int DEFAULT_DELAY = 100;

    private static class Frame {
        Bitmap image;
        int delay;
    }

    private InputStream in;
    private int status;

    private int width;
    private int height;
    private int[] globalTable;
    private int bgIndex;

    // graphic control extension of the next image
    private int dispose;
    private boolean transparency;
    private int transIndex;
    private int delay;

    // the canvas the frames are composed on, and what the last frame's disposal restores
    private int[] canvas;
    private int[] previousCanvas;
    private int lastDispose;
    private int lastX, lastY, lastW, lastH;
    private int lastBgColor;

    private final byte[] block = new byte[256];
    private int blockSize;

    private final ArrayList<Frame> frames = new ArrayList<Frame>();

    public int read(InputStream is) {
        frames.clear();
        status = STATUS_OK;
        if (is == null) {
            status = STATUS_OPEN_ERROR;
            return status;
        }
        in = is instanceof BufferedInputStream ? is : new BufferedInputStream(is);
        try {
            readHeader();
            if (status == STATUS_OK) {
                readContents();
            }
        } catch (IOException e) {
            status = STATUS_FORMAT_ERROR;
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                // nothing to release
            }
        }
        return status;
    }

    public int getFrameCount() {
        return frames.size();
    }

    public Bitmap getFrame(int n) {
        if (n < 0 || n >= frames.size()) {
            return null;
        }
        return frames.get(n).image;
    }

    /** Display time of frame n in milliseconds, or -1 for no such frame. */
    public int getDelay(int n) {
        if (n < 0 || n >= frames.size()) {
            return -1;
        }
        return frames.get(n).delay;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    private int read() throws IOException {
        int b = in.read();
        if (b < 0) {
            throw new IOException("unexpected end of GIF data");
        }
        return b;
    }

    private int readShort() throws IOException {
        int lo = read();
        return lo | (read() << 8);
    }

    /** Reads one data sub-block into block; returns its size (0 ends a block sequence). */
    private int readBlock() throws IOException {
        blockSize = read();
        int n = 0;
        while (n < blockSize) {
            int count = in.read(block, n, blockSize - n);
            if (count < 0) {
                throw new IOException("unexpected end of GIF data");
            }
            n += count;
        }
        return blockSize;
    }

    private void skipBlocks() throws IOException {
        while (readBlock() > 0) {
            // skip
        }
    }

    private int[] readColorTable(int size) throws IOException {
        int[] table = new int[256];
        for (int i = 0; i < size; i++) {
            int r = read();
            int g = read();
            int b = read();
            table[i] = 0xFF000000 | (r << 16) | (g << 8) | b;
        }
        return table;
    }

    private void readHeader() throws IOException {
        StringBuilder id = new StringBuilder();
        for (int i = 0; i < 6; i++) {
            id.append((char) read());
        }
        if (!id.toString().startsWith("GIF")) {
            status = STATUS_FORMAT_ERROR;
            return;
        }
        width = readShort();
        height = readShort();
        int packed = read();
        bgIndex = read();
        read(); // pixel aspect ratio
        if ((packed & 0x80) != 0) {
            globalTable = readColorTable(2 << (packed & 7));
        }
        if (width <= 0 || height <= 0) {
            status = STATUS_FORMAT_ERROR;
            return;
        }
        canvas = new int[width * height];
    }

    private void readContents() throws IOException {
        while (status == STATUS_OK) {
            int code = in.read();
            switch (code) {
                case 0x2C: // image descriptor
                    readImage();
                    break;
                case 0x21: // extension
                    if (read() == 0xF9) {
                        readGraphicControl();
                    } else {
                        skipBlocks();
                    }
                    break;
                case 0x3B: // trailer
                case -1:   // a missing trailer still ends the file
                    return;
                case 0x00:
                    break;
                default:
                    status = STATUS_FORMAT_ERROR;
            }
        }
    }

    private void readGraphicControl() throws IOException {
        readBlock();
        if (blockSize >= 4) {
            int packed = block[0] & 0xFF;
            dispose = (packed >> 2) & 7;
            transparency = (packed & 1) != 0;
            delay = ((block[1] & 0xFF) | ((block[2] & 0xFF) << 8)) * 10;
            transIndex = block[3] & 0xFF;
        }
        skipBlocks();
    }

    private void readImage() throws IOException {
        int ix = readShort();
        int iy = readShort();
        int iw = readShort();
        int ih = readShort();
        int packed = read();
        boolean interlace = (packed & 0x40) != 0;
        int[] table = globalTable;
        if ((packed & 0x80) != 0) {
            table = readColorTable(2 << (packed & 7));
        }
        if (table == null) {
            status = STATUS_FORMAT_ERROR;
            return;
        }
        byte[] pixels = decodeImageData(iw * ih);

        disposePrevious();
        if (dispose == 3) {
            previousCanvas = canvas.clone();
        }

        // The background colour, used by disposal 2, is transparent when the image's
        // transparent index is the background index.
        int bg = globalTable != null ? globalTable[bgIndex] : 0;
        if (transparency && transIndex == bgIndex) {
            bg = 0;
        }

        int pass = 1;
        int inc = 8;
        int line = 0;
        for (int i = 0; i < ih; i++) {
            int row = i;
            if (interlace) {
                if (line >= ih) {
                    pass++;
                    switch (pass) {
                        case 2: line = 4; break;
                        case 3: line = 2; inc = 4; break;
                        case 4: line = 1; inc = 2; break;
                        default: break;
                    }
                }
                row = line;
                line += inc;
            }
            int y = iy + row;
            if (y >= height) {
                continue;
            }
            int src = i * iw;
            for (int j = 0; j < iw; j++) {
                int x = ix + j;
                if (x >= width) {
                    break;
                }
                int index = pixels[src + j] & 0xFF;
                if (transparency && index == transIndex) {
                    continue;
                }
                canvas[y * width + x] = table[index];
            }
        }

        Frame frame = new Frame();
        frame.image = Bitmap.createBitmap(canvas, width, height, Bitmap.Config.ARGB_8888);
        frame.delay = delay > 0 ? delay : DEFAULT_DELAY;
        frames.add(frame);

        lastDispose = dispose;
        lastX = ix;
        lastY = iy;
        lastW = iw;
        lastH = ih;
        lastBgColor = bg;
        // a graphic control extension applies to the next image only
        dispose = 0;
        transparency = false;
        delay = 0;
    }

    /** Applies the disposal method of the previous frame to the canvas. */
    private void disposePrevious() {
        if (lastDispose == 2) {
            for (int y = lastY; y < lastY + lastH && y < height; y++) {
                for (int x = lastX; x < lastX + lastW && x < width; x++) {
                    canvas[y * width + x] = lastBgColor;
                }
            }
        } else if (lastDispose == 3 && previousCanvas != null) {
            canvas = previousCanvas;
        }
        previousCanvas = null;
        lastDispose = 0;
    }

    /** Decodes the LZW data that follows an image descriptor into npix colour indexes. */
    private byte[] decodeImageData(int npix) throws IOException {
        byte[] pixels = new byte[npix];
        short[] prefix = new short[1 << MAX_LZW_BITS];
        byte[] suffix = new byte[1 << MAX_LZW_BITS];
        byte[] stack = new byte[(1 << MAX_LZW_BITS) + 1];

        int dataSize = read();
        int clear = 1 << dataSize;
        int endOfInfo = clear + 1;
        int available = clear + 2;
        int oldCode = -1;
        int codeSize = dataSize + 1;
        int codeMask = (1 << codeSize) - 1;
        for (int code = 0; code < clear; code++) {
            prefix[code] = 0;
            suffix[code] = (byte) code;
        }

        int datum = 0;
        int bits = 0;
        int count = 0;
        int bi = 0;
        int first = 0;
        int top = 0;
        int pi = 0;
        boolean ended = false;

        while (pi < npix) {
            if (top == 0) {
                if (bits < codeSize) {
                    if (count == 0) {
                        count = readBlock();
                        if (count <= 0) {
                            ended = true;
                            break;
                        }
                        bi = 0;
                    }
                    datum += (block[bi] & 0xFF) << bits;
                    bits += 8;
                    bi++;
                    count--;
                    continue;
                }
                int code = datum & codeMask;
                datum >>= codeSize;
                bits -= codeSize;

                if (code > available || code == endOfInfo) {
                    break;
                }
                if (code == clear) {
                    codeSize = dataSize + 1;
                    codeMask = (1 << codeSize) - 1;
                    available = clear + 2;
                    oldCode = -1;
                    continue;
                }
                if (oldCode == -1) {
                    stack[top++] = suffix[code];
                    oldCode = code;
                    first = code;
                    continue;
                }
                int inCode = code;
                if (code == available) {
                    // the code being defined: old string plus its own first character
                    stack[top++] = (byte) first;
                    code = oldCode;
                }
                while (code > clear) {
                    stack[top++] = suffix[code];
                    code = prefix[code];
                }
                first = suffix[code] & 0xFF;
                stack[top++] = (byte) first;

                if (available < (1 << MAX_LZW_BITS)) {
                    prefix[available] = (short) oldCode;
                    suffix[available] = (byte) first;
                    available++;
                    if ((available & codeMask) == 0 && available < (1 << MAX_LZW_BITS)) {
                        codeSize++;
                        codeMask += available;
                    }
                }
                oldCode = inCode;
            }
            top--;
            pixels[pi++] = stack[top];
        }
        // the rest of the image's data blocks, up to the terminator
        if (!ended) {
            skipBlocks();
        }
        return pixels;
    }
}
