package com.rennerel.mobileplatform.networkG;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * The one OkHttpClient that every HttpTaskG request goes through, so they share its connection
 * pool. Connect times out after 5 s, reads and writes after 10 s.
 */
public class OkHttpSingleton {
    private static OkHttpClient instance_;

    public static synchronized OkHttpClient getInstance() {
        if (instance_ == null) {
            instance_ = new OkHttpClient.Builder()
                    .connectTimeout(5, TimeUnit.SECONDS)
                    .readTimeout(10, TimeUnit.SECONDS)
                    .writeTimeout(10, TimeUnit.SECONDS)
                    .build();
        }
        return instance_;
    }

    private OkHttpSingleton() {
    }
}
