/*
 * Checks MD5Utils.GetMD5String on file streams. The result must equal the 32-digit lower-case hex
 * MD5 of the file's bytes and must change when one byte changes. The stream must also be closed
 * afterwards, so the file can then be deleted.
 */
package com.rennerel.mobileplatform.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * RomUtils checks a downloaded ROM or save by comparing MD5Utils.GetMD5String(new
 * FileInputStream(path)), exactly, with the lower-case MD5 that the config gives, and then may
 * delete the file.
 */
public class MD5UtilsTest {
    /**
     * Creates fresh files for each test and deletes them when it ends.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void fileDigestIsTheConfigsLowerCaseHex() throws Exception {
        File small = folder.newFile("kof97.fs");
        Files.write(small.toPath(), "hello".getBytes(StandardCharsets.UTF_8));
        assertEquals("5d41402abc4b2a76b9719d911017c592", MD5Utils.GetMD5String(new FileInputStream(small)));

        byte[] rom = new byte[100003];
        // The int product is cut to its low byte, so i = 9 gives 279, which is stored as 23.
        for (int i = 0; i < rom.length; i++) rom[i] = (byte) (i * 31);
        StringBuilder expected = new StringBuilder();
        // Computes the expected digest independently with MessageDigest; %02x keeps leading zeros,
        // so byte 0x0a becomes "0a".
        for (byte b : MessageDigest.getInstance("MD5").digest(rom)) expected.append(String.format("%02x", b));
        File big = folder.newFile("kof97.zip");
        Files.write(big.toPath(), rom);
        assertEquals(expected.toString(), MD5Utils.GetMD5String(new FileInputStream(big)));

        rom[50000]++;
        Files.write(big.toPath(), rom);
        assertNotEquals(expected.toString(), MD5Utils.GetMD5String(new FileInputStream(big)));
    }

    @Test
    public void fileIsClosedSoItCanBeDeleted() throws Exception {
        File save = folder.newFile("kof97_1.fs");
        Files.write(save.toPath(), new byte[10]);
        FileInputStream in = new FileInputStream(save);
        MD5Utils.GetMD5String(in);
        // Reading a closed FileInputStream throws IOException, so this passes only if GetMD5String
        // closed the stream.
        assertThrows(IOException.class, in::read);
    }
}
