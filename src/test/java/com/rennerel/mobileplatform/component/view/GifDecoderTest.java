/*
 * Checks that GifDecoder reads a two-frame GIF written in memory by the ImageIO GIF writer. Every
 * pixel of each decoded bitmap must match colorOf of the palette index that index chose for it,
 * and each delay must come back in milliseconds. The first frame is interlaced and the second is
 * not, and the palette uses all 256 entries, so decoding has to handle both row orders and
 * full-width LZW codes. A byte stream that starts as a PNG must give a format error and no frames.
 */
package com.rennerel.mobileplatform.component.view;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;

import java.awt.image.BufferedImage;
import java.awt.image.IndexColorModel;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.metadata.IIOMetadataNode;
import javax.imageio.stream.ImageOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GifDecoderTest {
    /**
     * The size of both frames, which each decoded bitmap must match.
     */
    private static final int W = 61, H = 37;

    /** 256 distinct colours, so the LZW codes grow to 12 bits and the table is cleared. */
    private static int colorOf(int index) {
        // The blue byte 255 - index alone differs for each index, so all 256 colours are distinct;
        // for example, index 1 gives 0xFF255BFE.
        return 0xFF000000 | ((index * 37 & 0xFF) << 16) | ((index * 91 & 0xFF) << 8) | (255 - index);
    }

    private static BufferedImage frame(int shift) {
        // The palette is built from colorOf, so a pixel with index i must decode to colorOf(i).
        byte[] r = new byte[256], g = new byte[256], b = new byte[256];
        for (int i = 0; i < 256; i++) {
            int c = colorOf(i);
            // Each cast keeps the low byte of the shifted colour, which is that channel's value.
            r[i] = (byte) (c >> 16);
            g[i] = (byte) (c >> 8);
            b[i] = (byte) c;
        }
        BufferedImage img = new BufferedImage(W, H, BufferedImage.TYPE_BYTE_INDEXED, new IndexColorModel(8, 256, r, g, b));
        for (int y = 0; y < H; y++) {
            for (int x = 0; x < W; x++) {
                // Each pixel gets a palette index from index, so the expected colour can be
                // computed again during the check.
                img.getRaster().setSample(x, y, 0, index(x, y, shift));
            }
        }
        return img;
    }

    private static int index(int x, int y, int shift) {
        // Masked to 0..255 so it stays a valid palette index; for example, x 1, y 2 and shift 0
        // give 7 + 52 + 2 = 61, and the second frame's shift of 100 makes it 161.
        return (x * 7 + y * y * 13 + shift + (x * y) % 5) & 0xFF;
    }

    private static byte[] twoFrameGif() throws Exception {
        ImageWriter writer = ImageIO.getImageWritersByFormatName("gif").next();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Closing the image stream before toByteArray pushes its buffered bytes into out.
        try (ImageOutputStream ios = ImageIO.createImageOutputStream(out)) {
            writer.setOutput(ios);
            // No stream metadata is given, so the writer uses its defaults.
            writer.prepareWriteSequence(null);
            int[] delays = {20, 7};  // hundredths of a second
            for (int f = 0; f < 2; f++) {
                BufferedImage img = frame(f * 100);
                ImageWriteParam param = writer.getDefaultWriteParam();
                // the first frame interlaced, the second not
                param.setProgressiveMode(f == 0 ? ImageWriteParam.MODE_DEFAULT : ImageWriteParam.MODE_DISABLED);
                // Starts from the writer's default image metadata, so only the control block added
                // below differs.
                IIOMetadata meta = writer.getDefaultImageMetadata(new ImageTypeSpecifier(img), param);
                String format = meta.getNativeMetadataFormatName();
                IIOMetadataNode root = (IIOMetadataNode) meta.getAsTree(format);
                // The control block sets each frame's delay; with the transparency flag off, index
                // 0 is opaque and every pixel keeps alpha 0xFF.
                IIOMetadataNode gce = new IIOMetadataNode("GraphicControlExtension");
                gce.setAttribute("disposalMethod", "none");
                gce.setAttribute("userInputFlag", "FALSE");
                gce.setAttribute("transparentColorFlag", "FALSE");
                gce.setAttribute("delayTime", Integer.toString(delays[f]));
                gce.setAttribute("transparentColorIndex", "0");
                root.appendChild(gce);
                // Writing the tree back is what applies the added control block to the frame's
                // metadata.
                meta.setFromTree(format, root);
                writer.writeToSequence(new IIOImage(img, null, meta), param);
            }
            // Ends the sequence, which closes the GIF stream.
            writer.endWriteSequence();
        }
        return out.toByteArray();
    }

    @Test
    public void decodesEveryFrameWithItsPixelsAndDelay() throws Exception {
        GifDecoder decoder = new GifDecoder();
        int status = decoder.read(new ByteArrayInputStream(twoFrameGif()));

        assertEquals(GifDecoder.STATUS_OK, status);
        assertEquals(2, decoder.getFrameCount());
        // The stored delay of 20 hundredths of a second comes back as 200 ms.
        assertEquals(200, decoder.getDelay(0));
        assertEquals(70, decoder.getDelay(1));
        for (int f = 0; f < 2; f++) {
            Bitmap bitmap = decoder.getFrame(f);
            assertEquals(W, bitmap.getWidth());
            assertEquals(H, bitmap.getHeight());
            for (int y = 0; y < H; y++) {
                for (int x = 0; x < W; x++) {
                    assertEquals("frame " + f + " at " + x + "," + y,
                            colorOf(index(x, y, f * 100)), bitmap.getPixel(x, y));
                }
            }
        }
    }

    @Test
    public void dataThatIsNoGifGivesNoFrames() {
        GifDecoder decoder = new GifDecoder();
        // The bytes begin with a PNG signature instead of a GIF header.
        int status = decoder.read(new ByteArrayInputStream(new byte[] {(byte) 0x89, 'P', 'N', 'G', 0, 0, 0, 0}));

        assertEquals(GifDecoder.STATUS_FORMAT_ERROR, status);
        assertEquals(0, decoder.getFrameCount());
    }
}
