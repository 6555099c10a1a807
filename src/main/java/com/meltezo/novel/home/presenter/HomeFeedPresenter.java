/*
 * Serves the home book-store screen through one presenter: an update check, a share dialog that
 * builds a tracked link and reports analytics, a cached quit-recommendation book, the home
 * recommendation list, and a one-time automatic opening of a book named in the app's channel
 * config. Each network call is bound to the view's lifecycle and reports back through view
 * methods, except the quit recommendation, which is only stored in a field for the view to fetch
 * later. The channel book flow chains two requests, book detail then catalog, and writes a
 * reading-history record before opening the reader. Several observers override showToast with an
 * empty body so failures stay silent.
 */
package com.meltezo.novel.home.presenter;

import com.meltezo.novel.sdk.buseness.NovelSdk;
import com.meltezo.novel.sdk.utils.AppUtils;
import com.meltezo.novel.common_business.share2.ShareHelper;
import com.meltezo.novel.common_business.view.ShareDialog;
import com.meltezo.novel.home.contract.BookContract;
import com.meltezo.novel.model.data.common.ConfigRepository;
import com.meltezo.novel.model.data.common.bean.ConfigBean;
import com.meltezo.novel.model.data.common.bean.UpdateBean;
import com.meltezo.novel.model.prefs.CommonPrefs;
import com.meltezo.novel.sdk.buseness.reader.activity.ReaderActivity;
import com.meltezo.novel.sdk.model_layer.callback.ResponseObserver;
import com.meltezo.novel.sdk.model_layer.data.book.BookRepository;
import com.meltezo.novel.sdk.model_layer.data.book.bean.BookDetailBean;
import com.meltezo.novel.sdk.model_layer.data.book.bean.CatalogBean;
import com.meltezo.novel.sdk.model_layer.data.analytics.SensorsEvent;
import com.meltezo.novel.sdk.model_layer.data.store.StoreRepository;
import com.meltezo.novel.sdk.model_layer.data.store.bean.HomeRecommendBookBean;
import com.meltezo.novel.sdk.model_layer.data.user.manager.ReadHistoryManager;
import com.meltezo.novel.sdk.model_layer.data.user.manager.UserManager;
import com.meltezo.novel.sdk.model_layer.database.entity.ReadHistory;
import com.meltezo.novel.sdk.model_layer.settings.AppSettings;
import com.meltezo.novel.sdk.utils.AppContext;
import com.meltezo.novel.sdk.utils.EmptyUtils;
import com.meltezo.novel.sdk.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：书城推荐
 */
public class HomeFeedPresenter extends BookContract.BookPresenter {

    /**
     * The last book from loadQuitRecommendBook, returned by getQuitRecommendBook. It is null until
     * the first successful load.
     */
    private HomeRecommendBookBean recommendBook;

    /**
     * Logged right after a share is started, before its outcome is known, so it counts attempts.
     */
    private void reportShare(String channel, String page, long bookId, long seasonId) {
        SensorsEvent.create("AppShare")
                .put("element_page", page)
                .put("element_name", "分享")
                .put("share_channel", channel)
                .put("article_id", bookId)
                .put("season_id", seasonId)
                .put("client_time", System.currentTimeMillis())
                .send();
    }

    /**
     * Only a successful share result is logged; a false status sends nothing, so this counts
     * completed shares.
     */
    private void reportShareClick(String channel, boolean status, String page, long bookId, long seasonId) {
        if (status) {
            SensorsEvent.create("AppClick")
                    .put("element_page", page)
                    .put("element_name", "分享")
                    .put("share_channel", channel)
                    .put("status", 1)
                    .put("article_id", bookId)
                    .put("season_id", seasonId)
                    .put("client_time", System.currentTimeMillis())
                    .send();
        }
    }

    @Override
    public void checkUpdate() {
        // Error toasts are suppressed by the empty showToast below, so a failed check is invisible
        // to the user.
        ConfigRepository.getInstance().fetchUpdate(false)
                .compose(getView().bindToLifecycle())
                .subscribe(new ResponseObserver<UpdateBean>() {

                    @Override
                    public void showToast(String msg) {
                    }

                    @Override
                    public void onSuccess(UpdateBean updateBean) {
                        onUpdate(updateBean);
                    }

                    private void onUpdate(UpdateBean updateBean) {
                        // A flag of 0 means no update is shown; any other flag with a present bean
                        // shows the update prompt.
                        if (EmptyUtils.isNotEmpty(updateBean) && updateBean.getFlag() != 0) {
                            getView().showUpdate(updateBean);
                        }
                    }
                });
    }

