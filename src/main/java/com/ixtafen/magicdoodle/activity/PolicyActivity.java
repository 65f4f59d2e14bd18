/*
 * Shows the privacy policy as HTML built by the policy SDK, with black text on a white background
 * and line spacing 1, inside a WebView under a toolbar. The toolbar's up button is replaced with a
 * close icon, and tapping it calls onBackPressed, so it leaves the page the same way as the back
 * key. The HTML is loaded as a string with no base URL, so the page has no location of its own.
 */
package com.ixtafen.magicdoodle.activity;

import android.graphics.Color;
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

public class PolicyActivity extends AppCompatActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        Toolbar tool_bar = findViewById(R.id.tool_bar);
        tool_bar.setTitle(R.string.policy_title);
        setSupportActionBar(tool_bar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        Drawable upArrow = ContextCompat.getDrawable(this, com.drawapp.magicdoodle.R.drawable.abc_ic_clear_material);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        String html = EwPolicySDK.newPolicyHtmlBuilder(this)
                .setTextColor(Color.BLACK)//正文颜色
                .setBackgroundColor(Color.WHITE)//背景颜色
                .setLineSpacing(1)//行间距
                .setAccount(EwPolicySDK.PolicyAccount.GP_DRAW_APP)
                .build();
        WebView webView = findViewById(R.id.web_view);
        webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
        tool_bar.setNavigationOnClickListener(this::onNavigationClick);
    }

    private void onNavigationClick(View view) {
        onBackPressed();
    }
}
