/*
 * Centred, non-cancelable update prompt that shows an UpdateBean's version and description. On
 * request it downloads the APK with the system DownloadManager and hands the file to ApkInstaller
 * when it is complete. Tapping update enqueues the download, swaps the buttons for a progress bar,
 * and starts a one-second ScheduledTimer that polls the download's row. That timer is the shared
 * state: it is cancelled on failure, on completion, on cancel and when the dialog leaves its
 * window. Showing dims the owning activity; the cancel button restores it.
 */
package com.meltezo.novel.common_business.view;

import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.meltezo.novel.sdk.utils.ApkInstaller;
import com.meltezo.novel.common_business.R;
import com.meltezo.novel.model.data.common.bean.UpdateBean;
import com.meltezo.novel.sdk.utils.ContextHolder;
import com.meltezo.novel.sdk.utils.ResUtils;
import com.meltezo.novel.sdk.utils.thread.ScheduledTimer;

import java.io.File;
import java.util.concurrent.TimeUnit;

public class UpdateDialog extends Dialog {

    private Activity activity;
    private UpdateBean updateBean;
    private DownloadManager downloadManager;
    private long downloadId;
    private LinearLayout buttonLayout;
    private LinearLayout progressLayout;
    private View lineView;
    private TextView cancelButton;
    private TextView updateButton;
    private TextView progressText;
    private ProgressBar progressBar;
    /**
     * Null until a download starts; updateProgress cancels it without a null check because it only
     * runs from this timer.
     */
    private ScheduledTimer timer;

    public UpdateDialog(@NonNull Activity activity, @NonNull UpdateBean updateBean) {
        super(activity, R.style.CommonDialog);
        this.activity = activity;
        this.updateBean = updateBean;
    }

    private void initViews() {
        TextView versionText = findViewById(R.id.tv_version);
        TextView descText = findViewById(R.id.tv_desc);
        lineView = findViewById(R.id.line);
        View lineVView = findViewById(R.id.line_v);
        buttonLayout = findViewById(R.id.ll_button);
        progressLayout = findViewById(R.id.ll_progress);
        cancelButton = findViewById(R.id.tv_cancel);
        updateButton = findViewById(R.id.tv_update);
        progressText = findViewById(R.id.tv_progress_text);
        progressBar = findViewById(R.id.progress);
        // A flag of 2 hides the cancel button and its vertical divider; with setCancelable(false),
        // the dialog then offers no button that dismisses it.
        if (updateBean.getFlag() == 2) {
            cancelButton.setVisibility(View.GONE);
            lineVView.setVisibility(View.GONE);
        }
        versionText.setText("V" + updateBean.getVersion());
        descText.setText(updateBean.getDesc());
    }

    private void bindListeners() {
        updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button row and divider are replaced by the progress layout as soon as the
                // download has been enqueued.
                startDownload();
                buttonLayout.setVisibility(View.GONE);
                lineView.setVisibility(View.GONE);
                progressLayout.setVisibility(View.VISIBLE);
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling also restores the activity's window and stops any polling timer, so
                // the dialog stops tracking a download already under way.
                dismiss();
                restoreBackground();
                if (timer != null) {
                    timer.cancel();
                }
            }
        });
    }

    private void startDownload() {
        Uri uri = Uri.parse(updateBean.getUrl());
        DownloadManager.Request request = new DownloadManager.Request(uri);
        // Allows mobile and Wi-Fi, and always targets the same file name in the app's external
        // downloads directory.
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE
                | DownloadManager.Request.NETWORK_WIFI);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setDestinationInExternalFilesDir(ContextHolder.getContext(),
                Environment.DIRECTORY_DOWNLOADS,
                "DouYueNovel.apk");
        request.setTitle(ResUtils.getString(R.string.app_name));
        request.setDescription("下载描述");
        request.setMimeType("application/vnd.android.package-archive");
        downloadManager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        // The timer starts only after downloadId is stored, since every poll filters on that id.
        downloadId = downloadManager.enqueue(request);
        startProgressTimer();
    }

    private void setupWindow() {
        // Not cancelable, so the back key does not close the dialog.
        setCancelable(false);
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams wl = dialogWindow.getAttributes();
        wl.gravity = Gravity.CENTER;
        dialogWindow.setAttributes(wl);
    }

    private void startProgressTimer() {
        timer = new ScheduledTimer();
        timer.schedule(1L, 1L, TimeUnit.SECONDS, new Runnable() {
            @Override
            public void run() {
                updateProgress();
            }
        });
    }

    private void updateProgress() {
        Cursor cursor =
                downloadManager.query(new DownloadManager.Query().setFilterById(downloadId));
        if (cursor != null) {
            // An empty result is closed and this poll ends while the timer keeps running, so the
            // next tick queries again.
            if (!cursor.moveToFirst()) {
                if (!cursor.isClosed()) {
                    cursor.close();
                }
                return;
            }
            int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
            // A failed download stops polling and leaves the progress bar and text at their last
            // values.
            if (status == DownloadManager.STATUS_FAILED) {
                timer.cancel();
                cursor.close();
                return;
            }
            long downloadedBytes = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
            long totalBytes =
                    cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
            // Integer math multiplies first: 512000 of 2048000 bytes gives 51200000 / 2048000 =
            // 25. A total that is not positive, as when the size is still unknown, shows 0 instead
            // of dividing.
            int progress = totalBytes > 0 ? (int) (downloadedBytes * 100 / totalBytes) : 0;
            progressBar.setProgress(progress);
            progressText.setText("下载中 " + progress + "%");
            // Completion is detected by matching byte counts, not by the status column; the local
            // URI column is turned into a file path for ApkInstaller.
            if (totalBytes > 0 && downloadedBytes == totalBytes) {
                timer.cancel();
                String path = Uri.parse(cursor.getString(
                        cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI))).getPath();
                ApkInstaller.getInstance().install(new File(path));
            }
            if (!cursor.isClosed()) {
                cursor.close();
            }
        }
    }

    public void dimBackground() {
        // Alpha and dimAmount go to 0.4 here and back to 1 in restoreBackground, which within this
        // class only the cancel button calls.
        WindowManager.LayoutParams layoutParams = activity.getWindow().getAttributes();
        layoutParams.alpha = 0.4f;
        layoutParams.dimAmount = 0.4f;
        activity.getWindow().setAttributes(layoutParams);
    }

    public void restoreBackground() {
        WindowManager.LayoutParams layoutParams = activity.getWindow().getAttributes();
        layoutParams.alpha = 1;
        layoutParams.dimAmount = 1;
        activity.getWindow().setAttributes(layoutParams);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCanceledOnTouchOutside(false);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_update);
        setCanceledOnTouchOutside(false);
        // Window setup, view lookup and listener binding run in this order; bindListeners needs
        // the views found by initViews.
        setupWindow();
        initViews();
        bindListeners();
    }

    @Override
    public void show() {
        if (activity.isFinishing()) {
            return;
        }
        super.show();
        dimBackground();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops polling once the dialog leaves the window, so updateProgress no longer updates its
        // views.
        if (timer != null) {
            timer.cancel();
        }
    }
}
