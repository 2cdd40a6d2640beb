/*
 * Drives the article screen and the in-app web page under Robolectric, checking each tap both on
 * screen and against what the backend records. Each article test first makes a verified, logged-in
 * account with a profile, then opens ArticleActivity through article and open, clicks its buttons,
 * and polls with waitFor until the backend's state or bookmark list shows the expected count.
 * clicks and backendBookmarks read that state directly from the backend, not through the app.
 */
package com.welvivex.app.bbguide;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.ImageView;

import com.google.gson.JsonObject;
import com.welvivex.app.bbguide.Component.ArticleActivity;
import com.welvivex.app.bbguide.Component.WebViewActivity;
import com.welvivex.app.bbguide.Database.bookmarkItem;
import com.welvivex.app.bbguide.Database.bookmarkItemDAO;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.UUID;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 16 (the article screen) and job 23 (the in-app web page). */
public class ArticleTest extends AppTest {

    /**
     * An article id that has never been clicked has no key in the clicks object, so it counts as 0
     * instead of failing on a missing member.
     */
    private static int clicks(String id) {
        JsonObject clicks = call("GET", "http://app.example/test/state", null).getAsJsonObject("clicks");
        return clicks.has(id) ? clicks.get(id).getAsInt() : 0;
    }

    /**
     * Counts only the entries on page 1 of the account's bookmark list, so it matches the total
     * only while all bookmarks fit on that page.
     */
    private static int backendBookmarks(String header) {
        return call("GET", "http://app.example/api/user/bookmark/list?page=1", header)
                .getAsJsonObject("bookmarks").getAsJsonArray("data").size();
    }

    /**
     * Builds the extras the article screen reads; the id and url vary per test, while the title,
     * provider and image fields stay fixed.
     */
    private Intent article(String id, String url) {
        return new Intent(app, ArticleActivity.class).putExtra("Article_id", id).putExtra("Url", url)
                .putExtra("Title", "寶寶睡眠小貼士").putExtra("Provider_name", "護士")
                .putExtra("Image", "http://news-site.example/images/articles/article1.png")
                .putExtra("Source_icon", "http://news-site.example/images/provider_avatar/a.png");
    }

    /**
     * setup() takes the activity through create, start and resume and makes it visible, so the
     * WebView has loaded and the buttons respond before the test clicks.
     */
    private static ArticleActivity open(Intent intent) {
        return Robolectric.buildActivity(ArticleActivity.class, intent).setup().get();
    }

    @Test
    public void articleLoadsCountsTheClickTogglesTheBookmarkSharesAndGoesBack() {
        String header = accountWithProfile("1/1/2026");
        // The news screen is built first so that its BookMarkFragment list exists and can be
        // watched refreshing after each bookmark tap.
        NewsActivity news = Robolectric.buildActivity(NewsActivity.class).setup().get();
        // An id no other test clicks, so the stand-in's count is ours alone.
        String id = String.valueOf(100000 + (UUID.randomUUID().hashCode() & 0xfffff));
        String url = "http://news-site.example/article/1";
        ArticleActivity a = open(article(id, url));
        assertEquals(url, shadowOf((WebView) a.findViewById(R.id.webView1)).getLastLoadedUrl());
        // The click is reported in the background, so the count is polled until it is exactly 1.
        waitFor("the click counted", () -> clicks(id) == 1);

        a.findViewById(R.id.bookmark_button).performClick();
        // Waiting for the list to refresh means the request has finished, so the backend count
        // that follows can be checked directly.
        waitFor("bookmark list refreshed", () -> NewsTest.rows(NewsTest.list(news, "BookMarkFragment")) == 1);
        assertEquals(1, backendBookmarks(header));

        a.findViewById(R.id.bookmark_button).performClick();
        waitFor("bookmark list refreshed", () -> NewsTest.rows(NewsTest.list(news, "BookMarkFragment")) == 0);
        assertEquals(0, backendBookmarks(header));

        a.findViewById(R.id.share_button).performClick();
        // The share button starts a chooser, and the ACTION_SEND intent travels inside it as
        // EXTRA_INTENT.
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith(url));

        a.findViewById(R.id.backbutton).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void articleOpensMarkedWhenTheExtraOrTheLocalBookmarkSaysSo() {
        String header = accountWithProfile("1/1/2026");
        NewsTest.bookmarks(header, 1, 2);
        // Article 1 is marked only through the local bookmark table; article 2 is marked only
        // through the Marked extra.
        new bookmarkItemDAO(app).insert(new bookmarkItem(1, "icon", "收藏1", "image", "http://news-site.example/article/1"));
        // Marked already, so the first tap removes the bookmark.
        open(article("1", "http://news-site.example/article/1")).findViewById(R.id.bookmark_button).performClick();
        open(article("2", "http://news-site.example/article/2").putExtra("Marked", 1)).findViewById(R.id.bookmark_button).performClick();
        // Both bookmarks exist on the backend before the taps, so reaching 0 proves that each
        // first tap removed a bookmark and did not add one.
        waitFor("both bookmarks removed", () -> backendBookmarks(header) == 0);
    }

    @Test
    public void bookmarkTapWaitsForTheAnswerOffTheScreenAndGoesOverHttps() {
        String header = accountWithProfile("1/1/2026");
        // Only cleartext bookmark requests fail, so the mark can appear only if the request went
        // over https.
        failRequests("http://app-service.example/api/user/bookmark");
        ArticleActivity a = open(article("1", "http://news-site.example/article/1"));
        ImageView button = a.findViewById(R.id.bookmark_button);
        button.performClick();
        // The tap returns at once; the mark shows when the answer has come.
        assertEquals(R.drawable.bookmark_unmark, shadowOf(button.getDrawable()).getCreatedFromResId());
        waitFor("marked", () -> shadowOf(button.getDrawable()).getCreatedFromResId() == R.drawable.bookmark_marked);
        assertEquals(1, backendBookmarks(header));

        // Now remove requests fail whatever their scheme, so the error dialog shows and the
        // backend keeps its one bookmark.
        failRequests("bookmark/remove");
        button.performClick();
        waitFor("the error shown", () -> dialogText().contains("發生網絡錯誤"));
        assertEquals(1, backendBookmarks(header));
    }

    @Test
    public void webPageShowsItsUrlAndBothBackControlsClose() {
        String url = "http://app-backend.example/app_term";
        // A fresh activity is built for each control, because the first click finishes the one
        // before it.
        for (int control : new int[]{R.id.gobutton, R.id.backtitle}) {
            WebViewActivity a = Robolectric.buildActivity(WebViewActivity.class,
                    new Intent(app, WebViewActivity.class).putExtra("Url", url)).setup().get();
            assertEquals(url, shadowOf((WebView) a.findViewById(R.id.webView1)).getLastLoadedUrl());
            a.findViewById(control).performClick();
            assertTrue(a.isFinishing());
        }
    }
}
