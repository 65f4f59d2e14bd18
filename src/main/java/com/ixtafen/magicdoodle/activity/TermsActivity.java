/*
 * Shows the terms and policy page: it builds HTML with EwPolicySDK in black text on white for the
 * GP_DRAW_APP account and loads it into a WebView. The toolbar's home button shows a clear icon
 * and acts as back.
 */
package com.ixtafen.magicdoodle.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.drawapp.magicdoodle.R;
import com.ixtafen.policy.EwPolicySDK;

public class TermsActivity extends AppCompatActivity{

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
        toolbar.setTitle(R.string.terms_title);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        Drawable up = ContextCompat
                .getDrawable(this, com.drawapp.magicdoodle.R.drawable.abc_ic_clear_material);
        getSupportActionBar().setHomeAsUpIndicator(up);
        String html = EwPolicySDK.newPolicyHtmlBuilder(this).setTextColor(0xFF000000).setBackgroundColor(0xFFFFFFFF).setMode(2).setAccount(EwPolicySDK.PolicyAccount.GP_DRAW_APP).build();
        WebView webView = (WebView) findViewById(R.id.web_view);
        // A null base URL means the HTML loads against about:blank, so relative links in it
        // resolve against nothing.
        webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);

        // The toolbar navigation icon goes through onBackPressed, so it behaves like the system
        // back button.
        toolbar.setNavigationOnClickListener(view-> onNavigateBack(view));
    }

    private void onNavigateBack(View view) {
        onBackPressed();
    }

}
