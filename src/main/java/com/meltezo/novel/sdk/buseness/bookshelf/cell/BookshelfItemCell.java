/*
 * Binds either an online bookshelf record or a local book to the shared bookshelf tile and handles
 * taps in two modes. In edit mode, a tap toggles the checkbox, copies the new state into the
 * entity and forwards the click with a null payload. Outside edit mode, a tap opens the book and
 * sends two analytics events. The edit flag and selection live on each entity, so the list must
 * rebind after changing them for the checkboxes to follow. An item of any other IBookshelf type
 * leaves the recycled view as it was.
 */
package com.meltezo.novel.sdk.buseness.bookshelf.cell;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.meltezo.novel.sdk.R;
import com.meltezo.novel.sdk.buseness.landing.activity.SimpleLandingActivity;
import com.meltezo.novel.sdk.buseness.reader.activity.ReaderActivity;
import com.meltezo.novel.sdk.model_layer.data.analytics.SensorsEvent;
import com.meltezo.novel.sdk.model_layer.data.analytics.UmengEvent;
import com.meltezo.novel.sdk.model_layer.data.local.LocalBookRepository;
import com.meltezo.novel.sdk.model_layer.database.entity.Bookshelf;
import com.meltezo.novel.sdk.model_layer.database.entity.IBookshelf;
import com.meltezo.novel.sdk.model_layer.database.entity.LocalBook;
import com.meltezo.novel.sdk.utils.ContextHolder;
import com.meltezo.novel.sdk.utils.image.ImageLoader;
import com.meltezo.novel.sdk.utils.rx.ViewClicks;
import com.meltezo.novel.sdk.utils.thread.task.BackgroundTask;
import com.meltezo.novel.sdk.widget.baseRecyclerView.adapter.cell.BaseCell;
import com.meltezo.novel.sdk.widget.baseRecyclerView.adapter.cell.CellFactory;
import com.meltezo.novel.sdk.widget.baseRecyclerView.viewholder.BaseViewHolder;
import com.meltezo.novel.sdk.widget.baseRecyclerView.viewholder.BinderViewHolder;

/**
 * 书架 -- 书籍
 */
public class BookshelfItemCell extends BaseCell<IBookshelf> {

