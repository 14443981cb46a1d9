/*
 * Saves a bitmap into the shared media store in two steps. It first inserts a row with the title,
 * description, JPEG type and timestamps, then writes compressed bytes through the new entry's
 * output stream. Any failure along the way deletes the inserted row and returns null, so no empty
 * entry is left behind.
 */
package com.braravia.jjcm.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.OutputStream;

public class CapturePhotoUtils {

    /**
     * Saves the bitmap as a JPEG in the device's image gallery. Returns the new image's content
     * URL, or null when it could not be stored.
     */
    public static String insertImage(ContentResolver cr, Bitmap source, String title, String description) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, title);
        values.put(MediaStore.Images.Media.DISPLAY_NAME, title);
        values.put(MediaStore.Images.Media.DESCRIPTION, description);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        // DATE_ADDED is in seconds and DATE_TAKEN is in milliseconds, which is why only the first
        // is divided by 1000; for example, 5,500 ms becomes 5 s.
        values.put(MediaStore.Images.Media.DATE_ADDED, System.currentTimeMillis() / 1000);
        values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());

        Uri url = null;
        try {
            // The row is inserted before source is checked, so a null bitmap still creates a row,
            // which the catch block then deletes.
            url = cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            if (source == null || url == null) {
                throw new Exception("image not stored");
            }
            OutputStream imageOut = cr.openOutputStream(url);
            try {
                // Quality 90 is on the 0-100 JPEG scale.
                source.compress(Bitmap.CompressFormat.JPEG, 90, imageOut);
            } finally {
                // The finally block closes the stream even when compress throws. The exception
                // then reaches the outer catch, which removes the row.
                imageOut.close();
            }
        } catch (Exception e) {
            if (url != null) {
                cr.delete(url, null, null);
            }
            return null;
        }
        // url is non-null here, since a null url threw earlier and returned null from the catch.
        return url.toString();
    }
}
