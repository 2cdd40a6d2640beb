/*
 * Shows one category of news articles in a RecyclerView, loading the pages from a JSON API with
 * Ion. onCreateView fetches the first page, turns each article into a News item in Lists, sets up
 * the adapter and registers a load-more listener. Each later page is fetched by
 * Add_more_data_to_list, which follows nextpageurl and compares current_page with currentpageurl
 * so that a page already applied is not appended twice. The field loading holds the running page
 * request, so a second load-more during that request only removes the loading row again.
 * Pull-to-refresh waits one second, then detaches and reattaches the fragment, so its view and the
 * first page are built again.
 */
package com.welvivex.app.bbguide;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welvivex.app.bbguide.RecylcerView.News;
import com.welvivex.app.bbguide.RecylcerView.NewsAdapter;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.builder.Builders;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;

public class NewsFragment extends android.support.v4.app.Fragment {

    public Tracker mTracker;
    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    protected Handler handler;
    /**
     * The running next-page request, or null when none has started or after resetprocess cleared
     * it.
     */
    Future<JsonObject> loading;
    private boolean end;
    /**
     * The "data" array of the most recent response; each page overwrites it.
     */
    private JsonArray Postdata;
    /**
     * The list the adapter shows. It is only created when the first page arrives, so it is null
     * until then.
     */
    private List<News> Lists;
    private List<News> MoreNews;
    private NewsAdapter NewsAdapter;
    /**
     * The URL of the next page. It is "" before the first load and null when a response has no
     * usable next_page_url, and isEmptyString treats both as no next page.
     */
    private String nextpageurl = "";
    /**
     * The current_page of the last page applied, kept as a string so it can be compared with each
     * new response.
     */
    private String currentpageurl;

