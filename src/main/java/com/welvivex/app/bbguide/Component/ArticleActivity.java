/*
 * Shows one article in a WebView and lets the user share it or toggle its bookmark. onCreate reads
 * the article's fields from the launching Intent and reports the view to a clicks endpoint,
 * sending a week number computed from the stored birthday. It then sets the bookmark icon from the
 * Intent flag and from the local bookmark database, wires the buttons through
 * OnClickButtonListener, and loads the page behind a progress overlay. The bookmark button reads
 * button_book_state to choose between the add and remove requests. Only a server reply with
 * success true changes that state and the icon.
 */
package com.welvivex.app.bbguide.Component;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvivex.app.bbguide.BookmarkFragment;
import com.welvivex.app.bbguide.Database.bookmarkItem;
import com.welvivex.app.bbguide.Database.bookmarkItemDAO;
import com.welvivex.app.bbguide.R;
import com.bumptech.glide.Glide;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.builder.Builders;

import java.net.URLEncoder;
import java.util.Calendar;

/**
 * Lint's JavaScript warning is suppressed because onCreate enables JavaScript on the WebView
 * before it loads the article URL.
 */
@SuppressLint("SetJavaScriptEnabled")
public class ArticleActivity extends AppCompatActivity {

    private WebView webView;
    /**
     * These are copied from the Intent extras in onCreate. url, image, source_icon, title and
     * Provider_name are URL-encoded into the bookmark query strings. article_id goes into the
     * queries unencoded and is parsed as a long for the database lookup.
     */
    private String url, title, image, source_icon, article_id ,Provider_name;

