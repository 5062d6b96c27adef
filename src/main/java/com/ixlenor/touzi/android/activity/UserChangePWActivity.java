/*
 * Lets the user change the password. The button handler checks the three fields in a fixed order
 * and shows the message for the first rule that fails. The current password must be non-empty and
 * at least 6 characters; the new password must meet the same rules; the confirmation must be
 * non-empty and equal to the new one. Only when all pass does an AsyncTask disable the button,
 * call UtilServer.changePW off the main thread and, back on it, parse the reply. A failData entry
 * shows its first message, while a null or unparseable reply shows a network error. Otherwise the
 * new password is handed to UserJson and the screen closes.
 */
package com.ixlenor.touzi.android.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlenor.touzi.R;
import com.ixlenor.touzi.android.model.UserJson;
import com.ixlenor.touzi.android.util.UtilActivity;
import com.ixlenor.touzi.android.util.UtilCompare;
import com.ixlenor.touzi.android.util.UtilServer;
import com.ixlenor.touzi.android.util.UtilToast;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserChangePWActivity extends CommonActivity {

    /**
     * Bound in setupContent, which must run before setupListner because the button listener reads
     * these fields.
     */
    EditText oldPWEditText = null;
    EditText pwEditText = null;
    EditText pwCfmEditText = null;
    Button btnChangePW = null;

    // -- lifecycle --//
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_change_pw);
        setupContent();
        setupListner();
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    // -- inner function --//
    private void setupContent() {
        TextView tvPageTitle = (TextView) findViewById(R.id.page_title);
        tvPageTitle.setText(R.string.usr_resetPW);

        oldPWEditText = (EditText) findViewById(R.id.old_pw);
        pwEditText = (EditText) findViewById(R.id.password);
        pwCfmEditText = (EditText) findViewById(R.id.pw_cfm);
        btnChangePW = (Button) findViewById(R.id.btn_change_pw);
    }

    private void setupListner() {
        // 返回按键
        View view = findViewById(R.id.return_local_icon);
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                UtilActivity.endActivity(UserChangePWActivity.this);
            }
        });

        setupListnerForChangePWBtn();
    }

    private void setupListnerForChangePWBtn() {
        btnChangePW.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // Read at click time and declared final so the AsyncTask below can capture them.
                final String oldPW = oldPWEditText.getText().toString();
                final String pw = pwEditText.getText().toString();
                final String pwCfm = pwCfmEditText.getText().toString();

                if (UtilCompare.isEmpty(oldPW)) {
                    UtilToast.showToast(R.string.error_curr_pw_empty, Toast.LENGTH_SHORT);
                } else if (oldPW.length() < 6 ) {
                    UtilToast.showToast(R.string.error_curr_pw_short, Toast.LENGTH_SHORT);
                } else if (UtilCompare.isEmpty(pw)) {
                    UtilToast.showToast(R.string.error_new_pw_empty, Toast.LENGTH_SHORT);
                } else if (pw.length() < 6 ) {
                    UtilToast.showToast(R.string.error_new_pw_short, Toast.LENGTH_SHORT);
                } else if (UtilCompare.isEmpty(pwCfm)) {
                    UtilToast.showToast(R.string.error_new_pw_cfm_empty, Toast.LENGTH_SHORT);
                } else if (!UtilCompare.isEqual(pw, pwCfm)) {
                    UtilToast.showToast(R.string.error_new_pw_cfm_wrong, Toast.LENGTH_SHORT);
                } else {
                    AsyncTask<String, String, String> asynTask = new AsyncTask<String, String, String>() {
                        // Runs on the UI thread before the request. Making the button unclickable
                        // prevents a second submission while one is in flight.
                        @Override
                        protected void onPreExecute() {
                            // 先将按钮禁用
                            btnChangePW.setBackgroundResource(R.drawable.corner_bg_gray_dark);
                            btnChangePW.setText(R.string.resetting);
                            btnChangePW.setFocusableInTouchMode(false);
                            btnChangePW.setClickable(false);
                        }

                        // Runs on a worker thread, since network calls on the UI thread are
                        // refused by the platform; the params argument is not used.
                        @Override
                        protected String doInBackground(String... params) {
                            // 获取修改密码结果
                            return UtilServer.changePW(oldPW, pw);
                        }

                        @Override
                        protected void onPostExecute(String res) {

                            // Success is the default: an empty-string reply, or JSON without a
                            // non-empty failData array, counts as success.
                            boolean isSucc = true;

                            if (res != null) {
                                if (!"".equals(res)) {
                                    try {
                                        JSONObject jsonobj = new JSONObject(res);

                                        // optJSONArray gives null for a missing or non-array key,
                                        // which counts as success; a reply such as
                                        // {"failData":["msg"]} shows msg and fails.
                                        JSONArray errorList = jsonobj.optJSONArray("failData");
                                        if (errorList != null && errorList.length() > 0) {
                                            UtilToast.showToast(errorList.getString(0), Toast.LENGTH_SHORT);
                                            isSucc = false;
                                        }

                                    } catch (Exception e) {
                                        // Reached when the reply is not valid JSON, or the first
                                        // failData entry cannot be read as a string.
                                        UtilToast.showToast(R.string.error_network_wrong, Toast.LENGTH_SHORT);
                                        isSucc = false;
                                    }
                                }
                            } else {
                                UtilToast.showToast(R.string.error_network_wrong, Toast.LENGTH_SHORT);
                                isSucc = false;
                            }

                            if (isSucc) {
                                UtilToast.showToast(R.string.reset_pw_succ, Toast.LENGTH_SHORT);
                                // The new password is passed on only after the server reply showed
                                // no failure.
                                UserJson.handleChangeCurrPWSuccessfully(pw);
                                UtilActivity.endActivity(UserChangePWActivity.this);
                            }
                            
                            // 将按钮还原
                            btnChangePW.setBackgroundResource(R.drawable.corner_bg_orange1);
                            // The button is restored on every outcome, so a failed attempt can be
                            // retried.
                            btnChangePW.setText("确认修改");
                            btnChangePW.setFocusableInTouchMode(true);
                            btnChangePW.setClickable(true);
                        }
                    };

                    // The empty-string argument is ignored; the inputs reach doInBackground
                    // through the captured final locals.
                    asynTask.execute("");
                }
            }
        });
    }
}
