package com.rennerel.mobileplatform.utils;

import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digests as the app compares them: lower-case hex, 32 characters.
 */
public class MD5Utils {
	private static final char[] HEX = "0123456789abcdef".toCharArray();

	private static MessageDigest NewDigest() {
		try {
			return MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Reads the stream to its end, without closing it, and returns the 16-byte digest. */
	public static byte[] GetMD5Byte(InputStream is) throws IOException {
		MessageDigest md = NewDigest();
		byte[] buffer = new byte[8192];
		int n;
		while ((n = is.read(buffer)) > 0) {
			md.update(buffer, 0, n);
		}
		return md.digest();
	}

	public static String GetHex(byte[] bytes) {
		char[] out = new char[bytes.length * 2];
		for (int i = 0; i < bytes.length; i++) {
			out[i * 2] = HEX[(bytes[i] >> 4) & 0x0f];
			out[i * 2 + 1] = HEX[bytes[i] & 0x0f];
		}
		return new String(out);
	}

	public static String GetMD5String(byte[] data) {
		return GetHex(NewDigest().digest(data));
	}

	/**
	 * Digest of the whole file, and the stream is closed. A read error gives "", which matches no
	 * digest, so the file counts as changed.
	 */
	public static String GetMD5String(InputStream is) {
		try {
			return GetHex(GetMD5Byte(is));
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