    /**
     * 显示分享对话框
     */
    @Override
    public void showShareDialog(final BookDetailBean book, final String page, final long seasonId) {
        // The dialog is built on the top activity, not on the view.
        ShareDialog dialog = new ShareDialog(AppContext.getInstance().getTopActivity());
        // The listener captures book, page and seasonId from this call, so each dialog shares the
        // book it was opened for.
        dialog.setListener(new ShareDialog.OnItemClickListener() {

            @Override
            public void onItemClick(int position) {
                if (EmptyUtils.isEmpty(book)) {
                    return;
                }

                // The share link comes from the cached config, falling back to the fixed link when
                // the config is missing or its link is empty.
                ConfigBean configBean = ConfigRepository.getInstance().getConfig();
                String shareLink;
                if (EmptyUtils.isNotEmpty(configBean)) {
                    shareLink = configBean.getShareLink();
                } else {
                    shareLink = "http://www.share.example/share/novel/channel_tab/detail.html";
                }
                if (StringUtils.isEmpty(shareLink)) {
                    shareLink = "http://www.share.example/share/novel/channel_tab/detail.html";
                }
                // For bookId 12 in the test environment this gives the link followed by
                // "?bookId=12&userId=" plus the user id and "&env=test"; the case below then
                // appends a channel marker such as "&ch=shareQQ".
                String shareUrl = shareLink
                        + "?bookId=" + book.getBookId()
                        + "&userId=" + UserManager.getInstance().getUserIdString()
                        + "&env=" + (NovelSdk.getInstance().isTestEnvironment() ? "test" : "produce");
                // Positions 0 to 3 are handled; any other position builds the link but shares and
                // reports nothing.
                switch (position) {
                    case 0:
                        shareUrl += "&ch=shareWechat";
                        // The boolean is the only argument that differs from the Moments call
                        // below: false (a chat) here, true (Moments) there.
                        ShareHelper.getInstance().shareWithThumbnail(book.getName(), book.getSummary(), book.getCover(), shareUrl, false, new ShareHelper.ShareCallback() {
                            @Override
                            public void onShareResult(boolean status) {
                                reportShareClick("微信", status, page, book.getBookId(), seasonId);
                            }
                        });
                        reportShare("微信", page, book.getBookId(), seasonId);
                        break;

                    case 1:
                        shareUrl += "&ch=sharePyq";
                        ShareHelper.getInstance().shareWithThumbnail(book.getName(), book.getSummary(), book.getCover(), shareUrl, true, new ShareHelper.ShareCallback() {
                            @Override
                            public void onShareResult(boolean status) {
                                reportShareClick("朋友圈", status, page, book.getBookId(), seasonId);
                            }
                        });
                        reportShare("朋友圈", page, book.getBookId(), seasonId);
                        break;

                    case 2:
                        shareUrl += "&ch=shareQQ";
                        // The QQ and QQ-space cases make identical shareToQq calls; only the
                        // appended channel marker and the reported channel label differ.
                        ShareHelper.getInstance().shareToQq(book.getName(), book.getSummary(), shareUrl, book.getCover(), new ShareHelper.ShareCallback() {
                            @Override
                            public void onShareResult(boolean status) {
                                reportShareClick("qq", status, page, book.getBookId(), seasonId);
                            }
                        });
                        reportShare("qq", page, book.getBookId(), seasonId);
                        break;

                    case 3:
                        shareUrl += "&ch=shareQQZone";
                        ShareHelper.getInstance().shareToQq(book.getName(), book.getSummary(), shareUrl, book.getCover(), new ShareHelper.ShareCallback() {
                            @Override
                            public void onShareResult(boolean status) {
                                reportShareClick("qq空间", status, page, book.getBookId(), seasonId);
                            }
                        });
                        reportShare("qq空间", page, book.getBookId(), seasonId);
                        break;

                }
            }
        });
        dialog.show();
        // This click event uses a fixed page label rather than the page argument, and is sent as
        // soon as the dialog is shown, before any item is picked.
        SensorsEvent.create("AppClick")
                .put("element_page", "阅读详情页")
                .put("element_name", "分享")
                .put("article_id", book.getBookId())
                .put("season_id", seasonId)
                .put("client_time", System.currentTimeMillis())
                .send();
    }

    @Override
    public void loadQuitRecommendBook() {
        // The result is only stored, not shown. The view reads it through getQuitRecommendBook.
        StoreRepository.getInstance()
                .getQuitRecommendBook()
                .compose(getView().bindToLifecycle())
                .subscribe(new ResponseObserver<HomeRecommendBookBean>() {

                    // A failed request leaves the previous recommendBook in place, so the getter
                    // may return an older book or null.
                    @Override
                    public void onSuccess(HomeRecommendBookBean homeRecommendBookBean) {
                        onRecommendBookLoaded(homeRecommendBookBean);
                    }

                    private void onRecommendBookLoaded(HomeRecommendBookBean homeRecommendBookBean) {
                        recommendBook = homeRecommendBookBean;
                    }
                });
    }

