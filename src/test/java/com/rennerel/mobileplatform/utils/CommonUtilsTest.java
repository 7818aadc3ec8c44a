package com.rennerel.mobileplatform.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.zip.GZIPOutputStream;

import org.junit.Test;

/**
 * NetworkHttpG.DecodeHttpMsg unzips a reply that starts with "+" through CommonUtils.unZipByte
 * and parses the result as the reply message.
 */
public class CommonUtilsTest {
    private static byte[] reply() {
        byte[] message = new byte[20000];
        for (int i = 0; i < message.length; i++) message[i] = (byte) (i % 7 == 0 ? i : 0x3f);
        return message;
    }

    @Test
    public void gzippedReplyUnzipsToTheMessage() throws Exception {
        byte[] message = reply();
        ByteArrayOutputStream zipped = new ByteArrayOutputStream();
        try (GZIPOutputStream gzip = new GZIPOutputStream(zipped)) {
            gzip.write(message);
        }
        assertArrayEquals(message, CommonUtils.unZipByte(zipped.toByteArray()));
    }

    @Test
    public void brokenGzipGivesNoMessage() {
        // null, not an empty array: an empty array would parse as a reply with every field unset.
        byte[] cutShort = {0x1f, (byte) 0x8b, 8, 0, 0, 0, 0, 0, 0, 0, 1, 2, 3};
        assertNull(CommonUtils.unZipByte(Arrays.copyOf(reply(), 40)));
        assertNull(CommonUtils.unZipByte(cutShort));
    }
}
