/*
 * Presents a share screen for content passed in the starting intent. The page title comes from the
 * title extra. share_url, share_image_url, share_title and share_text go to UtilShare.share along
 * with the UMeng social controller. The weixinFriends and weixinCircle buttons then post through
 * that same controller to the WEIXIN and WEIXIN_CIRCLE targets. Their listeners leave the start
 * and completion callbacks empty.
 */
package com.ixlenor.touzi.android.activity;

import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners.SnsPostListener;
import com.ixlenor.touzi.R;
import com.ixlenor.touzi.android.util.UtilActivity;
import com.ixlenor.touzi.android.util.UtilShare;

public class ShareActivity extends CommonActivity  {

    /**
     * One controller per activity instance, shared by the setup call in setupListner and both
     * share buttons, so the buttons post whatever content was set on it.
     */
    UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both window features are requested before setContentView, as the platform requires.
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Hardware volume keys adjust the media stream while this screen is in front.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        setContentView(R.layout.share_activity);
        setupContent();
        setupListner();
    }

    private void setupContent() {
        Intent intent = getIntent();
        String title = intent.getStringExtra("title");
        // Without a title extra, the layout's own page title text stays.
        if (title != null) {
            TextView title_page = (TextView) findViewById(R.id.page_title);
            title_page.setText(title);            
        }

    }

    private void setupListner() {

        // 返回按键
        ImageView returnIcon = (ImageView)findViewById(R.id.return_local_icon);
        OnClickListener returnListner = new OnClickListener() {
            @Override
            public void onClick(View v) {
                UtilActivity.endActivity(ShareActivity.this);
            }
        };
        returnIcon.setOnClickListener(returnListner);

        Intent intent = getIntent();
        String targetUrl = intent.getStringExtra("share_url");
        String imgUrl = intent.getStringExtra("share_image_url");
        String title = intent.getStringExtra("share_title");
        String content = intent.getStringExtra("share_text");

        // Runs during onCreate, before either button can be clicked, so posts use this content;
        // any missing extra arrives here as null.
        UtilShare.share(mController, this, targetUrl, imgUrl, title, content);
        
        View view = findViewById(R.id.weixinFriends);
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // share to weixin friends
                mController.postShare(ShareActivity.this, SHARE_MEDIA.WEIXIN, new SnsPostListener() {
                    @Override
                    public void onStart() {
                    }
                    @Override
                    public void onComplete(SHARE_MEDIA platform, int stCode, SocializeEntity entity) {                        
                    }
                });
            }
        });
        
        view = findViewById(R.id.weixinCircle);
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // share to weixin circle
                mController.postShare(ShareActivity.this, SHARE_MEDIA.WEIXIN_CIRCLE, new SnsPostListener() {
                    @Override
                    public void onStart() {
                    }
                    @Override
                    public void onComplete(SHARE_MEDIA platform, int stCode, SocializeEntity entity) {
                        
                    }
                });
            }
        });
    }
}
