/*
 * Shows the user's bookmarks as a paged list in a RecyclerView with pull-to-refresh. onCreateView
 * fetches page one through Backupdata.GetBookmarkData, copies each bookmarkItem into Lists and
 * keeps the next page's URL in nextpageurl. When the adapter asks for more, a null placeholder row
 * is appended, and Add_more_data_to_list removes it and appends the next page, moving nextpageurl
 * on each time. Pull-to-refresh waits one second and then detaches and reattaches the fragment,
 * which rebuilds the view so onCreateView reloads from page one.
 */
package com.welvivex.app.bbguide;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.welvivex.app.bbguide.Component.Backupdata;
import com.welvivex.app.bbguide.Database.bookmarkItem;
import com.welvivex.app.bbguide.Database.bookmarkItemDAO;
import com.welvivex.app.bbguide.Database.bookmarkdataItem;
import com.welvivex.app.bbguide.RecylcerView.BookmarkAdapter;
import com.welvivex.app.bbguide.RecylcerView.ListAdapter;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.JsonArray;

import java.util.ArrayList;
import java.util.List;

public class BookmarkFragment extends Fragment {

    private JsonArray Postdata;
    public static Fragment BookMarkFragment;
    private List<bookmarkItem> Lists;
    private List<bookmarkItem> MoreLists;

    private bookmarkdataItem bookmarkdataItem;

    /**
     * URL of the next page to fetch; Add_more_data_to_list treats null, blank or the literal text
     * "null" as no further pages.
     */
    private String nextpageurl = "";
    private String currentpageurl;

    private bookmarkItemDAO bookmarkItemDAO;
    private String API_url;
    private boolean end;

    private RecyclerView mRecyclerView;
    private ListAdapter ListAdapter;
    private BookmarkAdapter BookmarkAdapter;

