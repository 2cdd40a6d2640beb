/*
 * Exercises NewsActivity's two tabbed lists, the news feed and the user's bookmarks, the way a
 * user would: waiting for the first page, scrolling to the end to load the next, pulling to
 * refresh, and tapping a row to open ArticleActivity. Each list lives in a fragment found by its
 * tag, and every check reads the RecyclerView's adapter count or a bound row's title. The main
 * looper is idled after each scroll so that layout and the app's scroll handling run before a
 * count is read. Some tests fail requests or rewrite one through Ion's shared HTTP client to reach
 * the edges of paging.
 */
package com.welvivex.app.bbguide;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.koushikdutta.async.http.AsyncHttpRequest;
import com.koushikdutta.async.http.SimpleMiddleware;
import com.koushikdutta.ion.Ion;
import com.welvivex.app.bbguide.Component.ArticleActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 14 and 15: the news and bookmark lists of NewsActivity, and where their paging ends. */
public class NewsTest extends AppTest {

    static RecyclerView list(NewsActivity a, String tag) {
        // The fragment's root view holds the list; a missing tag or a view not yet created makes
        // this throw.
        return (RecyclerView) a.getSupportFragmentManager().findFragmentByTag(tag).getView().findViewById(R.id.recyclerView);
    }

    static int rows(RecyclerView list) {
        // Returning -1 before an adapter is attached keeps polling conditions such as == 10 false
        // until the first page has been bound.
        return list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    /** Scrolls to the last row the way a user's fling ends there, and lets the layout run. */
    private static void scrollToEnd(RecyclerView list) {
        // rows - 1 is the last adapter position, e.g. 9 on a first page of 10 rows.
        list.scrollToPosition(rows(list) - 1);
        shadowOf(getMainLooper()).idle();
    }

    private static String title(RecyclerView list, int position) {
        list.scrollToPosition(position);
        // Scrolling first matters: findViewHolderForAdapterPosition returns null for rows that are
        // not laid out.
        shadowOf(getMainLooper()).idle();
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.Title)).getText().toString();
    }

    /** What a pull at the top of the list ends in: the layout's refresh listener, then the app's 1 s delay. */
    private static void pullToRefresh(NewsActivity a, String tag) throws Exception {
        // Brings row 0 into view first, since a pull starts at the top of the list.
        title(list(a, tag), 0);
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) a.getSupportFragmentManager().findFragmentByTag(tag).getView();
        // The refresh listener is a private field of SwipeRefreshLayout, so it is read by
        // reflection and called directly instead of simulating a drag.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        // Refreshing is switched on before the callback, as a real pull would leave it, so the
        // check below shows the app turned it off.
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        // Advancing the clock by 1000 ms runs the app's delayed work, after which the spinner must
        // be off.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertFalse(swipe.isRefreshing());
    }

    private static NewsActivity start() {
        return Robolectric.buildActivity(NewsActivity.class).setup().get();
    }

    static void bookmarks(String header, int from, int to) {
        for (int i = from; i <= to; i++) {
            // Bookmark i gets title 收藏i and article id i, so titles show the list order; these
            // tests expect the highest i first.
            call("GET", "http://app-service.example/api/user/bookmark/add", header, "title", "收藏" + i,
                    "navigation_url", "http://news-site.example/article/" + i, "article_id", String.valueOf(i),
                    "provider_name", "護士", "avatar_url", "http://news-site.example/images/provider_avatar/a.png",
                    "provider_title", "null", "thumbnail_url", "http://news-site.example/images/articles/article" + i + ".png");
        }
    }

    @Test
    public void newsLoadsMoreAtTheEndRefreshesAndOpensAnArticle() throws Exception {
        accountWithProfile("1/1/2026");
        NewsActivity a = start();
        // The first page holds 10 rows; scrolling to the end adds the 3 rows of page 2, making 13.
        waitFor("page 1", () -> rows(list(a, "NewsFragment")) == 10);
        assertEquals("寶寶睡眠小貼士", title(list(a, "NewsFragment"), 0));

        scrollToEnd(list(a, "NewsFragment"));
        waitFor("page 2", () -> rows(list(a, "NewsFragment")) == 13);

        // Refresh drops the second page and shows only the 10 rows of page 1 again.
        pullToRefresh(a, "NewsFragment");
        waitFor("page 1 again", () -> rows(list(a, "NewsFragment")) == 10);

        RecyclerView list = list(a, "NewsFragment");
        title(list, 0);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent intent = nextStarted(ArticleActivity.class);
        // The intent carries the id, address, title and image of the row tapped.
        assertEquals("1", intent.getStringExtra("Article_id"));
        assertEquals("http://news-site.example/article/1", intent.getStringExtra("Url"));
        assertEquals("寶寶睡眠小貼士", intent.getStringExtra("Title"));
        assertEquals("http://news-site.example/images/articles/article1.png", intent.getStringExtra("Image"));
    }

    @Test
    public void bookmarksLoadMoreRefreshAndOpenMarkedArticle() throws Exception {
        String header = accountWithProfile("1/1/2026");
        // 12 bookmarks fill one page of 10 and a second page of 2.
        bookmarks(header, 1, 12);
        NewsActivity a = start();
        a.findViewById(R.id.bookmark_tab).performClick();
        // Idling runs the tab switch so the bookmark fragment exists and has bound its first page
        // before it is read.
        shadowOf(getMainLooper()).idle();
        assertEquals(10, rows(list(a, "BookMarkFragment")));
        assertEquals("收藏12", title(list(a, "BookMarkFragment"), 0));

        scrollToEnd(list(a, "BookMarkFragment"));
        waitFor("page 2", () -> rows(list(a, "BookMarkFragment")) == 12);
        // Position 11 is the last of the 12 rows and holds the oldest bookmark.
        assertEquals("收藏1", title(list(a, "BookMarkFragment"), 11));

        // A 13th bookmark added on the server is only seen after a refresh, which puts it first.
        bookmarks(header, 13, 13);
        pullToRefresh(a, "BookMarkFragment");
        waitFor("page 1 again", () -> rows(list(a, "BookMarkFragment")) == 10);
        RecyclerView list = list(a, "BookMarkFragment");
        assertEquals("收藏13", title(list, 0));

        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent intent = nextStarted(ArticleActivity.class);
        assertEquals("13", intent.getStringExtra("Article_id"));
        assertEquals("http://news-site.example/article/13", intent.getStringExtra("Url"));
        // A row opened from the bookmark list passes Marked as 1.
        assertEquals(1, intent.getIntExtra("Marked", 0));
    }

    @Test
    public void pagingStopsAtTheLastPageOfBothLists() {
        String header = accountWithProfile("1/1/2026");
        bookmarks(header, 1, 12);
        NewsActivity a = start();
        for (String tag : new String[]{"NewsFragment", "BookMarkFragment"}) {
            if (tag.equals("BookMarkFragment")) {
                a.findViewById(R.id.bookmark_tab).performClick();
            }
            // Totals per list: news has 13 items over two pages, bookmarks the 12 added above.
            int all = tag.equals("NewsFragment") ? 13 : 12;
            waitFor("page 1 of " + tag, () -> rows(list(a, tag)) == 10);
            scrollToEnd(list(a, tag));
            waitFor("last page of " + tag, () -> rows(list(a, tag)) == all);
            // Past the last page the loading row comes and goes, and no rows are added.
            scrollToEnd(list(a, tag));
            waitFor("loading row gone in " + tag, () -> rows(list(a, tag)) == all);
            // Loading has stopped: once all is quiet, scrolling back to the end asks for nothing.
            settle(500);
            // Scrolling to the top first makes the next scroll a fresh arrival at the end, the
            // same move that loaded page 2.
            title(list(a, tag), 0);
            scrollToEnd(list(a, tag));
            // Read straight after the scroll without waiting: a count still equal to all shows no
            // loading row was added.
            assertEquals(all, rows(list(a, tag)));
            assertEquals(tag.equals("NewsFragment") ? "寶寶第一步" : "收藏1", title(list(a, tag), all - 1));
        }
    }

    @Test
    public void newsTriesThePageAgainWhenItFailedToLoad() {
        accountWithProfile("1/1/2026");
        NewsActivity a = start();
        waitFor("page 1", () -> rows(list(a, "NewsFragment")) == 10);
        // Only page 2 requests fail, so the list stays at the 10 rows of page 1.
        failRequests("page=2");
        scrollToEnd(list(a, "NewsFragment"));
        settle(500);
        assertEquals(10, rows(list(a, "NewsFragment")));
        // The network is back: the next scroll to the end loads the page.
        failRequests("no-such-address");
        // Back to the top first, so the following scroll reaches the end anew and asks for page 2
        // again.
        title(list(a, "NewsFragment"), 0);
        scrollToEnd(list(a, "NewsFragment"));
        waitFor("page 2", () -> rows(list(a, "NewsFragment")) == 13);
    }

    @Test
    public void newsThatFitOnOnePageLeaveNoLoadingRow() throws Exception {
        // The first request is answered with the last page, as for a category with a single page.
        Field uri = AsyncHttpRequest.class.getDeclaredField("uri");
        uri.setAccessible(true);
        SimpleMiddleware onePage = new SimpleMiddleware() {
            @Override
            public void onRequest(OnRequestData data) {
                try {
                    // Only the bare first-page request is rewritten; adding &page=2 makes the
                    // server answer with the last page of 3 items.
                    if (data.request.getUri().toString().endsWith("/api/article?catid=12")) {
                        uri.set(data.request, Uri.parse(data.request.getUri() + "&page=2"));
                    }
                } catch (IllegalAccessException e) {
                    throw new RuntimeException(e);
                }
            }
        };
        // Inserted into Ion's default client, which the activity's requests go through, so the
        // rewrite applies to its first load.
        Ion.getDefault(app).getHttpClient().insertMiddleware(onePage);
        try {
            NewsActivity a = start();
            // Using >= 3 tolerates a loading row present while the page settles; the exact count
            // is checked after scrolling.
            waitFor("the one page", () -> rows(list(a, "NewsFragment")) >= 3);
            scrollToEnd(list(a, "NewsFragment"));
            settle(500);
            // Exactly 3: no loading row is left and no further page is requested.
            assertEquals(3, rows(list(a, "NewsFragment")));
        } finally {
            // Removed in finally because the default Ion client outlives this test and would
            // otherwise rewrite requests in later tests.
            Ion.getDefault(app).getHttpClient().getMiddleware().remove(onePage);
        }
    }
}
