/*
 * CursorLoader that queries the media store for files whose path ends in .txt, turns the rows into
 * a list of existing plain files, adds .txt files lying directly in the external storage root, and
 * reports the list to a FileScanListener.
 */
package com.meltezo.novel.sdk.model_layer.data.localfile;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.CursorLoader;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class TextFileLoader extends CursorLoader {
    private static final String[] PROJECTION = {MediaStore.Files.FileColumns.DATA,
            MediaStore.Files.FileColumns.DISPLAY_NAME};
    private static final Uri MEDIA_FILES_URI = Uri.parse("content://media/external/file");

    public TextFileLoader(Context context) {
        super(context);
        configureQuery();
    }

    private void configureQuery() {
        setUri(MEDIA_FILES_URI);
        setProjection(PROJECTION);
        // LIKE with the %.txt argument matches any path ending in .txt; rows come back ordered by
        // display name from Z to A.
        setSelection(MediaStore.Files.FileColumns.DATA + " like ?");
        setSelectionArgs(new String[]{"%.txt"});
        setSortOrder(MediaStore.Files.FileColumns.DISPLAY_NAME + " DESC");
    }

    public void collectTextFiles(Cursor cursor, FileScanHelper.FileScanListener listener) {
        List<File> result = new ArrayList<>();
        // A null cursor reports an empty list at once.
        if (cursor == null) {
            listener.onFilesFound(result);
            return;
        }
        // Rewinds before iterating so every row is read even if the cursor was moved earlier.
        cursor.moveToPosition(-1);
        while (cursor.moveToNext()) {
            int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA);
            String path = cursor.getString(columnIndex);
            if (TextUtils.isEmpty(path)) {
                continue;
            }
            File textFile = new File(path);
            // Rows whose file is gone or is a directory are skipped.
            if (textFile.isDirectory() || !textFile.exists()) {
                continue;
            }
            result.add(textFile);
        }
        // Also pick up .txt files lying directly in the external storage root
        File user = new File(Environment.getExternalStorageDirectory().getAbsolutePath());
        if (user.exists() && user.isDirectory()) {
            File[] files = user.listFiles();
            // listFiles returns null when the directory cannot be read; the loop then runs over an
            // empty array.
            for (File file : files != null ? files : new File[0]) {
                // This match is case-sensitive, unlike the query. A file the query already
                // returned is not added again.
                if (file.getName().endsWith(".txt") && !result.contains(file))
                    result.add(file);
            }
        }
        if (listener != null)
            listener.onFilesFound(result);
    }

}
