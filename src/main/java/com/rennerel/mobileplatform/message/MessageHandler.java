package com.rennerel.mobileplatform.message;

public interface MessageHandler {
    boolean HandleMessage(String message, Object param1, Object param2);
}