    public static Fragment NewsFragment_2;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept in a static field, so this holds the last instance created; it is replaced on every
        // onCreate and cleared when that instance is destroyed.
        NewsFragment_2 = this;
        handler = new Handler();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (NewsFragment_2 == this) NewsFragment_2 = null;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_news, container, false);
        end = false;
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);

        if (this.mRecyclerView != null) {
            mRecyclerView.setHasFixedSize(true);
        }

        mSwipeRefreshLayout = (SwipeRefreshLayout) view
                .findViewById(R.id.swipeRefreshLayout);

        mSwipeRefreshLayout.setColorSchemeResources(R.color.homepagetitleColor);

        // Any exception from refreshItems is swallowed here, so a failed refresh does not crash
        // the swipe gesture.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                try {
                    refreshItems();
                } catch (Exception e) {
                    ;
                }
            }

        });


        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(layoutManager);

        try {
            // The first page uses a 3-second timeout. On an error the callback returns before any
            // adapter is set, so the list stays empty until a refresh.
            Ion.with(getActivity())
                    .load("http://news-site.example/api/article?catid=12")
                    .setTimeout(3000)
                    .asJsonObject()
                    .setCallback(new FutureCallback<JsonObject>() {
                        @Override
                        public void onCompleted(Exception e, JsonObject result) {
                            if (e != null) {
                                return;
                            }
                            // This expects the shape
                            // {"articles":{"data":[...],"current_page":...,"next_page_url":...}}.
                            // A missing key throws inside the callback.
                            Postdata = result.getAsJsonObject("articles").getAsJsonArray("data");

                            try {
                                // When next_page_url is JSON null, getAsString throws, and when
                                // the key is missing, get returns null. Both cases end in the
                                // catch and set null.
                                nextpageurl = result.getAsJsonObject("articles").get("next_page_url").getAsString();
                            } catch (Exception aE) {

                                nextpageurl = null;
                            }
                            currentpageurl = result.getAsJsonObject("articles").get("current_page").getAsString();
                            News PostOBJ;

                            // A new list is made on every first-page load, so a reattached
                            // fragment starts over from page one.
                            Lists = new ArrayList<News>();


                            for (int i = 0; i < Postdata.size(); i++) {
                                JsonObject j = Postdata.get(i).getAsJsonObject();


                                // The avatar path is appended to the images base URL and spaces
                                // become %20, for example "a b.png" gives ".../images/a%20b.png".
                                String image = ("http://news-site.example/images/" + j.get("provider").getAsJsonObject().get("avatar_url").getAsString()).replaceAll(" ", "%20");
                                Long ID = j.get("id").getAsLong();
                                String name = j.get("provider").getAsJsonObject().get("name").getAsString();
                                String time = splitgetfirsttoken(j.get("date").getAsString());
                                String messagetitle = j.get("title").getAsString();
                                // An image value that contains "http" is used as it is. Any other
                                // value is taken as a file name under images/articles/.
                                String content_image = (j.get("image").getAsString().contains("http") ? j.get("image").getAsString() : "http://news-site.example/images/articles/" + j.get("image").getAsString());
                                content_image = content_image.replaceAll(" ", "%20");
                                String content_cat = "#" + j.get("tag").getAsJsonObject().get("name").getAsString();
                                String nevigation = j.get("navigation_url").getAsString();

                                PostOBJ = new News(ID, image, messagetitle, content_image, nevigation, name);
                                Lists.add(PostOBJ);

                            }

                            // The adapter and this fragment share Lists, so each add or remove
                            // here must be followed by the matching notify call.
                            NewsAdapter = new NewsAdapter(Lists, mRecyclerView);

                            mRecyclerView.setAdapter(NewsAdapter);

                            // The placeholder insert is posted to a later main-thread message,
                            // outside the callback that triggered it, because a RecyclerView may
                            // not be notified of changes during its own scroll or layout pass.
                            NewsAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
                                @Override
                                public void onLoadMore() {
                                    //Load more data for reyclerview
                                    mRecyclerView.post(new Runnable() {
                                        @Override
                                        public void run() {


                                            new Handler().post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // The null entry is a placeholder row for the
                                                    // loading indicator; Add_more_data_to_list
                                                    // removes it again on every path.
                                                    Lists.add(null);
                                                    // The placeholder was appended last, so its position
                                                    // is size - 1.
                                                    NewsAdapter.notifyItemInserted(Lists.size() - 1);
                                                    Add_more_data_to_list();
                                                    // Add Row
                                                }
                                            });


                                        }
                                    });

                                }
                            });

                        }
                    });
        } catch (Exception E) {
            ;
        }
        return view;
    }


    /**
     * The detach and the attach run as two separate transactions. commitAllowingStateLoss keeps
     * them from throwing after the state is saved, and the reattach runs onCreateView again, which
     * fetches page one.
     */
    public void refreshFragment() {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        ft.detach(this).commitAllowingStateLoss();

        FragmentTransaction ft_1 = getFragmentManager().beginTransaction();
        ft_1.attach(this).commitAllowingStateLoss();
    }

    /**
     * The reload waits 1000 ms. If onItemsLoadComplete throws, for example when commit is refused
     * after the state was saved, only the spinner is stopped.
     */
    void refreshItems() {
        // Load complete
        new Handler().postDelayed(new Runnable() {
            public void run() {
                try {
                    onItemsLoadComplete();
                } catch (Exception e) {
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            }
        }, 1000);


    }

    void onItemsLoadComplete() {
        // Reload the fragment by detaching and re-attaching it
        getFragmentManager().beginTransaction().detach(this).attach(this).commit();


        // Stop refresh animation
        mSwipeRefreshLayout.setRefreshing(false);


    }


    public String splitgetfirsttoken(String text) {
        String[] parts = text.split(" ", 2); // first element is the text before the first space
        return parts[0];
    }

    /**
     * The check trims first, so null, whitespace only or the literal text "null" count as empty.
     * For example, " null " returns true.
     */
    public static boolean isEmptyString(String text) {
        return (text == null || text.trim()
                .equals("null") || text.trim().length() <= 0) ? true : false;
    }

    /**
     * This clears loading so that the next load-more starts a new request. It expects loading to
     * be non-null.
     */
    public void resetprocess() {
        loading.cancel(true);
        loading = null;
    }

    /**
     * Fetches the page at nextpageurl and appends it. While a request is still running or when
     * there is no next page, it only removes the loading row again.
     */
    public void Add_more_data_to_list() {

        try {
            // A request that is neither done nor cancelled is still running, so this call only
            // takes back the placeholder it was given.
            if (loading != null) {
                if (!loading.isDone() && !loading.isCancelled()) {
                    Lists.remove(Lists.size() - 1);
                    NewsAdapter.notifyItemRemoved(Lists.size());
                    return;
                }
            }

            if (isEmptyString(nextpageurl)) {
                Lists.remove(Lists.size() - 1);
                NewsAdapter.notifyItemRemoved(Lists.size());
                return;
            }


            // nextpageurl is expected to already carry a query string, because the category is
            // appended with "&".
            loading = Ion.with(getActivity())
                    .load(nextpageurl + "&catid=12")
                    .setTimeout(3000)
                    .asJsonObject()
                    .setCallback(new FutureCallback<JsonObject>() {

                        @Override
                        public void onCompleted(Exception e, JsonObject result) {
                            if (e != null) {
                                Lists.remove(Lists.size() - 1);
                                NewsAdapter.notifyItemRemoved(Lists.size());
                                // Lets a later scroll to the end try the page again.
                                NewsAdapter.setLoaded();
                                Log.e("MYAPP", "exception", e);
                                return;
                            }
                            MoreNews = new ArrayList<News>();
                            News PostOBJ;

                            // The placeholder is removed before parsing. From here on, Lists holds
                            // only real items.
                            Lists.remove(Lists.size() - 1);
                            NewsAdapter.notifyItemRemoved(Lists.size());
                            Postdata = result.getAsJsonObject("articles").getAsJsonArray("data");


                            // A response with the same current_page as the last applied one is
                            // ignored. For example, if currentpageurl is "2" and the response
                            // reports "2", nothing is appended.
                            if (!result.getAsJsonObject("articles").get("current_page").getAsString().equals(currentpageurl)) {

                                currentpageurl = result.getAsJsonObject("articles").get("current_page").getAsString();
                                try {
                                    // If next_page_url is null or missing, nextpageurl keeps its
                                    // previous value. A later load then fetches the same page
                                    // again, and the current_page check above skips it.
                                    nextpageurl = result.getAsJsonObject("articles").get("next_page_url").getAsString();
                                } catch (Exception aE) {
                                }
                                for (int i = 0; i < Postdata.size(); i++) {
                                    JsonObject j = Postdata.get(i).getAsJsonObject();


                                    String image = ("http://news-site.example/images/" + j.get("provider").getAsJsonObject().get("avatar_url").getAsString()).replaceAll(" ", "%20");
                                    String name = j.get("provider").getAsJsonObject().get("name").getAsString();
                                    Long ID = j.get("id").getAsLong();
                                    String time = splitgetfirsttoken(j.get("date").getAsString());
                                    String messagetitle = j.get("title").getAsString();
                                    String content_image = (j.get("image").getAsString().contains("http") ? j.get("image").getAsString() : "http://news-site.example/images/articles/" + j.get("image").getAsString());
                                    content_image = content_image.replaceAll(" ", "%20");
                                    String content_cat = "#" + j.get("tag").getAsJsonObject().get("name").getAsString();
                                    String nevigation = j.get("navigation_url").getAsString();

                                    PostOBJ = new News(ID, image, messagetitle, content_image, nevigation, name);
                                    MoreNews.add(PostOBJ);
                                }

                                // The new items go on the end of the list. setLoaded then allows
                                // the adapter to ask for another page.
                                Lists.addAll(MoreNews);
                                MoreNews.clear();
                                NewsAdapter.notifyDataSetChanged();
                                NewsAdapter.setLoaded();
                            }

                            // This runs whether or not the page was appended, so loading is always
                            // cleared after a successful response.
                            resetprocess();

                        }

                    });
        } catch (Exception e) {
            ;
        }

    }

}
