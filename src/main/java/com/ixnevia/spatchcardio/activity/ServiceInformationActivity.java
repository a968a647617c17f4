/*
 * Service information screen whose three text rows open the privacy policy, open-source license
 * and version info screens. Dependencies are injected in the constructor, before onCreate.
 * onCreate sets the layout and toolbar, then attaches one click listener per row. Each listener
 * starts its activity without finishing this one, so going back returns here. Views are fetched
 * through a per-activity id cache.
 */
package com.ixnevia.spatchcardio.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.ixnevia.spatchcardio.R;
import com.ixnevia.spatchcardio.SpatchApplication;
import com.ixnevia.spatchcardio.ViewIdConstants;
import com.ixnevia.spatchcardio.database.OrgRepository;
import com.ixnevia.spatchcardio.util.CommonCodes;
import com.ixnevia.spatchcardio.widget.SPatchToolBar;

import java.util.HashMap;

import javax.inject.Inject;

public final class ServiceInformationActivity extends BaseActivity {

    @Inject
    public CommonCodes preferences;

    @Inject
    public OrgRepository orgRepository;

    public ServiceInformationActivity() {
        super();
        SpatchApplication.getAppComponent().inject(this);
    }


    // Caches looked-up views by id
    private HashMap findViewCache;

    /**
     * Looks up each id with findViewById once and then reuses the stored view; the map is created
     * on first use. A null result is stored too but reads as a miss, so that id is searched again
     * on the next call.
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
        this.setContentView(R.layout.activity_service_information);
        // Runs after setContentView, so the toolbar and row ids resolve against the inflated
        // layout.
        this.setupToolbar((SPatchToolBar) this.findCachedViewById(ViewIdConstants.service_info_toolbar), R.string.service_info);
        ((TextView) this.findCachedViewById(ViewIdConstants.text_privacy_policy)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                Log.d("TAG", "Privacy clicked");
                // The outer ServiceInformationActivity.this is used as the context, because this
                // inside the listener is the listener itself.
                final Intent intent = new Intent(ServiceInformationActivity.this, PrivacyPolicyActivity.class);
                startActivity(intent);
            }
        });
        ((TextView) this.findCachedViewById(ViewIdConstants.text_open_source_license)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                Log.d("TAG", "OSS clicked");
                final Intent intent = new Intent(ServiceInformationActivity.this, OssLicenseActivity.class);
                startActivity(intent);
            }
        });
        ((TextView) this.findCachedViewById(ViewIdConstants.text_version_info)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                Log.d("TAG", "Version Info clicked");
                final Intent intent = new Intent(ServiceInformationActivity.this, VersionInfoActivity.class);
                startActivity(intent);
            }
        });
    }
}
