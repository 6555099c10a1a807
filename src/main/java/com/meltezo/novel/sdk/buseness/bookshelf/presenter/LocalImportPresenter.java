/*
 * Lets the user choose text files to import. scanFiles scans storage, keeps files from the folder
 * group chosen by source, drops files under 10000 bytes, and shows the rest as selectable items.
 * importSelected collects the selected items' files, imports them in the background, and shows how
 * many succeeded and how many failed. The source stored by scanFiles is also used in
 * importSelected's import_ok event, so scanFiles is expected to run first.
 */
package com.meltezo.novel.sdk.buseness.bookshelf.presenter;

import android.support.v4.app.FragmentActivity;

import com.meltezo.novel.sdk.buseness.bookshelf.cell.LocalTxtItem;
import com.meltezo.novel.sdk.buseness.bookshelf.contract.BookshelfSelectContract;
import com.meltezo.novel.sdk.model_layer.data.analytics.UmengEvent;
import com.meltezo.novel.sdk.model_layer.data.local.LocalBookRepository;
import com.meltezo.novel.sdk.model_layer.data.localfile.FileScanHelper;
import com.meltezo.novel.sdk.utils.EmptyUtils;
import com.meltezo.novel.sdk.utils.rx.ViewClicks;
import com.meltezo.novel.sdk.utils.thread.task.BackgroundTask;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class LocalImportPresenter extends BookshelfSelectContract.BookshelfSelectPresenter {

    @Override
    public void importSelected() {
        final List<File> paths = new ArrayList<>();
        StringBuilder names = new StringBuilder();
        // Each selected name is followed by a comma, so items A and B give "A,B,".
        final List<LocalTxtItem> books = getView().getBooks();
        for (LocalTxtItem item : books) {
            if (item.isSelected()) {
                paths.add(item.getFile());
                names.append(item.getName() + ",");
            }
        }
        // With nothing selected no import runs, but the import_ok event below is still sent with
        // an empty name list.
        if (EmptyUtils.isNotEmpty(paths)) {
            getView().showToast("导入中，请稍后");
            ViewClicks.execute(new BackgroundTask<Integer>() {

                @Override
                public void doInBackground() {
                    // 返回成功数量，失败数量 = 总数 - 成功数量
                    int successCount = LocalBookRepository.getInstance().importFiles(paths);
                    setResult(successCount);
                }

                @Override
                public void onPostExecute() {
                    getView().hideLoading();
                    int success = getResult();
                    // Failures are derived from the request size: importing 5 files with 3
                    // successes reports 3 succeeded and 2 failed.
                    int error = paths.size() - success;
                    getView().showImportResult(success, error);
                }
            });
        }
        // stype is source plus 2, so source 1 gives "3" and source 3 gives "5". If scanFiles has
        // not run, source is 0 and stype is "2".
        UmengEvent.create("import_ok")
                .put("stype", "" + (source + 2))
                .put("name", names.toString())
                .send();
    }

    private int source;

    @Override
    public void scanFiles(final int source) {
        // Kept for the import_ok event sent from importSelected.
        this.source = source;
        getView().showToast("扫描中");
        // 开始扫描文件
        FileScanHelper.startScan((FragmentActivity) context,
                new FileScanHelper.FileScanListener() {
                    @Override
                    public void onFilesFound(List<File> fileList) {
                        List<LocalTxtItem> txtList = new ArrayList<>();

                        // 先筛选文件夹内容，搞成文件名和路径的方式
                        if (EmptyUtils.isNotEmpty(fileList)) {
                            // Sources 1, 2 and 3 each keep only files whose absolute path contains
                            // that group's folder marker. Any other value keeps the full scan
                            // result.
                            switch (source) {
                                case 1:
                                    fileList = filterBaiduNetdisk(fileList);
                                    break;
                                case 2:
                                    fileList = filterWeiPan(fileList);
                                    break;
                                case 3:
                                    fileList = filterDownloadFolders(fileList);
                                    break;
                            }
                            for (File file : fileList) {
                                // Files under 10000 bytes are skipped, so a 9 KB file is never
                                // listed.
                                if (file.length() < 10000) {
                                    continue; // 如果小于10K，则不作为书籍处理，继续下一个
                                }
                                // String.replace removes every ".txt" in the name, not only the
                                // suffix: "a.txt.txt" becomes "a".
                                String name = file.getName().replace(".txt", ""); // 默认去掉txt
                                txtList.add(new LocalTxtItem(name, file));
                            }
                        }
                        // The view always receives a list, even an empty one, and loading is
                        // hidden either way.
                        getView().showBooks(txtList);
                        getView().hideLoading();
                    }
                });
    }

    /**
     * 过滤出百度云存储文件
     */
    private List<File> filterBaiduNetdisk(List<File> fileList) {
        // Builds a new list and leaves the input unchanged.
        List<File> netDisk = new ArrayList<>();
        for (File file : fileList) {
            if (file.getAbsolutePath().contains("BaiduNetdisk")) {
                netDisk.add(file);
            }
        }
        return netDisk;
    }

    /**
     * 过滤微盘存储文件
     */
    private List<File> filterWeiPan(List<File> fileList) {
        List<File> netDisk = new ArrayList<>();
        for (File file : fileList) {
            if (file.getAbsolutePath().contains("微盘")) {
                netDisk.add(file);
            }
        }
        return netDisk;
    }

    /**
     * 过滤出下载文件夹， 只有 百度、QQ、UC三个
     */
    private List<File> filterDownloadFolders(List<File> fileList) {
        List<File> downloadFolder = new ArrayList<>();
        for (File file : fileList) {
            // A file is kept if its path contains any one of the three download-folder markers.
            // The match is a case-sensitive substring test on the absolute path.
            if (file.getAbsolutePath().contains("baidu/searchbox/downloads")
                    || file.getAbsolutePath().contains("QQBrowser/文档")
                    || file.getAbsolutePath().contains("UCDownloads")) {
                downloadFolder.add(file);
            }
        }
        return downloadFolder;
    }
}
