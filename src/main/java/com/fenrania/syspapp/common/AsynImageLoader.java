/*
 * Puts a placeholder into an ImageView at once, fetches the image over HTTP on a new thread for
 * each call, and posts the decoded bitmap to the main looper to replace the placeholder. The
 * single instance holds the main-thread handler that every request shares.
 */
package com.fenrania.syspapp.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Shows a placeholder at once, downloads the image on a new thread, then shows it on the main
 * thread. A failed download leaves the placeholder.
 */
public class AsynImageLoader {
    private static AsynImageLoader instance;
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Creates the instance on the first call and returns that same instance on every later call.
     */
    public static AsynImageLoader getInstance() {
        if (instance == null) {
            instance = new AsynImageLoader();
        }
        return instance;
    }

    public void showImageAsyn(final ImageView imageView, final String url, int placeholderRes) {
        imageView.setImageResource(placeholderRes);
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = loadImage(url);
                // decodeStream returns null for data it cannot decode, and loadImage returns null
                // on any exception, so in both cases nothing is posted.
                if (bitmap != null) {
                    // Views may only be changed on the main thread, so the bitmap goes through the
                    // handler bound to the main looper.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            imageView.setImageBitmap(bitmap);
                        }
                    });
                }
            }
        }).start();
    }

    private Bitmap loadImage(String url) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            InputStream in = connection.getInputStream();
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            in.close();
            connection.disconnect();
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
