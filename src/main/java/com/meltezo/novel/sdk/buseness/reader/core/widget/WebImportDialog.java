/*
 * Dialog that adds a web address as a local book. The user enters a URL and an optional name. On
 * confirm, the URL is checked against the local book database, a new LocalBook is written in the
 * background, and the dialog closes. While the dialog is shown, the host activity's window is
 * dimmed. Dismissing it restores the window, hides the keyboard and, only after a successful
 * import, posts a common/import_success event.
 */
package com.meltezo.novel.sdk.buseness.reader.core.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.meltezo.novel.sdk.R;
import com.meltezo.novel.sdk.model_layer.data.analytics.UmengEvent;
import com.meltezo.novel.sdk.model_layer.database.dao.LocalBookDaoUtils;
import com.meltezo.novel.sdk.model_layer.database.entity.LocalBook;
import com.meltezo.novel.sdk.utils.ContextHolder;
import com.meltezo.novel.sdk.utils.StringUtils;
import com.meltezo.novel.sdk.utils.event.Event;
import com.meltezo.novel.sdk.utils.event.EventBus;
import com.meltezo.novel.sdk.utils.rx.ViewClicks;
import com.meltezo.novel.sdk.utils.thread.task.BackgroundTask;
import com.meltezo.novel.sdk.widget.toast.ToastUtils;

/**
 * Uses the CommonDialog style and keeps the host activity, whose window it dims and whose window
 * token it uses to hide the keyboard.
 */
public class WebImportDialog extends Dialog {
    private EditText urlEdit;
    private EditText nameEdit;
    private Activity activity;
    /**
     * Set only after the book row is written. The dismiss listener reads it to decide whether to
     * post the import-success event.
     */
    private boolean imported;

    public WebImportDialog(@NonNull Activity context) {
        super(context, R.style.CommonDialog);
        this.activity = context;
    }

    private void importWebBook(String url, String name) {
        // The URL doubles as the lookup key, so a second import of the same address is refused
        // with a toast and nothing is written.
        LocalBook book0 = LocalBookDaoUtils.getInstance().getBook(url);
        if (book0 != null) {
            ToastUtils.show("导入失败，网址已存在");
            return;
        }

        LocalBook book = new LocalBook();
        book.setType(2);
        book.setName(name);
        book.setPath(url);
        // Stamps the import time in milliseconds since the epoch.
        book.setRecordTime(System.currentTimeMillis());

        // The analytics event is sent before the background write runs, so it goes out before the
        // book is stored.
        UmengEvent.create("import_ok")
                .put("stype", "6")
                .put("name", name)
                .send();

        ViewClicks.execute(new BackgroundTask<Object>() {
            @Override
            public void doInBackground() {
                // The database insert runs through BackgroundTask, and onPostExecute follows once
                // it finishes.
                LocalBookDaoUtils.getInstance().addBook(book);
            }

            @Override
            public void onPostExecute() {
                ToastUtils.show("导入成功");
                // imported must be set before dismiss, because dismiss triggers the listener that
                // checks it.
                imported = true;
                dismiss();
            }
        });
    }

    /**
     * 设置弹窗在屏幕中
     */
    private void setCenterGravity() {
        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.gravity = Gravity.CENTER;
        dialogWindow.setAttributes(lp);
    }

    private void bindViews() {
        urlEdit = findViewById(R.id.et_url);
        nameEdit = findViewById(R.id.et_name);
        findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty URL stops here with a toast; nothing is looked up or written.
                if (StringUtils.isEmpty(urlEdit.getText().toString())) {
                    ToastUtils.show("网址不能为空");
                    return;
                }

                String url = urlEdit.getText().toString();
                String name;
                // When the name field is empty, the URL itself becomes the book name. For example,
                // entering only a URL stores that URL as both path and name.
                if (StringUtils.isEmpty(nameEdit.getText().toString())) {
                    name = url;
                } else {
                    name = nameEdit.getText().toString();
                }
                importWebBook(url, name);
            }
        });

        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Undoes dimWindow on every dismiss, whether or not the import succeeded.
                restoreWindow();
                if (imported) {
                    EventBus.getInstance().post(new Event("common/import_success", null));
                }
                InputMethodManager inputMgr = (InputMethodManager) ContextHolder.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                // Hides the soft keyboard left by the text fields, using the host activity's
                // window token.
                inputMgr.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
            }
        });
    }

    public void dimWindow() {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        // Changes the activity's window, not the dialog's. An alpha of 0.4 leaves it 40% opaque
        // behind the dialog.
        lp.alpha = 0.4f;
        lp.dimAmount = 0.4f;
        activity.getWindow().setAttributes(lp);
    }

    public void restoreWindow() {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = 1.0f;
        // Resets both values to 1.0, full opacity, undoing dimWindow.
        lp.dimAmount = 1.0f;
        activity.getWindow().setAttributes(lp);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setCanceledOnTouchOutside(false);
        // Android requires window features to be requested before setContentView, so this order
        // must stay.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_import_web);
        this.setCanceledOnTouchOutside(false);
        setCenterGravity();
        // bindViews looks up views from the content set above, so it must come after
        // setContentView.
        bindViews();
    }

    @Override
    public void show() {
        // For a finishing activity the dialog is not shown and the window is not dimmed.
        if (this.activity.isFinishing()) return;
        super.show();
        // Dimming happens only after the dialog is actually shown, so a skipped show leaves the
        // activity undimmed.
        dimWindow();
    }

}