    public static final CellFactory.Creator FACTORY = new CellFactory.Creator() {
        @Override
        public CellFactory create() {
            return new BookshelfItemCell();
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.cell_bookshelf;
    }

    @Override
    public void onViewCreated(BinderViewHolder holder) {

    }

    @Override
    public void convert(final BaseViewHolder viewHolder, final IBookshelf item, final int position) {
        // The checkbox is looked up once and captured by the listeners, so a toggle updates the
        // same checkbox that was bound.
        final CheckBox checkBox = viewHolder.findView(R.id.cb);
        if (item instanceof Bookshelf) {
            final Bookshelf bookshelf = (Bookshelf) item;
            // This uses the same cover rule as the other cells: a matching name skips the image
            // loader, and a null cover would throw.
            if (bookshelf.getCover().contains("iyoo.png")) {
                ((ImageView) viewHolder.findView(R.id.iv_book)).setImageResource(R.drawable.icon_book_default);
            } else {
                ImageLoader.getInstance().load(ImageLoader.request(viewHolder.findView(R.id.iv_book), bookshelf.getCover(),
                        R.drawable.icon_book_default, R.drawable.icon_book_default).build());
            }
            ((TextView) viewHolder.findView(R.id.tv_book)).setText(bookshelf.getName());
            // Equal times count as updated. The right-hand value is read through the IBookshelf
            // interface, which here is the same object as the record.
            if (bookshelf.getLastChapterUpdateTime() >= item.getUpdateTime()) {
                viewHolder.findView(R.id.iv_tag_update).setVisibility(View.VISIBLE);
            } else {
                viewHolder.findView(R.id.iv_tag_update).setVisibility(View.GONE);
            }
            // Checkbox visibility and checked state are reset on every bind, because recycled rows
            // keep the previous item's values.
            checkBox.setVisibility(bookshelf.isEditMode() ? View.VISIBLE : View.GONE);
            checkBox.setChecked(bookshelf.isSelect());
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Edit mode is read at tap time, not bind time, so a mode change on the entity
                    // takes effect even before a rebind.
                    if (bookshelf.isEditMode()) {
                        // The checkbox flips first and its new state is written back, so the
                        // entity matches what is shown. For example, unchecked becomes checked and
                        // then setSelect(true) runs.
                        checkBox.setChecked(!checkBox.isChecked());
                        bookshelf.setSelect(checkBox.isChecked());
                        viewHolder.dispatchClick(v, null);
                    } else {
                        ReaderActivity.start(ContextHolder.getContext(), "\u4e66\u67b6", bookshelf.getBookId());
                        // is_ad_red repeats the badge rule as 1 or 0. source is the one-based row
                        // position, so the first row reports 1.
                        SensorsEvent.create("AppClick")
                                .put("element_page", "\u4e66\u67b6\u9875")
                                .put("element_name", bookshelf.getName())
                                .put("article_id", bookshelf.getBookId())
                                .put("is_ad_red", bookshelf.getLastChapterUpdateTime() >= item.getUpdateTime() ? 1 : 0)
                                .put("source", position + 1)
                                .put("client_time", System.currentTimeMillis())
                                .send();

                        // stype "1" marks an online record; local books below send "2" or "3".
                        UmengEvent.create("bookshelf_click").put("name", bookshelf.getName())
                                .put("stype", "1").send();

                    }
                }
            });
        } else if (item instanceof LocalBook) {
            final LocalBook localBook = (LocalBook) item;
            // Type 2 gets the web book cover, and every other type, 1 included, gets the local
            // text cover.
            if (localBook.getType() == 2) {
                ((ImageView) viewHolder.findView(R.id.iv_book)).setImageResource(R.drawable.cover_web_book);
            } else {
                ((ImageView) viewHolder.findView(R.id.iv_book)).setImageResource(R.drawable.cover_local_txt);
            }
            ((TextView) viewHolder.findView(R.id.tv_book)).setText(localBook.getName());
            // Local books never show the update badge, and hiding it explicitly clears a badge
            // left behind by a recycled online row.
            viewHolder.findView(R.id.iv_tag_update).setVisibility(View.GONE);
            checkBox.setVisibility(localBook.isEditMode() ? View.VISIBLE : View.GONE);
            checkBox.setChecked(localBook.isSelect());
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The edit-mode toggle here follows the same order as the online branch, so
                    // the local entity's selection always matches its checkbox.
                    if (localBook.isEditMode()) {
                        checkBox.setChecked(!checkBox.isChecked());
                        localBook.setSelect(checkBox.isChecked());
                        viewHolder.dispatchClick(v, null);
                    } else {
                        // Type 1 opens the reader on the file path in place of a book id, and type
                        // 2 opens a landing page on the path. Any other type opens nothing, yet
                        // the analytics below are still sent.
                        switch (localBook.getType()) {
                            case 1:
                                ReaderActivity.start(ContextHolder.getContext(), "\u4e66\u67b6", localBook.getPath());
                                break;
                            case 2:
                                SimpleLandingActivity.start(ContextHolder.getContext(), localBook.getPath(), "");
                                // The record time is set on the in-memory entity first, so the
                                // repository update written in the background task carries the new
                                // value.
                                localBook.setRecordTime(System.currentTimeMillis());
                                ViewClicks.execute(new BackgroundTask<Object>() {
                                    @Override
                                    public void doInBackground() {
                                        LocalBookRepository.getInstance().updateBook(localBook);
                                    }
                                });
                                break;
                        }
                        // Unlike the online branch, this event sends no article id and no badge
                        // flag.
                        SensorsEvent.create("AppClick")
                                .put("element_page", "\u4e66\u67b6\u9875")
                                .put("element_name", localBook.getName())
                                .put("source", position + 1)
                                .put("client_time", System.currentTimeMillis())
                                .send();

                        // stype is "3" for type 2 and "2" for every other local type.
                        UmengEvent.create("bookshelf_click").put("name", localBook.getName())
                                .put("stype", localBook.getType() == 2 ? "3" : "2").send();
                    }
                }
            });
        }
    }
}
