package com.rennerel.mobileplatform.chat;

import com.rennerel.mobileplatform.config.MPGlobalData;

/**
 * The chat messages that wait in MPGlobalData.chatNtfList for a screen to show them.
 */
public class ChatManager {
	/** Drops every waiting message, so that a room starts without the chat of the one before. */
	public static void Clear() {
		synchronized (MPGlobalData.chatNtfList) {
			MPGlobalData.chatNtfList.clear();
		}
	}
}
