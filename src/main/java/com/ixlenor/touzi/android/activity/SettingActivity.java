/*
 * Builds the settings screen from three rows (version, rating, about), titled from parallel
 * resource arrays, plus three contact rows (weibo, weixin, service mail) filled by setupItem. The
 * version row gets a new-version flag only when the server app info says a newer version can be
 * shown. Clicking that row then opens SettingNewVersionActivity; otherwise a toast says the app is
 * current. The rating row opens the app's market page through a chooser and the about row opens
 * AboutUsActivity. Tapping a contact row's description follows on weibo, copies the weixin account
 * name to the clipboard, or starts an email to the shown address.
 */
package com.ixlenor.touzi.android.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlenor.touzi.R;
import com.ixlenor.touzi.android.model.AppInfoJson;
import com.ixlenor.touzi.android.util.UtilActivity;
import com.ixlenor.touzi.android.util.UtilException;
import com.ixlenor.touzi.android.util.UtilServer;
import com.ixlenor.touzi.android.util.UtilShare;
import com.ixlenor.touzi.android.util.UtilToast;

public class SettingActivity extends CommonActivity {
    
    /**
     * Clipboard used only by the weixin row. It is assigned in setupContent, which runs in
     * onCreate before any click can read it.
     */
    ClipboardManager cm = null;
    
    /**
     * viewIds, viewTitles and viewDescs are parallel: entry i of each applies to the row
     * viewIds[i].
     */
    private int[] viewIds = {
            R.id.setting_version,
            R.id.setting_score,
            R.id.setting_about_us
    };

    private int[] viewTitles = {
            R.string.setting_version,
            R.string.setting_score,
            R.string.setting_about
    };
    
    /**
     * -1 means no description; getDesc turns any id that is not above 0 into an empty string.
     */
    private int[] viewDescs = {
            -1, -1, -1
    };
    
    //-- lifecycle --//
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_activity);
        setupContent();
        setupListner();
    }

    //-- inner function --//
    private void setupContent() {
        cm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        
        TextView tv = (TextView) findViewById(R.id.page_title);
        tv.setText(R.string.setting);

        // Rows missing from the layout, or lacking title, desc or flag children, are skipped
        // rather than failing.
        for (int i = 0; i < viewIds.length; i++) {
            View view = findViewById(viewIds[i]);
            if (view != null) {
                TextView title = (TextView) view.findViewById(R.id.title);
                if (title != null) {
                    title.setText(getTitle(viewTitles[i]));
                }

                TextView desc = (TextView) view.findViewById(R.id.desc);
                if (desc != null) {
                    desc.setText(getDesc(viewDescs[i]));
                }

                // Only the version row can get the flag, and only while a newer version may be
                // shown.
                if (isShowNewFlag(viewIds[i])) {
                    ImageView flag = (ImageView) view.findViewById(R.id.flag);
                    if (flag != null) {
                        flag.setImageResource(R.drawable.unread_new);
                    }
                }
            }
        }
        
        // descStr is null for all three rows, so each description comes from its positive string
        // resource.
        setupItem(R.id.weibo, R.string.weibo_title, R.string.weibo, null, R.drawable.about_sina);
        setupItem(R.id.weixin, R.string.weixin_title, R.string.weixin, null, R.drawable.about_weixin);
        setupItem(R.id.service_mail, R.string.service_mail_title, R.string.service_mail, null, R.drawable.about_mail);
    }
    
    private void setupListner() {
        // 返回按键
        ImageView returnIcon = (ImageView)findViewById(R.id.return_local_icon);
        OnClickListener returnListner = new OnClickListener() {
            @Override
            public void onClick(View v) {
                UtilActivity.endActivity(SettingActivity.this);
            }
        };
        returnIcon.setOnClickListener(returnListner);

        // 升级按键
        View view = findViewById(R.id.setting_version);
        if (view != null) {
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same test as isShowNewFlag, but read fresh at click time rather than at
                    // setup.
                    AppInfoJson appInfo = UtilServer.getAppInfoJson();
                    if (appInfo != null && appInfo.isAbleToShowNewVersion()) {
                        Intent intent = new Intent(SettingActivity.this, SettingNewVersionActivity.class);
                        startActivity(intent);
                    } else {
                        UtilToast.showToast("当前已经是最新版", Toast.LENGTH_LONG);
                    }
                }
            });
        }

        // 评分
        view = findViewById(R.id.setting_score);
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW); 
                intent.setData(Uri.parse("market://details?id=com.ixlenor.touzi")); 
                // Any exception from starting the chooser is passed to
                // UtilException.handleException instead of propagating out of the click.
                try { 
                    startActivity(Intent.createChooser(intent, "评分")); 
                } catch (Exception e) { 
                    UtilException.handleException(e);
                } 
            }
        });
        
        // 关于
        view = findViewById(R.id.setting_about_us);
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                UtilActivity.startActivity(SettingActivity.this, AboutUsActivity.class);
            } 
        });
    }
    
    private CharSequence getTitle(int resId) {
        return getText(resId);
    }

    private CharSequence getDesc(int resId) {
        // Example: -1 yields an empty string; a real resource id, which is positive, yields its
        // text.
        return ( resId > 0 ? getText(resId) : "" );
    }
    
    private boolean isShowNewFlag(int viewId) {
        if (R.id.setting_version == viewId) {
            AppInfoJson appInfo = UtilServer.getAppInfoJson();
            if (appInfo != null && appInfo.isAbleToShowNewVersion()) {
                return true;
            }
        }
        
        return false;
    }
    
    /**
     * A positive descResId takes priority; otherwise descStr is shown. The click handler reads the
     * text currently displayed, so the copied account name or email recipient is whatever the
     * description shows.
     */
    private void setupItem(int viewId, int titleResId, int descResId, String descStr, int iconId) {
        View view = findViewById(viewId);
        if (view != null) {
            if (titleResId > 0) {
                TextView title = (TextView) view.findViewById(R.id.title);
                title.setText(titleResId);
            }
            
            TextView desc = (TextView) view.findViewById(R.id.desc);
            if (descResId > 0) {
                desc.setText(descResId);
            } else {
                desc.setText(descStr);
            }
            
            desc.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    String text = ((TextView)v).getText().toString();

                    // viewId is captured by the listener, so each row's listener branches on the
                    // row it was built for; an id matching no branch does nothing.
                    if (viewId == R.id.weibo) {
                        // 微博
                        UtilShare.followWeiBo(SettingActivity.this);
                    } else if (viewId == R.id.weixin) {
                        // 微信
                        cm.setText(text);
                        UtilToast.showToast("微信公共号已拷贝，请打开您的微信客户端查找公共号，并加关注", Toast.LENGTH_LONG);
                    } else if (viewId == R.id.service_mail) {
                        // 客服邮箱
                        Intent email = new Intent(Intent.ACTION_SEND);
                        email.putExtra(Intent.EXTRA_EMAIL, new String[]{ text });
                        // The rfc822 type steers the chooser toward mail apps, with the tapped
                        // text as the single recipient.
                        email.setType("message/rfc822");
                        startActivity(Intent.createChooser(email, "请选择工具发送邮件:"));
                    }
                }
            });
        }
    }
}
