/*
 * Shows the settings screen: a bottom navigation bar with the settings tab checked, a centre icon
 * that returns to Homepage, a list of information links and an account list with a logout entry.
 * Screen transition animations are turned off in onCreate, finish and onNewIntent. When this
 * activity is brought back with a new intent, onNewIntent rebinds the navigation bar and checks
 * the settings tab again. The loading spinner and overlay are handed to AccountAdapter, so the
 * logout row can show them.
 */
package com.welvivex.app.bbguide;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.welvivex.app.bbguide.Component.BottomNavigationBar;
import com.welvivex.app.bbguide.RecylcerView.AboutAdapter;
import com.welvivex.app.bbguide.RecylcerView.AboutItem;
import com.welvivex.app.bbguide.RecylcerView.AccountAdapter;
import com.bumptech.glide.Glide;
import com.ittianyu.bottomnavigationviewex.BottomNavigationViewEx;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class Setting extends AppCompatActivity{

    /**
     * Index of the settings tab in the bottom menu, used by onNewIntent to check it again.
     */
    private static final int ACTIVITY_NUM = 4;
    private ImageView Loading;
    private View progressOverlay;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the window opens with the NoPageAnimation style and no
        // transition.
        getWindow().getAttributes().windowAnimations = R.style.NoPageAnimation;
        overridePendingTransition(0, 0);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        Loading = findViewById(R.id.loading_progress_xml);
        progressOverlay = findViewById(R.id.progress_overlay);
        Glide.with(getApplicationContext()).load(R.drawable.bb_loading).into(Loading);
        Loading.setVisibility(View.GONE);
        progressOverlay.animate().setDuration(3000).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                progressOverlay.setVisibility(View.VISIBLE);
            }
        });
        progressOverlay.setVisibility(View.GONE);

        CircleImageView centeriicon = (CircleImageView) findViewById(R.id.center_icon);
        centeriicon.bringToFront();

        BottomNavigationViewEx bottomNavigationViewEx = (BottomNavigationViewEx) findViewById(R.id.bottombar);
        // Binds the shared navigation handlers, passing "Setting" as this screen's name.
        BottomNavigationBar.clickevent(bottomNavigationViewEx,this,"Setting");
        Menu menu = bottomNavigationViewEx.getMenu();
        MenuItem menuItem = menu.findItem(R.id.action_Setting);
        menuItem.setChecked(true);

        OnClickButtonListener();



        // Each AboutItem carries an icon name, a label and a URL, and AboutAdapter renders them in
        // the list.
        ArrayList<AboutItem> arrayList_weight = new ArrayList<AboutItem>();
        final ListView listView_weight = (ListView) findViewById(R.id.weight_record_list);
        arrayList_weight.add(new AboutItem("invoice_icon","使用條款", "http://app-backend.example/app_term"));
        arrayList_weight.add(new AboutItem("like_icon","特別鳴謝", "http://app-backend.example/app_credit"));
        arrayList_weight.add(new AboutItem("dataprotection_icon", "私隱條例", "http://app-backend.example/app_privacy"));
        arrayList_weight.add(new AboutItem("feedback_icon", "意見反映","https://docs.google.com/forms/d/e/FEEDBACK_FORM_ID/viewform"));
        AboutAdapter adapter_weight = new AboutAdapter(this, R.layout.aboutlist_layout, arrayList_weight);
        listView_weight.setAdapter(adapter_weight);

        ArrayList<AboutItem> arrayList_account = new ArrayList<AboutItem>();
        final ListView listView_account = (ListView) findViewById(R.id.account_list);

        arrayList_account.add(new AboutItem("logout_icon", "帳戶登出","http://app-backend.example/api/logout"));

        // Receives the overlay and spinner views so the logout row can show loading while it runs.
        AccountAdapter adapter_account = new AccountAdapter(this, R.layout.aboutlist_layout, arrayList_account,progressOverlay,Loading);
        listView_account.setAdapter(adapter_account);
    }

    public void OnClickButtonListener(){
        CircleImageView centeriicon = (CircleImageView) findViewById(R.id.center_icon);
        centeriicon.setOnClickListener(new View.OnClickListener()   {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(),Homepage.class);
                // SINGLE_TOP reuses a Homepage already at the top of the stack instead of starting
                // a second one.
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                overridePendingTransition(0, 0);
            }
        });
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        overridePendingTransition(0, 0);

        BottomNavigationViewEx bottomNavigationViewEx = (BottomNavigationViewEx) findViewById(R.id.bottombar);
        BottomNavigationBar.clickevent(bottomNavigationViewEx,this,"Setting");
        Menu menu = bottomNavigationViewEx.getMenu();
        MenuItem menuItem = menu.getItem(ACTIVITY_NUM);
        menuItem.setChecked(true);
    }
}
