/*
 * Resets a forgotten password using the phone number, an SMS verification code and the new
 * password. setupContent binds the views and the title, and setupListner wires the back icon plus
 * the code and reset buttons. The code button requests a code and then runs a 60-second countdown
 * kept in the timer field, which onDestroy cancels. A validated reset is sent through
 * UtilServer.resetPassword in the background; on success UserJson is updated, the login screen is
 * started and this one is finished.
 */
package com.ixlenor.touzi.android.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlenor.touzi.R;
import com.ixlenor.touzi.android.model.UserJson;
import com.ixlenor.touzi.android.util.UtilActivity;
import com.ixlenor.touzi.android.util.UtilCompare;
import com.ixlenor.touzi.android.util.UtilNumber;
import com.ixlenor.touzi.android.util.UtilServer;
import com.ixlenor.touzi.android.util.UtilToast;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserResetPWActivity extends CommonActivity {
    EditText cellPhoneEditText = null;
    EditText vCodeEditText = null;
    EditText pwEditText = null;
    TextView btnGetKey = null;
    Button btnReset = null;
    /**
     * Running resend countdown; null until a code has been sent, replaced on each send.
     */
    CountDownTimer timer = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_reset_password);
        setupContent();
        setupListner();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // Stops pending ticks so they do not update btnGetKey after the activity is destroyed.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

    private void setupContent() {
        TextView textTitle = (TextView) findViewById(R.id.page_title);
        textTitle.setText(R.string.usr_resetPW);
        cellPhoneEditText = (EditText) findViewById(R.id.user_name);
        vCodeEditText = (EditText) findViewById(R.id.vCode);
        pwEditText = (EditText) findViewById(R.id.password);
        btnGetKey = (TextView) findViewById(R.id.btnGetKey);
        btnReset = (Button) findViewById(R.id.reset_password);
    }

    private void setupListner() {
        ImageView returnIcon = (ImageView) findViewById(R.id.return_local_icon);
        returnIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UtilActivity.endActivity(UserResetPWActivity.this);
            }
        });

        setupListnerForVcodeBtn();
        setupListnerForResetBtn();
    }

    private void setupListnerForResetBtn() {
        btnReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String name = cellPhoneEditText.getText().toString();
                final String pw = pwEditText.getText().toString();
                String vCode = vCodeEditText.getText().toString();

                // Emptiness of phone, code and password is checked before the phone format and
                // then the 6-character minimum. Only the first failure is toasted, so an empty
                // code is reported even when the phone is malformed.
                if(UtilCompare.isEmpty(name)){
                    UtilToast.showToast(R.string.error_phone_empty, Toast.LENGTH_SHORT);
                }else if (UtilCompare.isEmpty(vCode)){
                    UtilToast.showToast(R.string.error_vCode_empty, Toast.LENGTH_SHORT);
                }else if (UtilCompare.isEmpty(pw)){
                    UtilToast.showToast(R.string.error_pw_empty, Toast.LENGTH_SHORT);
                }else if (!UtilNumber.isCellPhoneNumber(name)){
                    UtilToast.showToast(R.string.error_phone_wrong, Toast.LENGTH_SHORT);
                }else if (pw.length() < 6){
                    UtilToast.showToast(R.string.error_pw_short, Toast.LENGTH_SHORT);
                }else{
                    AsyncTask<String, String, String> asynTask = new AsyncTask<String, String, String>(){
                        @Override
                        protected void onPreExecute() {
                            // Greyed, relabelled and unclickable during the request to block
                            // duplicate resets; restored at the end of onPostExecute on every
                            // path.
                            btnReset.setBackgroundResource(R.drawable.corner_bg_gray_dark);
                            btnReset.setText(R.string.resetting);
                            btnReset.setFocusableInTouchMode(false);
                            btnReset.setClickable(false);
                        }

                        @Override
                        protected String doInBackground(String... params){
                            // Uses the captured name, pw and vCode; the execute argument is
                            // ignored.
                            return UtilServer.resetPassword(name, pw, vCode);
                        }

                        @Override
                        protected void onPostExecute(String result){
                            // Success unless disproved: null gives a network toast. A non-empty
                            // reply is parsed and fails if failData has entries, showing the first
                            // one, or if parsing throws. An empty string counts as success without
                            // parsing.
                            boolean isSucc = true;
                            if(result == null){
                                isSucc = false;
                                UtilToast.showToast(R.string.error_network_wrong, Toast.LENGTH_SHORT);
                            } else if (!"".equals(result)){
                                try{
                                    JSONObject json =  new JSONObject(result);
                                    JSONArray errorList = json.optJSONArray("failData");
                                    if(errorList != null && errorList.length() > 0){
                                        UtilToast.showToast(errorList.getString(0), Toast.LENGTH_SHORT);
                                        isSucc = false;
                                    }
                                }catch(Exception e){
                                    UtilToast.showToast(R.string.error_network_wrong, Toast.LENGTH_SHORT);
                                    isSucc = false;
                                }
                            }

                            if(isSucc){
                                // On success the new password goes to UserJson, the login screen
                                // is opened, and finish() removes this screen so Back from login
                                // does not return here.
                                UserJson.handleResetPWSuccessfully(name, pw);
                                UtilToast.showToast(R.string.reset_pw_succ_please_login, Toast.LENGTH_LONG);
                                UtilActivity.startActivity(UserResetPWActivity.this, UserLoginActivity.class);
                                UserResetPWActivity.this.finish();
                            }
                            // Still runs after finish() was called, restoring the button's idle
                            // look.
                            btnReset.setBackgroundResource(R.drawable.corner_bg_orange1);
                            btnReset.setText(R.string.usr_resetPW);
                            btnReset.setFocusableInTouchMode(true);
                            btnReset.setClickable(true);
                        }
                    };
                    asynTask.execute("");
                }
            }
        });
    }

    private void setupListnerForVcodeBtn() {
        btnGetKey.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String cellPhone = cellPhoneEditText.getText().toString();

                // The phone is checked before requesting a code, since the code goes to that
                // number.
                if(UtilCompare.isEmpty(cellPhone)){
                    UtilToast.showToast(R.string.error_phone_empty, Toast.LENGTH_SHORT);
                }else if (!UtilNumber.isCellPhoneNumber(cellPhone)){
                    UtilToast.showToast(R.string.error_phone_wrong, Toast.LENGTH_SHORT);
                }else{
                    // Disabled first so no second request can start while this one is pending.
                    enableVCodeGetBtn(false);
                    AsyncTask<String, String, String> asynTask = new AsyncTask<String, String, String>() {
                        @Override
                        protected String doInBackground(String... params) {
                            // Passes 2 where registration passes 1; the value goes to UtilServer
                            // unchanged.
                            return UtilServer.sendVerificationCode(cellPhone, 2);
                        }

                        @Override
                        protected void onPostExecute(String result) {
                            // A non-empty reply whose failData has entries shows the first one and
                            // re-enables the button. A reply without such entries, or one
                            // UtilCompare reports empty, counts as sent and starts the countdown.
                            // A parse error re-enables the button with a network toast. The sent
                            // toast here is short, while registration's is long.
                            if (UtilCompare.isNotEmpty(result)) {
                                try{
                                    JSONObject json =  new JSONObject(result);
                                    JSONArray errorList = json.optJSONArray("failData");
                                    if(errorList != null && errorList.length() > 0){
                                        UtilToast.showToast(errorList.getString(0), Toast.LENGTH_SHORT);
                                        enableVCodeGetBtn(true);
                                    }else{
                                        UtilToast.showToast(R.string.vcode_sent, Toast.LENGTH_SHORT);
                                        startTimer();
                                    }
                                }catch(Exception e){
                                    UtilToast.showToast(R.string.error_network_wrong, Toast.LENGTH_SHORT);
                                    enableVCodeGetBtn(true);
                                }
                            }else{
                                UtilToast.showToast(R.string.vcode_sent, Toast.LENGTH_SHORT);
                                startTimer();
                            }
                        }
                    };
                    asynTask.execute("");
                }
            }

            // Member of the anonymous listener so the nested task and timer can reach it; it
            // toggles label, focusability and clickability together.
            private void enableVCodeGetBtn(boolean isEnable){
                if(isEnable){
                    btnGetKey.setText("获取验证码");
                    btnGetKey.setFocusableInTouchMode(true);
                    btnGetKey.setClickable(true);
                }else{
                    btnGetKey.setText("获取中...");
                    btnGetKey.setFocusableInTouchMode(false);
                    btnGetKey.setClickable(false);
                }
            }

            private void startTimer(){
                // A 60 s countdown with 1 s ticks; the button stays unclickable until onFinish
                // enables it.
                timer = new CountDownTimer(60 * 1000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Remaining milliseconds are floored to whole seconds, so 59 999 ms shows
                        // as 59.
                        btnGetKey.setText(millisUntilFinished / 1000 + " 重新获取");
                    }

                    @Override
                    public void onFinish() {
                        enableVCodeGetBtn(true);
                    }
                };
                timer.start();
            }
        });

    }

}
