package com.kwai.opensdk.allin.internal.manager;

import com.kwai.opensdk.allin.internal.utils.Constant;

import java.io.File;

/**
 * Uploads an image for the feedback page. Blocks: call it off the main thread.
 */
public class FileUploadManager {

    public static void upload(File image, OkHttpManager.UploadListener listener) {
        OkHttpManager.upload(Constant.getImageUploadUrl(), image, "image/jpeg", listener);
    }
}
