/*
 * Displays the stored privacy policy HTML in a WebView under a toolbar. Dependencies are injected
 * in the constructor, so the preference store is ready before onCreate runs. onCreate sets the
 * layout and toolbar and turns off the WebView app cache. loadExistingPolicy then reads the HTML
 * string and hands it to the same cached WebView.
 */
package com.ixnevia.spatchcardio.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;

import com.ixnevia.spatchcardio.R;
import com.ixnevia.spatchcardio.SpatchApplication;
import com.ixnevia.spatchcardio.ViewIdConstants;
import com.ixnevia.spatchcardio.database.OrgRepository;
import com.ixnevia.spatchcardio.util.CommonCodes;
import com.ixnevia.spatchcardio.widget.SPatchToolBar;

import java.util.HashMap;

import javax.inject.Inject;

public final class PrivacyPolicyActivity extends BaseActivity {

    private final String logTag = PrivacyPolicyActivity.class.getSimpleName();

    public PrivacyPolicyActivity() {
        SpatchApplication.getAppComponent().inject(this);
    }

    @Inject
    public OrgRepository orgRepository;

    @Inject
    public CommonCodes preservedSharedPreferencesUtils;

    private void loadExistingPolicy() {
        Log.d(logTag, "loadExistingPolicy() called");

        WebView policyWebView = (WebView) findCachedViewById(ViewIdConstants.web_policy);
        // The page comes from the HTML text held under this preference key, not from a URL or an
        // asset.
        String privacyPolicyForEachOrg = preservedSharedPreferencesUtils.getString("privacyPolicyForEachOrg");
        // Handed over as is: loadData would read '%' and '#' in the markup as URL escapes.
        policyWebView.loadDataWithBaseURL(null, privacyPolicyForEachOrg, "text/html", "UTF-8", null);
    }


    // Caches looked-up views by id
    private HashMap findViewCache;

    /**
     * Finds a view once and keeps it keyed by id, creating the map on first use. A lookup that
     * finds nothing stores null, which reads as a miss, so that id is searched again on the next
     * call.
     */
    public View findCachedViewById(int i) {
        if (this.findViewCache == null) {
            this.findViewCache = new HashMap();
        }
        View view = (View) this.findViewCache.get(Integer.valueOf(i));
        if (view == null) {
            view = findViewById(i);
            this.findViewCache.put(Integer.valueOf(i), view);
        }
        return view;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_privacy_policy);
        this.setupToolbar((SPatchToolBar) this.findCachedViewById(ViewIdConstants.policy_toolbar), R.string.privacy_policy);
        WebView webPolicy = (WebView) this.findCachedViewById(ViewIdConstants.web_policy);
        // Set before loadExistingPolicy runs below, so the setting is already in place when the
        // policy is loaded.
        webPolicy.getSettings().setAppCacheEnabled(false);
        this.loadExistingPolicy();
    }
}
