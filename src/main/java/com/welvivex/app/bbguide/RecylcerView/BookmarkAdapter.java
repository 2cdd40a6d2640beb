/*
 * Feeds the bookmark list into a RecyclerView, turning null entries into loading rows and all
 * other entries into rows whose title, image and source icon are loaded through Glide. The
 * constructor attaches a scroll listener to the given RecyclerView. When the last visible position
 * comes within two of the end, the listener calls the load-more listener once and sets loading.
 * That flag blocks further calls until the owner calls setLoaded. The list is held by reference,
 * not copied, so the owner's changes show after it notifies the adapter.
 */
package com.welvivex.app.bbguide.RecylcerView;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvivex.app.bbguide.Component.ArticleActivity;
import com.welvivex.app.bbguide.Database.bookmarkItem;
import com.welvivex.app.bbguide.OnLoadMoreListener;
import com.welvivex.app.bbguide.R;
import com.bumptech.glide.Glide;

import java.util.List;

/**
 * Adapter for the bookmark list. A null entry is the loading row shown while the next page loads;
 * scrolling near the end asks the listener for more until setLoaded is called.
 */
public class BookmarkAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LOADING = 1;
    /**
     * How many positions short of the end trigger a load. Example: with 10 items, last visible
     * position 8 gives 8 + 2 >= 10, which requests more.
     */
    private int visibleThreshold = 2;
    /**
     * Set when a load is requested and cleared only by setLoaded, so scrolling during a load does
     * not request the same page again.
     */
    private boolean loading;
    private OnLoadMoreListener onLoadMoreListener;
    private List<bookmarkItem> Lists;

    public BookmarkAdapter(List<bookmarkItem> list, RecyclerView recyclerView) {
        this.Lists = list;
        // The RecyclerView must already have a LinearLayoutManager when the adapter is built; any
        // other manager makes this cast throw.
        final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int totalItemCount = linearLayoutManager.getItemCount();
                int lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                if (!loading && lastVisibleItem + visibleThreshold >= totalItemCount) {
                    if (onLoadMoreListener != null) {
                        onLoadMoreListener.onLoadMore();
                    }
                    // loading is set even when no listener is registered yet, so the trigger stays
                    // used up until setLoaded is called.
                    loading = true;
                }
            }
        });
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    public void setLoaded() {
        loading = false;
    }

    @Override
    public int getItemViewType(int position) {
        return Lists.get(position) == null ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_LOADING) {
            return new LoadingViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_loading, parent, false));
        }
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Loading rows have no data to bind, so they return here.
        if (!(viewHolder instanceof ViewHolder)) {
            return;
        }
        ViewHolder holder = (ViewHolder) viewHolder;
        // Captured as final so the click listener opens the bookmark bound to this row.
        final bookmarkItem List = Lists.get(position);
        holder.title.setText(List.gettitle());
        Glide.with(holder.itemView.getContext()).load(List.getimage()).into(holder.image);
        Glide.with(holder.itemView.getContext()).load(List.getsource_icon()).into(holder.source_icon);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(v.getContext(), ArticleActivity.class);
                // SINGLE_TOP sends the intent to ArticleActivity's onNewIntent when that activity
                // is already on top, instead of creating another instance.
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                // The bookmark id travels as a string under Article_id. Marked is 1 for every row
                // here; the news adapter sends Provider_name instead and no Marked extra.
                intent.putExtra("Article_id", String.valueOf(List.getbookmarkid()));
                intent.putExtra("Url", List.geturl());
                intent.putExtra("Title", List.gettitle());
                intent.putExtra("Image", List.getimage());
                intent.putExtra("Source_icon", List.getsource_icon());
                intent.putExtra("Marked", 1);
                v.getContext().startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty rather than throwing.
        return Lists == null ? 0 : Lists.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public ImageView image;
        public ImageView source_icon;

        public ViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.Title);
            image = (ImageView) itemView.findViewById(R.id.Image);
            source_icon = (ImageView) itemView.findViewById(R.id.source_icon);
        }
    }

    public static class LoadingViewHolder extends RecyclerView.ViewHolder {
        public LoadingViewHolder(View itemView) {
            super(itemView);
        }
    }
}
