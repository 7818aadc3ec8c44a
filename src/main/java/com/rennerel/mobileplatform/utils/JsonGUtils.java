package com.rennerel.mobileplatform.utils;

import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;
import com.google.protobuf.MessageOrBuilder;
import com.google.protobuf.util.JsonFormat;
import com.rennerel.base.LogG;

/**
 * Protobuf messages as JSON, the form in which the emulator core reads and writes them. Field
 * names are those of the .proto files (lowerCamelCase is accepted too when reading); JSON fields
 * that the message does not know are skipped.
 */
public class JsonGUtils {
	private static final String TAG = "JsonGUtils";

	/**
	 * Merges the JSON object's fields into the builder. Returns false, and logs, when the text is
	 * not JSON of that message; the builder then holds whatever was merged before the error.
	 */
	public static boolean JsonToProtobuf(String json, Message.Builder builder) {
		try {
			JsonFormat.parser().ignoringUnknownFields().merge(json, builder);
			return true;
		} catch (InvalidProtocolBufferException e) {
			LogG.e(TAG, "JsonToProtobuf failed: " + e.getMessage());
			return false;
		}
	}

	/** The message as JSON, default values included; "" when it cannot be written. */
	public static String ProtobufToJson(MessageOrBuilder message) {
		try {
			return JsonFormat.printer().preservingProtoFieldNames().includingDefaultValueFields().print(message);
		} catch (InvalidProtocolBufferException e) {
			LogG.e(TAG, "ProtobufToJson failed: " + e.getMessage());
			return "";
		}
	}
}
