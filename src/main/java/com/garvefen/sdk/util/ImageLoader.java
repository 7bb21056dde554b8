/*
 * Sets an ImageView either from a resource id, or from an http(s) URL downloaded on a background
 * daemon thread that posts the decoded bitmap back to the main thread.
 */
package com.garvefen.sdk.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

/**
 * 图片加载：本地资源ID，或在后台线程下载的http图片
 */
public class ImageLoader {
    private static final String TAG = "ImageLoader";

    public static void display(ImageView imageView, int resId) {
        imageView.setImageResource(resId);
    }

    public static void display(ImageView imageView, String url) {
        // Also matches https; an empty URL or any other scheme leaves the image unchanged.
        if (TextUtils.isEmpty(url) || !url.startsWith("http")) {
            return;
        }
        Thread thread = new Thread(() -> {
            try (InputStream in = new URL(url).openStream()) {
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                MainThreadUtil.runOnMainThread(null, () -> imageView.setImageBitmap(bitmap));
            } catch (Exception e) {
                // Errors are only logged, and the view keeps its current image.
                Logger.error(TAG, url + ": " + e.getMessage());
            }
        });
        thread.setDaemon(true);
        thread.start();
    }
}
