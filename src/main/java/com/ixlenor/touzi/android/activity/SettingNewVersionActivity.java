/*
 * Shows a new-version screen without a title bar. The new_version panel is made visible, with the
 * version name and description, only when the server app info allows showing a new version.
 * Tapping the panel or the wait button just closes the screen. The update button opens the app's
 * market page through a chooser and then closes the screen either way.
 */
package com.ixlenor.touzi.android.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.TextView;

import com.ixlenor.touzi.R;
import com.ixlenor.touzi.android.model.AppInfoJson;
import com.ixlenor.touzi.android.util.UtilException;
import com.ixlenor.touzi.android.util.UtilServer;

public class SettingNewVersionActivity extends CommonActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Window features must be requested before setContentView, otherwise the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.setting_new_version);
        setupContent();
        setupListner();
    }
    
    private void setupContent() {
        AppInfoJson appInfo = UtilServer.getAppInfoJson();
        // Without a showable newer version the panel keeps its layout visibility and texts.
        if (appInfo != null && appInfo.isAbleToShowNewVersion()) {
            View newVersion = findViewById(R.id.new_version);
            newVersion.setVisibility(View.VISIBLE);

            TextView versionTitle = (TextView) newVersion.findViewById(R.id.version_title);
            versionTitle.setText("发现新版本: " + appInfo.getVerName());
            
            TextView versionDesc = (TextView) newVersion.findViewById(R.id.version_desc);
            versionDesc.setText(appInfo.getVerDesc());
        }
    }
    
    private void setupListner() {
        View view = findViewById(R.id.new_version);
        if (view != null) {
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
        
        view = findViewById(R.id.update_now);
        if (view != null) {
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Intent.ACTION_VIEW); 
                    intent.setData(Uri.parse("market://details?id=com.ixlenor.touzi")); 
                    try { 
                        startActivity(Intent.createChooser(intent, "升级新版本")); 
                    } catch (Exception e) { 
                        UtilException.handleException(e);
                    } 
                    // Placed after the try/catch, so the screen closes whether or not the market
                    // chooser started.
                    finish();
                }
            });
        }
        
        view = findViewById(R.id.wait);
        if (view != null) {
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }
}
