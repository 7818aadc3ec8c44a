package com.opensource.svgaplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Stand-in for SVGAPlayer's parser (a renderer that no registry serves; see README, Stand-ins):
 * it reads the named asset on a worker thread and completes on the main thread with the file's
 * bytes, or reports an error when the asset cannot be read. It decodes no animation.
 */
public class SVGAParser {
    private final Context context;

    public SVGAParser(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public interface ParseCompletion {
        void onComplete(SVGAVideoEntity videoItem);

        void onError();
    }

    /** playCallback is not used by this stand-in. */
    public void decodeFromAssets(final String name, final ParseCompletion callback, Object playCallback) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            byte[] data;
            try (InputStream in = context.getAssets().open(name)) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
                data = out.toByteArray();
            } catch (IOException e) {
                data = null;
            }
            final byte[] result = data;
            main.post(() -> {
                if (callback == null) {
                    return;
                }
                if (result == null) {
                    callback.onError();
                } else {
                    callback.onComplete(new SVGAVideoEntity(result));
                }
            });
        }, "SVGAParser").start();
    }
}
