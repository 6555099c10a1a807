/*
 * Drives one page of a ConvenientBanner recommendation carousel. The creator inflates the banner
 * layout and wraps it in this holder. initView caches the cover, name and description views, and
 * updateUI fills them for a book and binds the tap. initView must therefore run before updateUI,
 * which relies on those cached fields.
 */
package com.meltezo.novel.sdk.buseness.bookshelf.cell;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.meltezo.novel.sdk.R;
import com.meltezo.novel.sdk.buseness.reader.activity.ReaderActivity;
import com.meltezo.novel.sdk.model_layer.data.analytics.UmengEvent;
import com.meltezo.novel.sdk.model_layer.data.user.bean.BookshelfRecommendBean;
import com.meltezo.novel.sdk.utils.ContextHolder;
import com.meltezo.novel.sdk.utils.StringUtils;
import com.meltezo.novel.sdk.utils.image.ImageLoader;

public class RecommendBannerHolder extends Holder<BookshelfRecommendBean.RecommendBookBean> {

    public static final CBViewHolderCreator CREATOR = new CBViewHolderCreator() {
        @Override
        public int getLayoutId() {
            return R.layout.cell_recommend_banner;
        }

        @Override
        public Holder createHolder(View view) {
            return new RecommendBannerHolder(view);
        }
    };

    private View rootView;
    private ImageView coverView;
    private TextView nameView, descView;

    public RecommendBannerHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void initView(final View itemView) {
        this.rootView = itemView;
        this.coverView = itemView.findViewById(R.id.iv_cover);
        this.nameView = itemView.findViewById(R.id.tv_name);
        this.descView = itemView.findViewById(R.id.tv_desc);
    }

    @Override
    public void updateUI(final BookshelfRecommendBean.RecommendBookBean banner) {
        // A null cover would throw here. A matching file name shows the bundled default, and any
        // other cover is loaded through the image loader.
        if (banner.getCover().contains("iyoo.png")) {
            coverView.setImageResource(R.drawable.icon_book_default);
        } else {
            ImageLoader.getInstance().load(ImageLoader.request(coverView, banner.getCover(),
                    R.drawable.icon_book_default, R.drawable.icon_book_default).build());
        }
        // A null or empty summary becomes an empty string, so the replacements below never run on
        // null.
        String desc = StringUtils.isEmpty(banner.getSummary()) ? "" : banner.getSummary();
        // The HTML line-break tag becomes CR LF, and the non-breaking space entity, matched
        // without its semicolon, becomes a space. For example, "a<br />b&nbsp;c" turns into "a", a
        // line break, then "b ;c".
        desc = desc.replaceAll("<br />", "\r\n").replaceAll("&nbsp", " ");
        nameView.setText(banner.getName());
        descView.setText(desc);

        // The show event is sent on every updateUI call, so it fires each time a page is bound,
        // not once per book.
        UmengEvent.create("shelf_recommend_show").send();
        // The listener is replaced on each bind, so a tap always opens the book last bound to this
        // page.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ReaderActivity.start(ContextHolder.getContext(), "\u4e66\u67b6", banner.getBookId());
                UmengEvent.create("shelf_recommend_click").send();
            }
        });
    }
}
