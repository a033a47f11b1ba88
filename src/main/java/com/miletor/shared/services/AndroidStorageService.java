/*
 * Writes bitmaps to the app's private files directory under random names and reports storage paths
 * and free space. The storePhoto overloads chain down to the three-argument form, which defaults
 * to JPEG and uses the format name as the file suffix.
 */
package com.miletor.shared.services;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import com.google.common.collect.ImmutableMap;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Map;
import java.util.UUID;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

/**
 * An android implementation of a {@link StorageService}
 */
@EBean(scope = EBean.Scope.Singleton)
public class AndroidStorageService implements StorageService {

    @RootContext
    protected Context ctx;

    private static final Map<Format, Bitmap.CompressFormat> FORMATS = ImmutableMap.of(Format.JPG, Bitmap.CompressFormat.JPEG, Format.PNG, Bitmap.CompressFormat.PNG);

    @Override
    public String getStoragePath() {
        return ctx.getCacheDir().getAbsolutePath();
    }

    @Override
    public String getPhotosPath() {
        return "dummyPath";
    }

    @Override
    public String storePhoto(Object photo) {
        return storePhoto(photo, Format.JPG);
    }

    @Override
    public String storePhoto(Object photo, Format format) {
        // The suffix is the enum name as written, so a PNG photo is saved as a UUID followed by
        // .PNG.
        return storePhoto(photo, format, format.name());
    }

    @Override
    public String storePhoto(Object photo, Format format, String suffix) {

        Bitmap bitmap = (Bitmap)photo;
        // A random UUID gives each call a new file name, so earlier photos are not overwritten.
        String photoName = String.format("%s.%s", UUID.randomUUID(), suffix);
        try {
            FileOutputStream out = ctx.openFileOutput(photoName, Context.MODE_PRIVATE);
            try {
                // Quality 90 applies to JPEG; PNG is lossless and ignores the quality value.
                bitmap.compress(FORMATS.get(format), 90, out);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            throw new IllegalStateException("Can't write file");
        }

        return photoName;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public long getAvailableStorageSpace() {

        StatFs stat =
                new StatFs(ctx.getFilesDir().getAbsolutePath());

        // Free bytes are the blocks available to the app times the block size; for example, 1000
        // blocks of 4096 bytes give 4,096,000 bytes.
        long available = stat.getAvailableBlocksLong() *
                stat.getBlockSizeLong();

        return available;
    }
}
