package com.kwai.opensdk.allin.internal.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.kwai.opensdk.allin.internal.GlobalData;
import com.kwai.opensdk.allin.internal.log.Flog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtil {

    /**
     * The image as a JPEG of that quality (0-100) in a temporary file; the image itself when it
     * can't be read or written.
     */
    public static File compressBitmap(File src, int quality) {
        Bitmap bitmap = BitmapFactory.decodeFile(src.getAbsolutePath());
        if (bitmap == null) {
            return src;
        }
        try {
            File out = File.createTempFile("upload", ".jpg", GlobalData.getContext().getCacheDir());
            try (FileOutputStream stream = new FileOutputStream(out)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, Math.max(0, Math.min(100, quality)), stream);
            }
            return out;
        } catch (IOException e) {
            Flog.e("ImageUtil", "compress " + e.getMessage());
            return src;
        } finally {
            bitmap.recycle();
        }
    }
}
