/*
 * Captures a View to a JPEG and publishes it to the device gallery, reporting the outcome through
 * a ResultCallback. saveScreenshot draws the view into an ARGB bitmap and writes it at quality 90
 * to a timestamped file in the app's external cache directory. It then hands that file to
 * saveImageToGallery. On Android Q and later the file is copied into a new MediaStore entry under
 * DCIM; on older versions it goes through MediaStore.Images.Media.insertImage followed by a
 * media-scan broadcast.
 */
package com.garvefen.sdk.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.FileUtils;
import android.provider.MediaStore;
import android.view.View;

import com.garvefen.sdk.callback.ResultCallback;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ScreenshotUtil {
    private static final String IMAGE_NAME_FORMAT = "Image%s.jpg";

    public static void saveScreenshot(Context context, View view, ResultCallback callback) {
        // A null view is reported through the callback rather than thrown.
        if (view == null) {
            callback.onError("");
            return;
        }

        try {
            view.setDrawingCacheEnabled(true);
            view.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

            // 设置缓存颜色为透明
            view.setDrawingCacheBackgroundColor(Color.TRANSPARENT);

            Bitmap bitmap = createViewBitmap(view);
            // The timestamp has one-second resolution, giving names of the form Image, then
            // year-month-day-hour-minute-second, then .jpg.
            String time = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.getDefault()).format(new Date());
            String imageName = String.format(IMAGE_NAME_FORMAT, time);
            File imageFile = new File(context.getExternalCacheDir(), imageName);
            // try-with-resources closes the stream before saveImageToGallery reads the file back.
            try (FileOutputStream fos = new FileOutputStream(imageFile)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
                fos.flush();
            }
            view.destroyDrawingCache();
            saveImageToGallery(context, imageFile, callback);

        } catch (Exception e) {
            e.printStackTrace();
            callback.onError("Exception:" + e.getMessage());
        }
    }

    /**
     * Renders the view at its current width and height. A view that has not been laid out has zero
     * size, Bitmap.createBitmap throws for that, and saveScreenshot's catch reports it as an
     * error.
     */
    private static Bitmap createViewBitmap(View view) {
        int w = view.getWidth();
        int h = view.getHeight();
        Logger.print("ScreenshotUtil","width: " + w  + " height: " + h);
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        // Re-applies the view's existing bounds before drawing, so draw uses its current position
        // and size.
        view.layout(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
        view.draw(canvas);
        return bmp;
    }

    public static void saveImageToGallery(Context context, File imageFile, ResultCallback callback) {
        // A missing file is reported before any MediaStore work is done.
        if (imageFile == null || !imageFile.exists()) {
            callback.onError("保存图片文件不存在！");
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Only the file name, not its path, becomes the gallery display name.
            String filePath = imageFile.getName();
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DISPLAY_NAME, filePath);
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/JPEG");
            // 保存到 DCIM 目录
            values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_DCIM);
            ContentResolver contentResolver = context.getContentResolver();
            Uri contentUri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

            // A null Uri from insert means no row was created, so the method reports an error and
            // writes nothing.
            if (contentUri == null) {
                callback.onError("");
                return;
            }

            try (OutputStream outputStream = contentResolver.openOutputStream(contentUri)) {
                if(outputStream == null){
                    callback.onError("图片流打开失败！");
                    return;
                }

                try (FileInputStream inputStream = new FileInputStream(imageFile)) {
                    // android.os.FileUtils.copy exists only from Q onward, which this branch
                    // guarantees.
                    FileUtils.copy(inputStream, outputStream);
                }

                // onSuccess fires only after the copy completes, and the output stream is closed
                // when the try block exits.
                callback.onSuccess();
            } catch (Exception e) {
                // 写入失败时删除未写完的图片记录
                contentResolver.delete(contentUri, null, null);
                e.printStackTrace();
                callback.onError("Exception:" + e.getMessage());
            }
        } else {
            try {
                // Pre-Q path: the absolute path is passed as the image name and the path as its
                // description.
                MediaStore.Images.Media.insertImage(context.getContentResolver(), imageFile.getAbsolutePath(), imageFile.getPath(), null);
                // The broadcast asks the media scanner to index the cache file itself.
                context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(imageFile.getPath()))));
                callback.onSuccess();
            } catch (Exception e) {
                e.printStackTrace();
                callback.onError("Exception:" + e.getMessage());
            }
        }
    }
}
