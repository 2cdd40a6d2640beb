/*
 * Shows the page named by the "Url" intent extra in a WebView with JavaScript enabled. A loading
 * overlay with an animated image covers the view until the page finishes. The back button and the
 * title text both call onBackPressed, and finish adds a slide-out transition, so every way of
 * leaving animates the same.
 */
package com.welvivex.app.bbguide.Component;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvivex.app.bbguide.R;
import com.bumptech.glide.Glide;

public class WebViewActivity extends AppCompatActivity {

    private WebView webView;
    private ImageView Loading;
    private View progressOverlay;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate so the slide-in animation applies as this activity starts.
        overridePendingTransition(R.anim.right_to_left_in, R.anim.left_to_right_in);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webview);
        // Must come after setContentView, because it looks up the buttons in the inflated layout.
        OnClickButtonListener();

        String Url = getIntent().getStringExtra("Url");

        webView = (WebView) findViewById(R.id.webView1);
        Loading = (ImageView)findViewById(R.id.loading_progress_xml);
        progressOverlay = findViewById(R.id.progress_overlay);
        Glide.with(getApplicationContext())
                .load(R.drawable.bb_loading)
                .into(Loading);


        // This plain client is replaced by the one set below. Having a WebViewClient keeps link
        // navigation inside the WebView instead of passing it to a browser.
        webView.setWebViewClient(new WebViewClient());
        WebSettings webSettings = webView.getSettings();

        Loading.setVisibility(View.VISIBLE);
        progressOverlay.animate().setDuration(3000).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                progressOverlay.setVisibility(View.VISIBLE);
            }
        });
        progressOverlay.setVisibility(View.VISIBLE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } else {
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Hiding the overlay here is what ends the loading display. onPageFinished fires
                // for each page that finishes, including later navigations.
                progressOverlay.setVisibility(View.GONE);

            }
        });
        webSettings.setJavaScriptEnabled(true);
        webView.loadUrl(Url);
    }

    public void OnClickButtonListener() {
        Button goButton = (Button)findViewById(R.id.gobutton);
        goButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        TextView btntitle = (TextView)findViewById(R.id.backtitle);
        btntitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }
    @Override
    public void finish() {
        // Runs after super.finish so the slide-out transition replaces the default one for every
        // way of closing, including onBackPressed.
        super.finish();
        overridePendingTransition(R.anim.left_to_right_out, R.anim.right_to_left_out);
    }
}