    private SwipeRefreshLayout mSwipeRefreshLayout;
    boolean allowRefresh = true;
    private ImageView Loading;
    private View progressOverlay;
    public Tracker mTracker;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept in a static field so other code can reach this fragment instance; it holds the
        // latest instance created until that one is destroyed.
        BookMarkFragment = this;

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleared only when it still points at this instance, so destroying an older instance
        // after a newer one was created keeps the newer reference.
        if (BookMarkFragment == this) BookMarkFragment = null;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            final Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_bookmark, container, false);
        end = false;
        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);

        if (mRecyclerView != null) {
            mRecyclerView.setHasFixedSize(true);
        }

        mSwipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeRefreshLayout);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.homepagetitleColor);

        mSwipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        try{
                            refreshItems();
                        }catch(Exception e) {

                        }
                    }
                }
        );

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLayoutManager);

        try {
            // If GetBookmarkData throws, the field stays null rather than keeping data from a
            // previous load.
            bookmarkdataItem = null;
            API_url = "http://app.example/api/user/bookmark/list?page=1";
            bookmarkdataItem = Backupdata.GetBookmarkData(rootView.getContext(), API_url);
            Log.d("book", API_url);

            //讀取文章＆設置文章內容
            List<bookmarkItem> dataList = bookmarkdataItem.get_bookmark_list();
            // A new list on every view creation, so a refresh that rebuilds the view starts again
            // at page one instead of appending to the old rows.
            Lists = new ArrayList<>();
            nextpageurl = bookmarkdataItem.get_next_page_url();

            if (dataList != null && !dataList.isEmpty()) {
                for (bookmarkItem item : dataList) {
                    bookmarkItem listItem = new bookmarkItem(item.getbookmarkid(), item.getsource_icon(),item.gettitle(), item.getimage(), item.geturl());
                    Lists.add(listItem);

                }
            }

            // The adapter gets this same Lists instance, so each later add or remove on Lists is
            // what it shows, followed by a matching notify call.
            BookmarkAdapter = new BookmarkAdapter(Lists, mRecyclerView);
            mRecyclerView.setAdapter(BookmarkAdapter);

            // Load more data for reyclerview
            BookmarkAdapter
                    .setOnLoadMoreListener(new OnLoadMoreListener() {
                        @Override
                        public void onLoadMore() {

                            // Posting to the view's queue and then again through a Handler runs
                            // the insert after the scroll callback that triggered load-more has
                            // returned; RecyclerView can throw if its adapter changes during a
                            // scroll or layout pass.
                            mRecyclerView.post(new Runnable() {
                                @Override
                                public void run() {
                                        new Handler().post(new Runnable() {
                                            @Override
                                            public void run() {

                                                // The null entry is the placeholder row at the end;
                                                // with 10 rows it lands at index 10 and
                                                // notifyItemInserted(10) is sent.
                                                // Add_more_data_to_list removes the last element
                                                // first, which relies on this being that element.
                                                Lists.add(null);
                                                BookmarkAdapter.notifyItemInserted(Lists.size() - 1);
                                                Add_more_data_to_list();

                                            }
                                        });
                                    }
                            });

                        }
                    });

        } catch (Exception e){
            // A failure anywhere above is only logged and the view is still returned; if it
            // happens before setAdapter, the list has no adapter.
            Log.d("book", e.toString());
        }
        return rootView;
    }

    void refreshItems() {

        // The reload waits 1000 ms, so the refresh spinner stays up at least that long; if the
        // reload throws, the spinner is still stopped.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                        onItemsLoadComplete();
                } catch (Exception e) {
                        mSwipeRefreshLayout.setRefreshing(false);
                }
            }
        }, 1000);
    }

    /**
     * Detach and attach go in two separate transactions that allow state loss, so they can be
     * committed even after state has been saved; the view is rebuilt and page one is reloaded.
     */
    public void refreshFragment() {
        getFragmentManager().beginTransaction().detach(this).commitAllowingStateLoss();
        getFragmentManager().beginTransaction().attach(this).commitAllowingStateLoss();
    }

    void onItemsLoadComplete() {
        // Detaching and reattaching in one transaction destroys and recreates this fragment's
        // view, so onCreateView runs again and refetches page one.
        getFragmentManager().beginTransaction().detach(this).attach(this).commit();
        // Stop refresh animation
        mSwipeRefreshLayout.setRefreshing(false);

    }

    /**
     * Returns the text before the first space, or the whole string if there is none; e.g. "12 Jan"
     * gives "12".
     */
    public String splitgetfirsttoken(String str) {
        String[] temp = str.split(" ", 2);
        return temp[0];
    }

    /**
     * True for null, for empty or whitespace-only text, and for "null" after trimming; e.g. " null
     * " counts as empty but "nul" does not.
     */
    public static boolean isEmptyString(String text) {
        return (text == null || text.trim().equals("null") || text.trim().length() <= 0) ? true
                : false;
    }

    public void Add_more_data_to_list(){
        if (isEmptyString(nextpageurl)) {
            // No next page: only the placeholder is removed. After removal the size equals the
            // placeholder's old index, e.g. 11 rows become 10 and notifyItemRemoved(10) is sent.
            Lists.remove(Lists.size() - 1);
            BookmarkAdapter.notifyItemRemoved(Lists.size());
        } else {
            MoreLists = new ArrayList<>();
            Lists.remove(Lists.size() - 1);
            BookmarkAdapter.notifyItemRemoved(Lists.size());

            // Fetches the next page with the activity as context and replaces nextpageurl with
            // that page's next link, so each load-more moves one page further.
            bookmarkdataItem = Backupdata.GetBookmarkData(getActivity(), nextpageurl);
            List<bookmarkItem> dataList = bookmarkdataItem.get_bookmark_list();
            nextpageurl = bookmarkdataItem.get_next_page_url();

            if (dataList != null && !dataList.isEmpty()) {
                for (bookmarkItem item : dataList) {
                    bookmarkItem listItem = new bookmarkItem(item.getbookmarkid(), item.getsource_icon(), item.gettitle(), item.getimage(), item.geturl());
                    MoreLists.add(listItem);
                }
            }
            // New rows follow the existing ones in page order. Clearing MoreLists afterwards
            // leaves Lists unchanged, because addAll has already copied the references.
            Lists.addAll(MoreLists);
            MoreLists.clear();
            BookmarkAdapter.notifyDataSetChanged();
            BookmarkAdapter.setLoaded();
        }
    }
}
