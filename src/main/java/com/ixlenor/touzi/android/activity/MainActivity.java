/*
 * Home screen. On start it checks the network, loads the combined news and message payload for
 * page 0 on a background task, and fills the banner card from its bannerMsgList field. While this
 * runs it switches between a spinner, a no-connection panel and the content panel. Six category
 * tiles and a user tile each open WebViewActivity on a local HTML page with a title, and the
 * category tiles also pass a type parameter. A retry button reruns the whole load, and the back
 * key asks for confirmation before ending the process.
 */
package com.ixlenor.touzi.android.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.ixlenor.touzi.R;
import com.ixlenor.touzi.android.dao.DaoFactory;
import com.ixlenor.touzi.android.dao.NewsMsgDao;
import com.ixlenor.touzi.android.layout.BannerMsgCard;
import com.ixlenor.touzi.android.model.NewsMsgJson;
import com.ixlenor.touzi.android.model.UserJson;
import com.ixlenor.touzi.android.util.UtilActivity;
import com.ixlenor.touzi.android.util.UtilCompare;
import com.ixlenor.touzi.android.util.UtilException;
import com.ixlenor.touzi.android.util.UtilJson;
import com.ixlenor.touzi.android.util.UtilNetwork;

import java.util.List;

import org.json.JSONObject;

public class MainActivity extends CommonActivity {

    /**
     * TYPE_IDS, TYPES and TYPE_NAMES are parallel arrays that setupGoodsTypeListener indexes
     * together. They must keep the same length and order, because the loop in setupListner bounds
     * the index only by TYPE_IDS.length.
     */
    private final int[] TYPE_IDS = new int[] { R.id.type1, R.id.type2, R.id.type3,
            R.id.type4, R.id.type5, R.id.type6 };
    private final int[] TYPES = new int[] { 1, 2, 3, 4, 5, 6 };
    private final String[] TYPE_NAMES = new String[] { "电影", "微电影", "自拍剧", "电视剧",
            "公益", "其他" };

