/*
 * Shows the about page: sets the page title, fills the company description from the app info
 * UtilServer holds, and makes the return icon close the page. onCreate must inflate the layout
 * before both setup steps, since each looks up views in it.
 */
package com.ixlenor.touzi.android.activity;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.ixlenor.touzi.R;
import com.ixlenor.touzi.android.model.AppInfoJson;
import com.ixlenor.touzi.android.util.UtilActivity;
import com.ixlenor.touzi.android.util.UtilServer;

public class AboutUsActivity extends CommonActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_us);
        setupContent();
        setupListner();
    }

    private void setupContent() {
        TextView tv = (TextView) findViewById(R.id.page_title);
        tv.setText(R.string.setting_about);
        TextView companyDesc = (TextView) findViewById(R.id.company_desc);

        // When no app info is available, the description view keeps whatever text the layout gives
        // it.
        AppInfoJson appInfo = UtilServer.getAppInfoJson();
        if (appInfo != null) {
            companyDesc.setText(appInfo.getCompanyDesc());
        }
    }

    private void setupListner() {
        findViewById(R.id.return_local_icon).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                UtilActivity.endActivity(AboutUsActivity.this);
            }
        });
    }
}
