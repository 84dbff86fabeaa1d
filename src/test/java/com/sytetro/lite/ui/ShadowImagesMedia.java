/*
 * Replaces MediaStore.Images.Media.getBitmap under Robolectric with a real decode of the bytes at
 * the URI.
 */
package com.sytetro.lite.ui;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import java.io.IOException;
import java.io.InputStream;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Decodes the picture itself, where Robolectric's own shadow answers a blank 100x100 bitmap. */
@Implements(MediaStore.Images.Media.class)
public class ShadowImagesMedia {
    @Implementation
    protected static Bitmap getBitmap(ContentResolver resolver, Uri uri) throws IOException {
        // The stream is closed even when decoding throws; BitmapFactory returns null for bytes
        // that are not an image.
        try (InputStream input = resolver.openInputStream(uri)) {
            return BitmapFactory.decodeStream(input);
        }
    }
}