    /**
     * The three panels below are looked up in setupContent, and each show method leaves exactly
     * one of them visible.
     */
    private View spinner = null;
    private View noConn = null;
    private View content = null;
    private BannerMsgCard bannerMsgCard = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity);

        setupContent();
        setupListner();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first press of back is intercepted. Returning true consumes it, so the activity
        // is not closed and the dialog decides what happens. Key repeats and other keys fall
        // through to the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            quitDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * This can run more than once, because the retry button calls it again; each call looks up the
     * views again and starts a new task. Without a connection no task is started and the
     * no-connection panel is shown at once.
     */
    private void setupContent() {
        spinner = findViewById(R.id.spinner);
        noConn = findViewById(R.id.noconn);
        content = findViewById(R.id.content);
        bannerMsgCard = (BannerMsgCard) findViewById(R.id.banner);

        if (UtilNetwork.isNetworkConnected()) {
            AsyncTask<String, String, JSONObject> asynTask = new AsyncTask<String, String, JSONObject>() {

                @Override
                protected void onPreExecute() {
                    showSpinner();
                }

                @Override
                protected JSONObject doInBackground(String... params) {
                    // Stays null when the DAO returns an empty string or the JSON cannot be
                    // parsed; onPostExecute then shows the no-connection panel.
                    JSONObject jsonObj = null;
                    String json = ((NewsMsgDao) DaoFactory
                            .getDao(NewsMsgDao.class)).getNewsAndMsgMessage(0);
                    if (UtilCompare.isNotEmpty(json)) {
                        try {
                            jsonObj = new JSONObject(json);
                        } catch (Exception e) {
                            UtilException.handleException(e);
                        }
                    }
                    return jsonObj;
                }

                // Runs on the UI thread. A missing or empty bannerMsgList still shows the content
                // and leaves the banner unchanged. Only an exception while building the banner
                // list falls back to the no-connection panel.
                protected void onPostExecute(JSONObject jsonObj) {
                    if (jsonObj != null) {
                        try {
                            String bannerMsgList = jsonObj
                                    .optString("bannerMsgList");
                            if (UtilCompare
                                    .isJsonStrNotEmpty(bannerMsgList)) {
                                bannerMsgCard
                                        .setValue(UtilJson
                                                .getListOfNewsMsgByJson(
                                                        bannerMsgList, 4));
                            }
                            
                            showContent();
                        } catch (Exception e) {
                            UtilException.handleException(e);
                            showNoConn();
                        }
                    } else {
                        showNoConn();
                    }
                }

            };
            // doInBackground ignores the string argument.
            asynTask.execute("");
        } else {
            showNoConn();
        }
    }

    /**
     * index selects the same slot in all three arrays. For index 2, the page gets the title
     * TYPE_NAMES[2] and the url_param "3" from TYPES[2], turned into a string by concatenating it
     * with an empty string.
     */
    private void setupGoodsTypeListener(final int index) {
        View.OnClickListener listener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this,
                        WebViewActivity.class);
                intent.putExtra("title", TYPE_NAMES[index]);
                intent.putExtra("file_name", "html/gds.htm");
                intent.putExtra("url_param", "" + TYPES[index]);
                UtilActivity.startActivity(MainActivity.this, intent);
            }
        };

        View view = findViewById(TYPE_IDS[index]);
        view.setOnClickListener(listener);
    }

    private void setupListner() {
        View view = findViewById(R.id.usr);
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Login state is read at click time, so a user who has logged in since the screen
                // opened is sent to the personal center page rather than the register and login
                // page.
                if (UserJson.isLogin()) {
                    Intent intent = new Intent(MainActivity.this,
                            WebViewActivity.class);
                    intent.putExtra("title", "个人中心");
                    intent.putExtra("file_name", "html/mine.htm");
                    UtilActivity.startActivity(MainActivity.this, intent);
                } else {
                    Intent intent = new Intent(MainActivity.this,
                            WebViewActivity.class);
                    intent.putExtra("title", "注册 & 登录");
                    intent.putExtra("file_name", "html/mem.htm");
                    UtilActivity.startActivity(MainActivity.this, intent);
                }
            }
        });

        int size = TYPE_IDS.length;
        for (int i = 0; i < size; i++) {
            setupGoodsTypeListener(i);
        }

        // The retry view is null-checked in case the layout lacks it. Clicking it reloads the
        // banner content.
        view = findViewById(R.id.try_again);
        if (view != null) {
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    setupContent();
                }
            });
        }
    }

    private void showSpinner() {
        noConn.setVisibility(View.GONE);
        spinner.setVisibility(View.VISIBLE);
        content.setVisibility(View.GONE);
    }

    private void showNoConn() {
        spinner.setVisibility(View.GONE);
        noConn.setVisibility(View.VISIBLE);
        content.setVisibility(View.GONE);
    }

    private void showContent() {
        spinner.setVisibility(View.GONE);
        noConn.setVisibility(View.GONE);
        content.setVisibility(View.VISIBLE);
    }

    protected int getLayout() {
        return R.layout.news_activity;
    }

    protected int getHeaderTitle() {
        return R.string.news;
    }

    protected List<NewsMsgJson> getNewsMsgListByPage(int pageNo) {
        NewsMsgDao newsMsgDao = (NewsMsgDao) DaoFactory
                .getDao(NewsMsgDao.class);
        return newsMsgDao.getBannerMessage(pageNo);
    }
    
    /**
     * 会弹出是否退出的提示框
     **/
    protected void quitDialog() {
        // On confirm, the dialog is dismissed and the app's own process is killed, so no normal
        // activity finish follows. Cancel only dismisses the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("\n确定要退出吗？\n");

        builder.setPositiveButton("确认",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                        android.os.Process.killProcess(android.os.Process
                                .myPid());
                    }
                });

        builder.setNegativeButton("取消",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }
    
}
