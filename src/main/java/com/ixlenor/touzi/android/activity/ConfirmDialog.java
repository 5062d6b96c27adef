/*
 * Yes/no page started for a result: yes returns RESULT_OK with the same intent it was started
 * with, so the caller gets its own extras back; cancel just closes.
 */
package com.ixlenor.touzi.android.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;

import com.ixlenor.touzi.R;

/**
 * 选项对话框(OptionDialog)里需要确认的操作(例如删除)的确认框
 **/
public class ConfirmDialog extends CommonActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Android requires window features to be requested before setContentView, so this call
        // must stay above it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.confirm_delete);
        setupListner();
    }

    private void setupListner() {
        findViewById(R.id.yes).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(Activity.RESULT_OK, getIntent());
                finish();
            }
        });

        findViewById(R.id.cancel).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // No result is set, so the caller receives RESULT_CANCELED.
                finish();
            }
        });
    }
}
