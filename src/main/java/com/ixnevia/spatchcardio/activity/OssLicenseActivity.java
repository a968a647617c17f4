/*
 * Shows the bundled open-source license page in a WebView under a titled toolbar, with JavaScript
 * and the app cache switched off.
 */
package com.ixnevia.spatchcardio.activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebSettings;
import android.webkit.WebView;

import butterknife.ButterKnife;

import com.ixnevia.spatchcardio.R;
import com.ixnevia.spatchcardio.widget.SPatchToolBar;

public class OssLicenseActivity extends BaseActivity {

    WebView webView;

    SPatchToolBar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_oss_license);

        // Must follow setContentView, because binding looks up web_oss_license and license_toolbar
        // in the inflated layout to fill webView and toolbar.
        ButterKnife.bind(this);
        setupToolbar(toolbar, R.string.oss_license);

        WebSettings webSettings = webView.getSettings();

        webSettings.setJavaScriptEnabled(false);
        webSettings.setAppCacheEnabled(false);
        webView.loadUrl("file:///android_asset/oss_license.html");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        if (id == android.R.id.home) {
            onBackPressed();
        }

        // Every item is reported as handled, and only the home arrow acts, by going back.
        return true;
    }
}
