package com.rennerel.mobileplatform.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.provider.Settings;

import com.rennerel.mobileplatform.config.MPGlobalData;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPInputStream;

public class CommonUtils {
	private static final String PREFS = "common";
	private static final String KEY_GLOBAL_PLATFORM = "global_platform";

	/** Reads the stream to its end and returns all its bytes. The stream is not closed. */
	public static byte[] readFromStream(InputStream is) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		while ((n = is.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	/**
	 * Inflates gzip data, as the servers send it. Returns null when the data is not valid gzip, so
	 * that a caller never takes broken data for an empty message.
	 */
	public static byte[] unZipByte(byte[] data) {
		try (GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(data))) {
			return readFromStream(in);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/** unZipByte as UTF-8 text; null when the data is not valid gzip. */
	public static String unZipByteToString(byte[] data) {
		byte[] bytes = unZipByte(data);
		return bytes == null ? null : new String(bytes, StandardCharsets.UTF_8);
	}

	/**
	 * A RakNet GUID is an unsigned 64-bit number that travels in a Java long: this gives its
	 * value, so -1 becomes 2^64 - 1.
	 */
	public static BigInteger RaknetLongToBig(long value) {
		BigInteger big = BigInteger.valueOf(value);
		return value >= 0 ? big : big.add(BigInteger.ONE.shiftLeft(64));
	}

	/** The device's ANDROID_ID, or "" when the system has none. */
	public static String getAndroidId(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		return id == null ? "" : id;
	}

	/**
	 * The game platform that another screen chose for the main screen's game tab, kept in the
	 * app's preferences; -1 when none is chosen.
	 */
	public static int GetGlobalPlatform(Context context) {
		return Prefs(context).getInt(KEY_GLOBAL_PLATFORM, -1);
	}

	public static void SetGlobalPlatform(Context context, int platform) {
		Prefs(context).edit().putInt(KEY_GLOBAL_PLATFORM, platform).apply();
	}

	private static SharedPreferences Prefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	/** The address with the player's uid and game token added as the parameters userid and token. */
	public static String UriAddUserParams(String uri) {
		return Uri.parse(uri).buildUpon()
				.appendQueryParameter("userid", String.valueOf(MPGlobalData.mUid))
				.appendQueryParameter("token", MPGlobalData.mToken)
				.build().toString();
	}
}