    /**
     * 刷新书籍
     */
    @Override
    public void loadHomeRecommendBooks() {
        // Once the stored setting says the recommendation dialog was shown, no request is made;
        // this presenter only reads that setting and never sets it.
        if (AppSettings.getInstance().isHomeRecommendDialogShown()) {
            return;
        }
        StoreRepository.getInstance().getHomeRecommendBooks()
                .compose(getView().bindToLifecycle())
                .subscribe(new ResponseObserver<List<HomeRecommendBookBean>>() {

            @Override
            public void onSuccess(List<HomeRecommendBookBean> books) {
                onBooksLoaded(books);
            }

            private void onBooksLoaded(List<HomeRecommendBookBean> books) {
                // The view takes an ArrayList, so a list of another type is copied into a new
                // ArrayList rather than cast.
                if (books instanceof ArrayList) {
                    getView().showRecommendBooks((ArrayList<HomeRecommendBookBean>) books);
                } else {
                    ArrayList<HomeRecommendBookBean> bookList = new ArrayList<>();
                    bookList.addAll(books);
                    getView().showRecommendBooks(bookList);
                }
            }
        });
    }

    @Override
    public void openSpreadChannelBook() {
        // This runs once: the flag is set only after the reader is opened, so a failed attempt is
        // retried on the next start.
        if (CommonPrefs.getInstance().isSpecialChannelReadBook()) {
            return;
        }
        //特异化渠道需求, 自动添加并进入阅读界面
        final String config = AppUtils.getConfigValue("SPREAD_CHANNEL_CONFIG");
        if (StringUtils.isEmpty(config)) {
            return;
        }
        //bookID-chapterId
        long bookId = 0L;
        long chapterId = 0L;
        // A value with no dash throws when reading the second part, and a non-numeric part throws
        // on parsing; both are caught and leave the affected id at 0.
        try {
            String[] str = config.split("-");
            bookId = Long.parseLong(str[0]);
            chapterId = Long.parseLong(str[1]);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Zero ids, whether parsed from the value or left by a failed parse, stop the flow; text
        // after a second dash is ignored.
        if (bookId == 0 || chapterId == 0) {
            return;
        }

        // Final copies let the nested observers below read the parsed ids.
        final long finalBookId = bookId;
        final long finalChapterId = chapterId;
        BookRepository.getInstance().loadBookDetail(bookId)
                .compose(getView().bindToLifecycle())
                .subscribe(new ResponseObserver<BookDetailBean>() {

                    @Override
                    public void onSuccess(BookDetailBean bookDetailBean) {
                        onBookDetail(bookDetailBean);
                    }

                    private void onBookDetail(final BookDetailBean bookDetailBean) {
                        // An empty detail stops the flow before the catalog is requested.
                        if (!EmptyUtils.isNotEmpty(bookDetailBean)) {
                            return;
                        }
                        BookRepository.getInstance()
                                .loadCatalog(finalBookId)
                                .compose(getView().bindToLifecycle())
                                .subscribe(new ResponseObserver<List<CatalogBean>>() {

                                    @Override
                                    public void onSuccess(List<CatalogBean> catalogBeans) {
                                        onCatalogLoaded(catalogBeans);
                                    }

                                    // The configured chapter must exist in the book's catalog; if
                                    // none matches, nothing is saved, opened or flagged.
                                    private void onCatalogLoaded(List<CatalogBean> data) {
                                        if (EmptyUtils.isNotEmpty(data)) {
                                            for (CatalogBean catalogBean : data) {
                                                if (catalogBean.getChapterId() == finalChapterId) {
                                                    // The history record places the reader at the start
                                                    // (position 0) of the configured chapter, using the
                                                    // detail's name, allonym and cover with the
                                                    // catalog's chapter title.
                                                    ReadHistory history = new ReadHistory();
                                                    history.setBookId(finalBookId);
                                                    history.setName(bookDetailBean.getName());
                                                    history.setAllonym(bookDetailBean.getAllonym());
                                                    history.setCover(bookDetailBean.getCover());
                                                    history.setHistoryChapterId(finalChapterId);
                                                    history.setHistoryChapterName(catalogBean.getChapterTitle());
                                                    history.setHistoryPos(0L);
                                                    history.setUpdateTime(System.currentTimeMillis());
                                                    // Saved before the reader starts so the reader can
                                                    // find the record for this book.
                                                    ReadHistoryManager.getInstance().saveRecord(history);

                                                    ReaderActivity.start(context, "特殊渠道推广", finalBookId);
                                                    CommonPrefs.getInstance().setSpecialChannelReadBook();
                                                    // Stops at the first matching chapter so the reader
                                                    // opens once.
                                                    return;
                                                }
                                            }
                                        }
                                    }

                                    @Override
                                    public void showToast(String msg) {
                                    }
                                });
                    }

                    @Override
                    public void showToast(String msg) {
                    }
                });
    }

    @Override
    public HomeRecommendBookBean getQuitRecommendBook() {
        return recommendBook;
    }

}
