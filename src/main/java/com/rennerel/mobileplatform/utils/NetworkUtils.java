/*
 * Helpers for the wire protocol: length-prefixed GBK strings and raw bytes read from or written to
 * a ByteBuffer, conversions between dotted IPv4 strings and integers in either byte order, and
 * unsigned views of signed primitives. It also rebuilds JSON messages that were split on '|'. The
 * ByteBuffer helpers advance the buffer's position and use its byte order for the length prefix.
 */
package com.rennerel.mobileplatform.utils;

import java.io.UnsupportedEncodingException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Enumeration;

import org.json.JSONException;
import org.json.JSONObject;

public class NetworkUtils {

    // 以gbk编码写入字符串，前置short长度
    public static void WriteStringGBK(ByteBuffer bb, String str) {
        try {
            byte[] bs = str.getBytes("gbk");
            // The length is the GBK byte count, not the character count, and is written as a
            // signed short; ReadStringGBK or ReadBStr reads it back.
            bb.putShort((short) bs.length);
            bb.put(bs);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    public static String ReadStringGBK(ByteBuffer bb) {
        String ret = "";

        short length = bb.getShort();
        // A prefix that reads as negative, as any byte count above 32767 would, returns an empty
        // string; ReadBStr treats the same prefix as unsigned.
        if (length < 0)
            return ret;

        byte[] bs = new byte[length];
        bb.get(bs);

        try {
            ret = new String(bs, "gbk");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return ret;
    }

    public static String ReadStringGBKAll(ByteBuffer bb) {
        String ret = "";

        // Takes everything left in the buffer as one string with no prefix; an empty remainder
        // returns "" without touching the buffer.
        int length = bb.remaining();
        if (length == 0)
            return ret;

        byte[] bs = new byte[length];
        bb.get(bs);

        try {
            ret = new String(bs, "gbk");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return ret;
    }

    public static byte[] ReadBytesAll(ByteBuffer bb) {
        byte[] ret = new byte[bb.remaining()];
        bb.get(ret);
        return ret;
    }

    // inet address int型表示转点分十进制表示
    public static String IntToIp(int ipAddress) {
        String ret = String.format("%d.%d.%d.%d", (ipAddress & 0xFF), (ipAddress >> 8 & 0xFF), (ipAddress >> 16 & 0xFF), (ipAddress >> 24 & 0xFF));
        return ret;
    }

    public static String IntToIpLE(int ipAddress) {
        String ret = String.format("%d.%d.%d.%d", (ipAddress >> 24 & 0xFF), (ipAddress >> 16 & 0xFF), (ipAddress >> 8 & 0xFF), (ipAddress & 0xFF));
        return ret;
    }

    // 点分十进制IP转整数，第一段放在最低字节
    public static long IpToLong(String address) {
        // "null" is also accepted because getLocalIPAddress returns that string when it finds no
        // address.
        if (address == null || "null".equals(address)) {
            return 0;
        }

        long[] ip = new long[4];
        int next = address.indexOf(".");
        ip[0] = Long.parseLong(address.substring(0, next));
        int last = next + 1;
        next = address.indexOf(".", last);
        ip[1] = Long.parseLong(address.substring(last, next));

        last = next + 1;
        next = address.indexOf(".", last);
        ip[2] = Long.parseLong(address.substring(last, next));
        ip[3] = Long.parseLong(address.substring(next + 1));
        return (ip[3] << 24) + (ip[2] << 16) + (ip[1] << 8) + ip[0];
    }

    public static long IpToLongLE(String address) {
        long[] ip = new long[4];
        int next = address.indexOf(".");
        ip[0] = Long.parseLong(address.substring(0, next));
        int last = next + 1;
        next = address.indexOf(".", last);
        ip[1] = Long.parseLong(address.substring(last, next));

        last = next + 1;
        next = address.indexOf(".", last);
        ip[2] = Long.parseLong(address.substring(last, next));
        ip[3] = Long.parseLong(address.substring(next + 1));
        return (ip[0] << 24) + (ip[1] << 16) + (ip[2] << 8) + ip[3];
    }

    public static byte[] ReadBStr(ByteBuffer bb) {
        // The short prefix is widened as unsigned, so lengths up to 65535 can be read.
        byte[] res = new byte[getUnsignedShort(bb.getShort())];
        bb.get(res);
        return res;
    }

    public static String[] ProcessRecvMsg(String[] messages_array) {
        // Fragments are joined back with '|' until the accumulated text parses as a JSON object.
        // For example, if fragment A alone fails to parse and B completes it, one message "A|B"
        // results. Trailing fragments that never parse are dropped.
        ArrayList<String> ret = new ArrayList<String>();
        String temp = "";
        for (String message : messages_array) {
            String value = temp + message;
            try {
                new JSONObject(value);
                temp = "";
                ret.add(value);
            } catch (JSONException e) {
                value += "|";
                temp = value;
            }
        }
        return ret.toArray(new String[0]);
    }

    public static String getLocalIPAddress() throws SocketException {
        for (Enumeration<NetworkInterface> en = NetworkInterface
             .getNetworkInterfaces(); en.hasMoreElements(); ) {
            NetworkInterface intf = en.nextElement();
            for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                InetAddress inetAddress = enumIpAddr.nextElement();
                // Returns the first non-loopback IPv4 address in interface enumeration order; IPv6
                // addresses are skipped.
                if (!inetAddress.isLoopbackAddress()) {
                    if (inetAddress instanceof Inet4Address)
                        return inetAddress.getHostAddress();
                }
            }
        }
        return "null";
    }

    public static int getUnsignedByte(byte b) {
        return b & 0xff;
    }

    public static long getUnsignedInt(int i) {
        // Masking with 0xffffffffL maps a negative int to its unsigned value, so -1 becomes
        // 4294967295; the byte and short versions work the same way with 0xff and 0xffff.
        return (long) i & 0xffffffffL;
    }

    public static int getUnsignedShort(short s) {
        return (int) s & 0xffff;
    }
}
