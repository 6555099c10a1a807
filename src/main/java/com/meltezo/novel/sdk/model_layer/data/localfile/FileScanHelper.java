/*
 * Starts a background scan for .txt files through the activity's support LoaderManager and hands
 * the found files to a listener. startScan registers loader id 0 with a FileScanCallback, whose
 * onCreateLoader builds a TextFileLoader and whose onLoadFinished passes the finished Cursor to
 * that loader's collectTextFiles.
 */
package com.meltezo.novel.sdk.model_layer.data.localfile;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.List;

public class FileScanHelper {
    public static void startScan(final FragmentActivity activity, FileScanListener listener) {
        final LoaderManager manager = activity.getSupportLoaderManager();
        manager.initLoader(0, null, new FileScanCallback(activity, listener));
    }

    public interface FileScanListener {
        void onFilesFound(List<File> files);
    }

    static class FileScanCallback implements LoaderManager.LoaderCallbacks {

        /**
         * Held weakly so the callback does not keep the activity alive; onCreateLoader passes
         * whatever get returns, which is null once the activity has been collected.
         */
        protected WeakReference<Context> contextRef;
        protected FileScanListener listener;

        public FileScanCallback(Context context, FileScanListener listener) {
            contextRef = new WeakReference<>(context);
            this.listener = listener;
        }

        /**
         * Casts the loader, so it only works with the TextFileLoader that onCreateLoader returns.
         */
        public void deliverCursor(Loader<Cursor> loader, Cursor cursor) {
            TextFileLoader profLoader = (TextFileLoader) loader;
            profLoader.collectTextFiles(cursor, listener);
        }

        @Override
        public Loader<Cursor> onCreateLoader(int id, Bundle args) {
            return new TextFileLoader(contextRef.get());
        }

        @Override
        public void onLoadFinished(Loader loader, Object data) {
            this.deliverCursor(loader, (Cursor) data);
        }

        @Override
        public void onLoaderReset(Loader loader) {
        }
    }
}
