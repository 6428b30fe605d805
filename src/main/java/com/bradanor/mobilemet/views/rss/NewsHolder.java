/*
 * Binds one row of the item cursor to the title and meta views and remembers that row's fields.
 * TabletCategoriesView.open reads those fields when the row is tapped.
 */
package com.bradanor.mobilemet.views.rss;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bradanor.mobilemet.R;
import com.bradanor.mobilemet.activities.VideoActivityHelper;
import com.bradanor.mobilemet.modules.application.controllers.TabController;

import app.ui.UiRunnable;

/** A row of the news list: an item's title, and its date and author; tapping it opens the item. */
public class NewsHolder extends RecyclerView.ViewHolder {
    private final TabletCategoriesView view;
    private final TextView titleView;
    private final TextView metaView;
    /**
     * Filled by bind from the cursor of TabletCategoriesView.items, so they follow the row each
     * time it is recycled.
     */
    String title, author, date, url, icon, content, mimetype;

    NewsHolder(@NonNull View itemView, TabletCategoriesView view) {
        super(itemView);
        this.view = view;
        titleView = itemView.findViewById(R.id.newsTitle);
        metaView = itemView.findViewById(R.id.newsMeta);
        itemView.setOnClickListener(v -> view.open(this));
    }

    /** Shows the cursor's item; playing marks the item open in picture-in-picture. */
    void bind(Cursor item, boolean playing) {
        // Column indexes follow the items query: 1 title, 2 author, 3 date, 4 url, 5 icon, 6
        // content, 7 description, 8 url_mimetype.
        title = item.getString(1);
        author = item.getString(2);
        date = item.getString(3);
        url = item.getString(4);
        icon = item.getString(5);
        // The full content is used when present; the description stands in only when content is
        // null.
        content = item.getString(6) != null ? item.getString(6) : item.getString(7);
        mimetype = item.getString(8);
        titleView.setText(title);
        String meta = date == null ? "" : date;
        // The separator is added only when both parts exist: date D and author A give "D · A",
        // author alone gives "A", and neither gives "".
        if (author != null) meta += (meta.isEmpty() ? "" : " · ") + author;
        metaView.setText(playing ? itemView.getContext().getString(R.string.news_playing, meta) : meta);
    }

    /** Plays this item's video in picture-in-picture over the list, and marks its row. */
    public void goToPip() {
        Context context = view.requireContext();
        context.startActivity(VideoActivityHelper.getVideoActivityIntent(context, true, false,
                new VideoActivityHelper.NavigateModel(title, url, view.feedUrl), TabController.TabType.STD_RSS));
        // Posted to the row's view, so it runs on the main thread after this call has returned.
        itemView.post(new UiRunnable(false, view, this));
    }
}
