/*
 * Turns a content or file Uri into a filesystem path string. Document Uris are handled by
 * provider: an external storage id maps to a path on primary storage, a download id is looked up
 * in the public downloads table, and a media id in the MediaStore table for its type. File Uris
 * give their own path, and any other Uri is queried directly. Each database lookup goes through
 * queryDataColumn, which reads the _data column of the first row.
 */
package app.fenvinor;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

public class UriPathUtils {

    public static String getPathFromUri(Context mContext, Uri uri) {

        String path = "";
        // Null input gives the empty string, but lookups that find no row return null, so callers
        // may get either.
        if (mContext == null || uri == null) {
            return path;
        }
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
                && DocumentsContract.isDocumentUri(mContext, uri)) {
            String docId = DocumentsContract.getDocumentId(uri);
            if (isExternalStorageDocument(uri)) {

                // A document id like primary:DCIM/a.jpg becomes the external storage directory
                // plus /DCIM/a.jpg; ids on any other volume leave the path empty.
                String[] split = docId.split(":");
                if (split != null && split.length >= 2) {
                    String type = split[0];
                    if ("primary".equalsIgnoreCase(type)) {
                        path = Environment.getExternalStorageDirectory() + "/" + split[1];
                    }
                }
            } else if (isDownloadsDocument(uri)) {

                try {
                    Uri contentUri = ContentUris.withAppendedId(
                            Uri.parse("content://downloads/public_downloads"),
                            Long.valueOf(docId));
                    path = queryDataColumn(mContext, contentUri, null, null);
                } catch (NumberFormatException e) {
                    // Non-numeric ids leave the path empty.
                }
            } else if (isMediaDocument(uri)) {
                // An id like image:42 selects the Images table with _id=42; types other than
                // image, video or audio leave the path empty.
                String[] split = docId.split(":");
                if (split != null && split.length >= 2) {
                    String type = split[0];
                    Uri contentUri = null;
                    if ("image".equals(type)) {
                        contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                    } else if ("video".equals(type)) {
                        contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                    } else if ("audio".equals(type)) {
                        contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                    }
                    String mSection = "_id=?";
                    String mselectionArgs = split[1];
                    if (contentUri != null) {
                        path = queryDataColumn(mContext, contentUri, mSection, new String[]{mselectionArgs});
                    }
                }
            }
        } else if ("file".equalsIgnoreCase(uri.getScheme())) {
            // File Uris already carry the path, so no query is needed.
            path = uri.getPath();
        } else {
            // Any other Uri is queried for _data as it is.
            path = queryDataColumn(mContext, uri, null, null);
        }

        return path;
    }

    private static boolean isExternalStorageDocument(Uri uri) {
        return "com.android.externalstorage.documents".equals(uri
                .getAuthority());
    }

    private static boolean isDownloadsDocument(Uri uri) {
        return "com.android.providers.downloads.documents".equals(uri
                .getAuthority());
    }

    private static boolean isMediaDocument(Uri uri) {
        return "com.android.providers.media.documents".equals(uri.getAuthority());
    }


    private static String queryDataColumn(Context context, final Uri uri, String selection, String[] selectionArgs) {
        Cursor cursor = null;
        String column = "_data";
        String path = null;
        final String[] projection = {column};
        try {
            // Only the _data column is requested; the finally block closes the cursor even when
            // the query or column lookup throws.
            cursor = context.getContentResolver().query(uri, projection, selection,
                    selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                // Throws IllegalArgumentException, which reaches the caller, when the provider has
                // no _data column.
                final int column_index = cursor.getColumnIndexOrThrow(column);
                path = cursor.getString(column_index);
            }
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return path;
    }

}
