/*
 * Binds a book preview to a list row: cover, title, summary and author, plus a themed add-to-shelf
 * button that appears only when the bean's flag asks for it. A tap on that button or anywhere on
 * the row opens the book's detail screen with the bean's source tag and then forwards the click
 * through the view holder.
 */
package com.meltezo.novel.sdk.buseness.book.cell;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.meltezo.novel.sdk.R;
import com.meltezo.novel.sdk.buseness.NovelSdk;
import com.meltezo.novel.sdk.buseness.book.activity.BookDetailActivity;
import com.meltezo.novel.sdk.model_layer.data.book.bean.BookPreviewBean;
import com.meltezo.novel.sdk.utils.ContextHolder;
import com.meltezo.novel.sdk.utils.EmptyUtils;
import com.meltezo.novel.sdk.utils.StringUtils;
import com.meltezo.novel.sdk.utils.image.ImageLoader;
import com.meltezo.novel.sdk.widget.baseRecyclerView.adapter.cell.BaseCell;
import com.meltezo.novel.sdk.widget.baseRecyclerView.adapter.cell.CellFactory;
import com.meltezo.novel.sdk.widget.baseRecyclerView.viewholder.BaseViewHolder;
import com.meltezo.novel.sdk.widget.baseRecyclerView.viewholder.BinderViewHolder;
import com.meltezo.novel.sdk.widget.radius.RadiusTextView;

public class BookCell extends BaseCell<BookPreviewBean> {

  /**
   * The cell framework calls this to get fresh BookCell instances.
   */
  public static final CellFactory.Creator FACTORY = new CellFactory.Creator() {
    @Override
    public CellFactory create() {
      return new BookCell();
    }
  };

  @Override
  public int getLayoutId() {
    return R.layout.cell_book;
  }

  @Override
  public void convert(final BaseViewHolder holder, final BookPreviewBean bean, int position) {
    RadiusTextView tvAdd = holder.findView(R.id.tv_add_bookshelf);
    // The bean's showAddShelfBtn flag controls visibility alone; the button is themed either way.
    tvAdd.setVisibility(bean.showAddShelfBtn ? View.VISIBLE : View.GONE);
    tvAdd.getDelegate().setStrokeColor(NovelSdk.getInstance().getThemeColor());
    tvAdd.getDelegate().setTextColor(NovelSdk.getInstance().getThemeColor());
    tvAdd.getDelegate().setPressedStrokeColor(NovelSdk.getInstance().getThemeColor());

    ImageView ivBook = holder.findView(R.id.iv_book);
    if (bean.getCover().contains("")) {
      ivBook.setImageResource(R.drawable.icon_book_default);
    } else {
      ImageLoader.getInstance().load(
          ImageLoader.request(holder.findView(R.id.iv_book), bean.getCover(),
              R.drawable.icon_book_default, R.drawable.icon_book_default).build()
      );
    }

    if (StringUtils.isEmpty(bean.getSummary())) {
      // The bean's summary is rewritten in place, so a later bind of the same bean starts from the
      // text changed here.
      bean.setSummary("");
    } else {
      bean.setSummary(bean.getSummary().replaceAll("", "\r\n"));
    }

    // Non-empty showName and showAllonym override the plain name and author.
    CharSequence name = EmptyUtils.isNotEmpty(bean.showName) ? bean.showName : bean.getName();
    CharSequence allonym = EmptyUtils.isNotEmpty(bean.showAllonym) ? bean.showAllonym : bean.getAllonym();

    TextView tvBookTitle = holder.findView(R.id.tv_book_title);
    TextView tvBookDesc = holder.findView(R.id.tv_book_desc);
    TextView tvBookAuthor = holder.findView(R.id.tv_book_author);

    tvBookTitle.setText(name);
    tvBookDesc.setText(bean.getSummary());
    tvBookAuthor.setText(allonym);

    // The add button only opens the detail page, where the actual adding happens, and then reports
    // the click like a row tap.
    tvAdd.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        BookDetailActivity.start(ContextHolder.getContext(), bean.from, bean.getBookId());
        holder.dispatchClick(v, bean);
      }
    });

    holder.itemView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The row and the button behave the same, so the holder's listener cannot tell them apart
        // except by the view passed in.
        BookDetailActivity.start(ContextHolder.getContext(), bean.from, bean.getBookId());
        holder.dispatchClick(v, bean);
      }
    });
  }

  @Override
  public void onViewCreated(BinderViewHolder holder) {
  }
}