    /**
     * Holds the raw "Marked" extra. Only 1 means bookmarked; any other value, or a missing extra
     * (default 0), means not marked.
     */
    private int Marked;
    /**
     * Chooses which request the bookmark button sends. It is set in onCreate and after a success
     * reply, not at the moment of the tap.
     */
    private int button_book_state = 0; // 0 == not marked, 1 == marked
    private bookmarkItemDAO bookmarkItemDAO;
    /**
     * Stays null when the article has no local row or its id cannot be parsed. A non-null value
     * overrides a Marked extra of 0.
     */
    private bookmarkItem bookmarkItem;
    private ImageView button_book , Loading;
    /**
     * Covers the WebView while the page loads and is hidden in onPageFinished.
     */
    private View progressOverlay;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Sets the slide animation for the transition that opened this activity.
        overridePendingTransition(R.anim.right_to_left_in, R.anim.left_to_right_in);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.articleview);
        webView = (WebView) findViewById(R.id.webView1);
        button_book = (ImageView) findViewById(R.id.bookmark_button);
        Loading = (ImageView)findViewById(R.id.loading_progress_xml);
        progressOverlay = findViewById(R.id.progress_overlay);

        bookmarkItemDAO = new bookmarkItemDAO(this);
        // Any extra may be null if the caller omits it. A null or non-numeric article_id makes
        // Long.parseLong throw in the lookup below; that catch leaves bookmarkItem null.
        article_id = getIntent().getStringExtra("Article_id");
        url = getIntent().getStringExtra("Url");
        title = getIntent().getStringExtra("Title");
        source_icon = getIntent().getStringExtra("Source_icon");
        image = getIntent().getStringExtra("Image");
        Provider_name = getIntent().getStringExtra("Provider_name");
        Marked = getIntent().getIntExtra("Marked", 0);

        // Initial bookmark state passed in by the caller
        if (Marked == 1) {
            button_book_state = 1;
            button_book.setImageResource(R.drawable.bookmark_marked);
        } else {
            button_book_state = 0;
            button_book.setImageResource(R.drawable.bookmark_unmark);
        }

        //User clicked
        Calendar calendar = Calendar.getInstance();
        // The stored birthday and today's date feed the week number sent with the click report.
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(ArticleActivity.this);
        // When no birthday is stored, the text "null" is passed to weekBetween as is.
        String birthday = sharedPreferences.getString("birthday", "null");
        // Builds day/month/year without zero padding, adding 1 to Calendar's zero-based month. For
        // example, day 5 with month index 2 gives "5/3/" followed by the year.
        String today = String.valueOf(calendar.get(Calendar.DAY_OF_MONTH)) + "/" +String.valueOf( calendar.get(Calendar.MONTH)+1)+ "/" + String.valueOf(calendar.get(Calendar.YEAR));
        // The week count between the birthday and today from DateTimeFormat.weekBetween, turned
        // into text for the query string.
        String week_id = String.valueOf(DateTimeFormat.weekBetween( birthday, today));
        try {
            // Reports the article view in the background. The callback returns on both paths, so
            // the page loads the same way whether or not the report succeeds.
            Ion.with(ArticleActivity.this)
                    .load("http://clicks-service.example/api/article_clicked?article_id="+article_id+"&week_id="+week_id)
                    .asJsonObject()
                    .setCallback(new FutureCallback<JsonObject>() {
                        @Override
                        public void onCompleted(Exception e, JsonObject result) {
                            if (e != null) {
                                return;
                            } else {
                                return;
                            }
                        }
                    });
        } catch (Exception e) {
        }

        // Look up this article in the local bookmark database
        try {
            // Checks the database second, so a stored bookmark marks the button even when the
            // Marked extra is 0. Finding no row never clears a mark that came from the extra.
            bookmarkItem = bookmarkItemDAO.get(Long.parseLong(article_id));
        } catch (Exception e) {
        }
        if (bookmarkItem != null) {
            button_book_state = 1;
            button_book.setImageResource(R.drawable.bookmark_marked);
        }
        // Called after findViewById has filled button_book, which the bookmark listener uses. The
        // listeners read button_book_state only when tapped.
        OnClickButtonListener();

        // Glide plays the loading drawable in the Loading view while the overlay is up.
        Glide.with(getApplicationContext()).load(R.drawable.bb_loading).into(Loading);
        webView.setWebViewClient(new WebViewClient());
        WebSettings settings = webView.getSettings();

        Loading.setVisibility(View.VISIBLE);
        progressOverlay.animate()
                .setDuration(3000)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        progressOverlay.setVisibility(View.VISIBLE);
                    }
                });
        // The overlay shows from now until the first onPageFinished.
        progressOverlay.setVisibility(View.VISIBLE);
        // Replaces the client set above. With a client set, links tapped in the page load inside
        // this WebView, and onPageFinished hides the overlay once loading ends.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, final String url) {
                progressOverlay.setVisibility(View.GONE);
            }
        });
        // Enabled before loadUrl so scripts run on the first load.
        settings.setJavaScriptEnabled(true);
        webView.loadUrl(url);
    }

    /**
     * Attaches the handlers for the back button, the title, share and bookmark. Call it after
     * setContentView, because it looks up views by id, and after button_book is assigned.
     */
    public void OnClickButtonListener(){
        Button back = (Button) findViewById(R.id.backbutton);
        back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ArticleActivity.this.onBackPressed();
            }
        });

        // Tapping the title text works the same as the back button.
        TextView backtitle = (TextView) findViewById(R.id.backtitle);
        backtitle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ArticleActivity.this.onBackPressed();
            }
        });

        ImageView shareAction = (ImageView) findViewById(R.id.share_button);
        // Shares a fixed plain-text message ending with the article url through the system
        // chooser, so the user picks the target app.
        shareAction.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, "下載【BBGuide】手機應用程式 來看更多精彩文章：");
                sendIntent.putExtra(Intent.EXTRA_TEXT, "下載【BBGuide】手機應用程式 來看更多精彩文章 - " + url);
                startActivity(Intent.createChooser(sendIntent, "從【BBGuide】轉發文章至："));
            }
        });

        // State 0 sends the add call and state 1 the remove call. Both send the same query fields,
        // with the stored "header" preference as the Authorization header.
        button_book.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (button_book_state == 0) {
                    try {
                        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                        // If no header is stored, the text "null" is sent as the Authorization
                        // value.
                        String header = sharedPref.getString("header", "null");
                        // URLEncoder.encode throws on a null argument. A missing url, image,
                        // source icon or title therefore jumps to the outer catch and shows the
                        // error dialog without sending a request.
                        String url_a = URLEncoder.encode(url, "UTF-8");
                        String image_a = URLEncoder.encode(image, "UTF-8");
                        String source_icon_a = URLEncoder.encode(source_icon, "UTF-8");
                        String title_a = URLEncoder.encode(title, "UTF-8");
                        // Only the provider name may be missing: its inner catch keeps the text
                        // "null" in its place, and the request still goes out.
                        String Provider_name_a = "null";
                        try{
                            Provider_name_a  = URLEncoder.encode(Provider_name, "UTF-8");
                        }catch (Exception e){

                        }
                        // Runs asynchronously. On a transport error, or a reply with no success
                        // field, the catch shows the error dialog. A reply with success false
                        // leaves state and icon unchanged and shows nothing.
                        Ion.with(getApplicationContext())
                                .load("https://app-service.example/api/user/bookmark/add?title="+title_a+"&navigation_url="+url_a+"&article_id="+article_id+"&provider_name="+Provider_name_a+"&avatar_url="+source_icon_a+"&provider_title=null&thumbnail_url="+image_a)
                                .setHeader("Authorization", header)
                                .asJsonObject()
                                .setCallback(new FutureCallback<JsonObject>() {
                                    @Override
                                    public void onCompleted(Exception e, JsonObject post_result) {
                                        try {
                                            if (e != null) throw e;
                                            if (post_result.get("success").getAsBoolean() == true) {
                                                // The static BookmarkFragment reference is
                                                // null-checked. When it is set, the bookmark list is
                                                // refreshed so it includes this article.
                                                BookmarkFragment BookMarkFragment = (BookmarkFragment) BookmarkFragment.BookMarkFragment;
                                                if (BookMarkFragment != null) {
                                                    BookMarkFragment.getFragmentManager().findFragmentByTag("BookMarkFragment");
                                                    BookMarkFragment.refreshFragment();
                                                }
                                                // The icon and the state change together only here,
                                                // after the server confirms.
                                                button_book.setImageResource(R.drawable.bookmark_marked);
                                                button_book_state = 1;
                                            }
                                        } catch (Exception ex) {
                                            Log.d("E", ex.toString());
                                            // Skips the dialog once the activity is finishing,
                                            // because the reply can arrive after the user has left
                                            // the page.
                                            if (isFinishing()) return;
                                            // v is the tapped bookmark button, so its context is
                                            // this activity and can host the dialog.
                                            View dialogView = LayoutInflater.from(v.getContext()).inflate(R.layout.dialog_error, null);
                                            final Dialog myDialog_error = new Dialog(v.getContext());
                                            myDialog_error.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                            myDialog_error.setContentView(dialogView);
                                            TextView error_message = (TextView) dialogView.findViewById(R.id.content);
                                            error_message.setText("發生網絡錯誤");
                                            myDialog_error.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                            myDialog_error.show();
                                        }
                                    }
                                });
                    } catch (Exception e) {
                        // Reached when building the add request throws, before anything is sent.
                        Log.d("E", e.getMessage());
                        View dialogView = LayoutInflater.from(v.getContext()).inflate(R.layout.dialog_error, null);
                        final Dialog myDialog_error = new Dialog(v.getContext());
                        myDialog_error.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        myDialog_error.setContentView(dialogView);
                        TextView error_message = (TextView) dialogView.findViewById(R.id.content);
                        error_message.setText("發生網絡錯誤");
                        myDialog_error.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        myDialog_error.show();
                    }
                } else if (button_book_state == 1) {
                    // Mirrors the add branch against the remove endpoint. A success reply sets the
                    // icon back to unmarked and the state to 0.
                    try {
                        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                        String header = sharedPref.getString("header", "null");
                        String title_a = URLEncoder.encode(title, "UTF-8");
                        String url_a = URLEncoder.encode(url, "UTF-8");
                        String image_a = URLEncoder.encode(image, "UTF-8");
                        String source_icon_a = URLEncoder.encode(source_icon, "UTF-8");
                        String Provider_name_a = "null";
                        try{
                            Provider_name_a  = URLEncoder.encode(Provider_name, "UTF-8");
                        }catch (Exception e){

                        }
                        Ion.with(getApplicationContext())
                                .load("https://app-service.example/api/user/bookmark/remove?title=" + title_a + "&navigation_url=" + url_a + "&article_id=" + article_id + "&provider_name=" + Provider_name_a + "&avatar_url=" + source_icon_a + "&provider_title=null&thumbnail_url=" + image_a)
                                .setHeader("Authorization", header)
                                .asJsonObject()
                                .setCallback(new FutureCallback<JsonObject>() {
                                    @Override
                                    public void onCompleted(Exception e, JsonObject post_result) {
                                        try {
                                            if (e != null) throw e;
                                            if (post_result.get("success").getAsBoolean() == true) {
                                                BookmarkFragment BookMarkFragment = (BookmarkFragment) BookmarkFragment.BookMarkFragment;

                                                if (BookMarkFragment != null) {
                                                    BookMarkFragment.getFragmentManager().findFragmentByTag("BookMarkFragment");
                                                    BookMarkFragment.refreshFragment();
                                                }
                                                button_book.setImageResource(R.drawable.bookmark_unmark);
                                                button_book_state = 0;
                                            }
                                        } catch (Exception ex) {
                                            Log.d("error", ex.toString());
                                            // Same guard as the add branch: no dialog on an
                                            // activity that is finishing.
                                            if (isFinishing()) return;
                                            View dialogView = LayoutInflater.from(v.getContext()).inflate(R.layout.dialog_error, null);
                                            final Dialog myDialog_error = new Dialog(v.getContext());
                                            myDialog_error.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                            myDialog_error.setContentView(dialogView);
                                            TextView error_message = (TextView) dialogView.findViewById(R.id.content);
                                            error_message.setText("發生網絡錯誤");
                                            myDialog_error.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                            myDialog_error.show();
                                        }
                                    }
                                });
                    } catch (Exception e) {
                        // Reached when building the remove request throws, for example on a null
                        // title or url.
                        Log.d("error", e.toString());
                        View dialogView = LayoutInflater.from(v.getContext()).inflate(R.layout.dialog_error, null);
                        final Dialog myDialog_error = new Dialog(v.getContext());
                        myDialog_error.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        myDialog_error.setContentView(dialogView);
                        TextView error_message = (TextView) dialogView.findViewById(R.id.content);
                        error_message.setText("發生網絡錯誤");
                        myDialog_error.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        myDialog_error.show();
                    }
                }
            }
        });
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.left_to_right_out, R.anim.right_to_left_out);
    }
    /**
     * register the Up button
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action-bar Up item behaves like Back. Any other item goes to the default handling.
        final int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                super.onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
