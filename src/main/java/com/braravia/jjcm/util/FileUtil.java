/*
 * Classifies file names by extension and turns content URIs into file-system paths by reading the
 * DATA column through the content resolver. The two type checks are plain regex matches on the
 * whole string. getRealPathFromURI picks a resolver by SDK level: below 11 a direct projection
 * query, 11 to 18 a query of the URI's own row, and 19 and up a path that first unwraps document
 * URIs into a media-store image id. Depending on the branch, a resolver returns null or an empty
 * string when no path is found.
 */
package com.braravia.jjcm.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.CursorLoader;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import java.util.regex.Pattern;

public class FileUtil {


    /**
     * Matches only when the whole string ends in a dot and one of these extensions, written in all
     * lower case or all upper case. For example, "a.png" and "a.PNG" match, while "a.Png" and
     * "a.jpeg" do not.
     */
    private static final String IMAGE_PATTERN =
            "^.*\\.(jpg|JPG|gif|GIF|png|PNG|bmp|BMP)$";

    private static final String PDF_PATTERN =
            "^.*\\.(pdf|PDF)$";

    /**
     * Validate a file with the regular expression pattern
     *
     * @param uri a string for validation
     * @return true valid false invalid
     */
    public static boolean isImageFileType(String uri) {
        System.out.println("IMAGE=" + uri);
        // Null or empty input is rejected before the pattern is compiled, so the matcher never
        // receives null.
        if (StringUtil.isNullOrEmpty(uri))
            return false;

        Pattern imgPattern = Pattern.compile(IMAGE_PATTERN);
        return imgPattern.matcher(uri).matches();
    }

    /**
     * Validate a pdf file with the regular expression pattern
     *
     * @param uri a string for validation
     * @return true valid false invalid
     */
    public static boolean isPDFFileType(String uri){
        System.out.println("PDF="+uri);
        if (StringUtil.isNullOrEmpty(uri))
            return false;

        Pattern pdfPattern = Pattern.compile(PDF_PATTERN);
        return pdfPattern.matcher(uri).matches();
    }

    /**
     * Reads the DATA column from the first row of the URI's own row. If the resolver returns no
     * cursor, the URI's path is returned instead; with no row or no DATA column, null.
     */
    @SuppressWarnings("deprecation")
    public static String getRealPathFromURI19(Context context, Uri contentUri) {
        Cursor cursor = context.getContentResolver().query(contentUri, null, null, null, null);
        if (cursor == null) {
            return contentUri.getPath();
        } else {
            int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
            String result = cursor.moveToFirst() && index != -1 ? cursor.getString(index) : null;
            cursor.close();
            return result;
        }
    }

    /**
     * Dispatches on the running SDK level. For example, a device on API 15 goes through
     * getRealPathFromURI19, not getRealPathFromURI_API11to18.
     */
    @SuppressLint("NewApi")
    public static String getRealPathFromURI(Context context, Uri contentUri) {
        if (Build.VERSION.SDK_INT < 11) {
            return getRealPathFromURI_BelowAPI11(context, contentUri);
        } else if (Build.VERSION.SDK_INT < 19) {
            return getRealPathFromURI19(context, contentUri);
        } else {
            return getRealPathFromURI_API19(context, contentUri);
        }
    }

    @SuppressWarnings("deprecation")
    @SuppressLint("NewApi")
    public static String getRealPathFromURI_API19(Context context, Uri contentUri) {

        //Check if the uri is a document uri
        if (DocumentsContract.isDocumentUri(context, contentUri)) {

            // A media document id has the form type:id. For example, "image:42" splits into two
            // parts and gives "42"; any other shape returns an empty string.
            String wholeID = DocumentsContract.getDocumentId(contentUri);

            // Split at colon, use second item in the array
            String[] split = wholeID.split(":");
            if (split.length == 2) {
                String id = split[1];
                // The id is looked up only in the external images table, so the path comes from
                // that image's DATA column; when no row matches, the empty default is returned.
                String[] column = {MediaStore.Images.Media.DATA};
                // where id is equal to
                Cursor cursor = context.getContentResolver().
                        query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                column, "_id=?", new String[]{id}, null);

                int columnIndex = cursor.getColumnIndex(column[0]);
                String filePath = "";
                if (cursor.moveToFirst()) {
                    filePath = cursor.getString(columnIndex);
                }
                cursor.close();
                return filePath;
            } else {
                return "";
            }

        } else {
            String[] proj = {MediaStore.Images.Media.DATA};
            Cursor cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
            String result = "";

            // Any failure here, such as a missing DATA column or reading a row from an empty
            // cursor, is printed and leaves result as the empty string.
            try {
                int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                cursor.moveToFirst();
                result = cursor.getString(column_index);

            } catch (Exception e) {
                e.printStackTrace();
            }
            if (cursor != null) cursor.close();
            return result;
        }
    }

    @SuppressWarnings("deprecation")
    @SuppressLint("NewApi")
    public static String getRealPathFromURI_API11to18(Context context, Uri contentUri) {
        String[] proj = {MediaStore.Images.Media.DATA};
        String result = null;

        // loadInBackground runs the query on the calling thread and returns its cursor. A null
        // cursor yields null; otherwise the DATA value of the first row is returned.
        CursorLoader cursorLoader = new CursorLoader(
                context,
                contentUri, proj, null, null, null);
        Cursor cursor = cursorLoader.loadInBackground();

        if (cursor != null) {
            int column_index =
                    cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            result = cursor.getString(column_index);
        }
        return result;
    }

    @SuppressWarnings("deprecation")
    public static String getRealPathFromURI_BelowAPI11(Context context, Uri contentUri) {
        String[] proj = {MediaStore.Images.Media.DATA};
        @SuppressWarnings("deprecation")
        Cursor cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
        // Expects the query to return a cursor that holds DATA; the value comes from its first
        // row.
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        return cursor.getString(column_index);
    }


}
