/*
 * Registers a new account from a phone number, SMS verification code, password with confirmation,
 * nickname, mail and an optional referee phone. setupContent binds the views and sets the page
 * title, and setupListner wires the back icon, the terms link and two buttons through
 * setupListnerForVcodeBtn and setupListnerForRegBtn. The code button requests a verification code
 * in the background and, once it is sent, runs a 60-second CountDownTimer held in the timer field,
 * which onDestroy cancels. The register button checks every field, calls UtilServer.register off
 * the UI thread, and on success hands the credentials to UserJson and closes the screen.
 */
package com.ixlenor.touzi.android.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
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

public class UserRegActivity extends CommonActivity {
    EditText cellPhoneEditText = null;
    EditText vCodeEditText = null;
    EditText nickNameEditText = null;
    EditText pwEditText = null;
    EditText pwCfmEditText = null;
    EditText refereeEditText = null;
    EditText mailEditText = null;
    TextView btnGetKey = null;
    Button btnReg = null;
    CheckBox agreeCheckBox = null;
    /**
     * Holds the running resend countdown so onDestroy can cancel it; it stays null until the first
     * code is sent and is replaced on each later send.
     */
    CountDownTimer timer = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_regist);
        setupContent();
        setupListner();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // Cancelling here stops further onTick calls from writing to btnGetKey after the activity
        // is gone.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

    private void setupContent() {
        cellPhoneEditText = (EditText) findViewById(R.id.user_name);
        vCodeEditText = (EditText) findViewById(R.id.vCode);
        nickNameEditText = (EditText) findViewById(R.id.nick_name);
        pwEditText = (EditText) findViewById(R.id.password);
        pwCfmEditText = (EditText) findViewById(R.id.pw_cfm);
        refereeEditText = (EditText) findViewById(R.id.referee);
        mailEditText = (EditText) findViewById(R.id.mail);
        btnGetKey = (TextView) findViewById(R.id.btnGetKey);
        btnReg = (Button) findViewById(R.id.btn_reg);
        agreeCheckBox = (CheckBox) findViewById(R.id.read_pact);

        TextView textTitle = (TextView) findViewById(R.id.page_title);
        textTitle.setText(R.string.usr_reg);
    }

    private void setupListner() {
        View view = findViewById(R.id.return_local_icon);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UtilActivity.endActivity(UserRegActivity.this);
            }
        });

        setupListnerForVcodeBtn();
        setupListnerForRegBtn();

        view = findViewById(R.id.agreement);
        view.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                // Opens the service-terms page in WebViewActivity, passing the page title and the
                // file path html/agreement.htm under the "title" and "file_name" keys.
                Intent intent = new Intent(UserRegActivity.this, WebViewActivity.class);
                intent.putExtra("title", "众乐乐服务条款");
                intent.putExtra("file_name", "html/agreement.htm");
                UtilActivity.startActivity(UserRegActivity.this, intent);
            }
        });
    }

    private void setupListnerForRegBtn() {
        btnReg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // name and pw are final because the background task and onPostExecute read them;
                // the other strings are captured the same way and must stay unassigned after this
                // point.
                final String name = cellPhoneEditText.getText().toString();
                final String pw = pwEditText.getText().toString();
                String pwCfm = pwCfmEditText.getText().toString();
                String nickName = nickNameEditText.getText().toString();
                String vCode = vCodeEditText.getText().toString();
                String referee = refereeEditText.getText().toString();
                String mail = mailEditText.getText().toString();

                // Only the first failing check is reported. The password must have at least 6
                // characters and equal the confirmation according to UtilCompare.isEqual. The
                // referee is optional: a blank field passes, while a non-empty one must pass the
                // phone-number check, so "123" is rejected.
                if(UtilCompare.isEmpty(name)){
                    UtilToast.showToast(R.string.error_phone_empty, Toast.LENGTH_SHORT);
                }else if (!UtilNumber.isCellPhoneNumber(name)){
                    UtilToast.showToast(R.string.error_phone_wrong, Toast.LENGTH_SHORT);
                }else if (UtilCompare.isEmpty(vCode)){
                    UtilToast.showToast(R.string.error_vCode_empty, Toast.LENGTH_SHORT);
                }else if (UtilCompare.isEmpty(pw)){
                    UtilToast.showToast(R.string.error_pw_empty, Toast.LENGTH_SHORT);
                }else if (pw.length() < 6){
                    UtilToast.showToast(R.string.error_pw_short, Toast.LENGTH_SHORT);
                }else if (UtilCompare.isEmpty(pwCfm)){
                    UtilToast.showToast(R.string.error_pw_cfm_empty, Toast.LENGTH_SHORT);
                }else if (!UtilCompare.isEqual(pw, pwCfm)){
                    UtilToast.showToast(R.string.error_pw_cfm_wrong, Toast.LENGTH_SHORT);
                }else if (UtilCompare.isEmpty(nickName)){
                    UtilToast.showToast(R.string.error_nickName_empty, Toast.LENGTH_SHORT);
                }else if (UtilCompare.isEmpty(mail)){
                    UtilToast.showToast(R.string.error_mail_empty, Toast.LENGTH_SHORT);
                }else if (!UtilNumber.isMail(mail)){
                    UtilToast.showToast(R.string.error_mail_wrong, Toast.LENGTH_SHORT);
                }else if ( !UtilCompare.isEmpty(referee) && !UtilNumber.isCellPhoneNumber(referee)){
                    UtilToast.showToast(R.string.error_referee_wrong, Toast.LENGTH_SHORT);
                }else if (!agreeCheckBox.isChecked()){
                    UtilToast.showToast(R.string.error_not_agree, Toast.LENGTH_SHORT);
                }else{
                    AsyncTask<String, String, String> asynTask = new AsyncTask<String, String, String>(){

                        @Override
                        protected void onPreExecute() {
                            // Greys and relabels the button while the request is in flight;
                            // onPostExecute restores it.
                            btnReg.setBackgroundResource(R.drawable.corner_bg_gray_dark);
                            btnReg.setText(R.string.registerining);
                            btnReg.setFocusableInTouchMode(false);
                        }

                        @Override
                        protected String doInBackground(String... params){
                            // The execute argument is ignored; every value comes from the strings
                            // captured in onClick.
                            return UtilServer.register(name, pw, vCode, nickName, mail, referee);
                        }

                        @Override
                        protected void onPostExecute(String result){
                            // Success is assumed unless disproved: a non-null empty string skips
                            // parsing and counts as success, and a JSON object counts as success
                            // when failData is missing or empty. A null reply, a non-empty
                            // failData, or an unparsable reply sets it false with a toast.
                            boolean isSucc = true;
                            if(result == null){
                                isSucc = false;
                                UtilToast.showToast(R.string.error_network_wrong, Toast.LENGTH_SHORT);
                            } else if (!"".equals(result)){
                                try{
                                    JSONObject json =  new JSONObject(result);
                                    JSONArray errorList = json.optJSONArray("failData");
                                    if(errorList != null && errorList.length() > 0){
                                        // Only the first message in failData is shown, as raw text
                                        // from the server.
                                        UtilToast.showToast(errorList.getString(0), Toast.LENGTH_SHORT);
                                        isSucc = false;                                    }
                                }catch(Exception e){
                                    UtilToast.showToast(R.string.error_network_wrong, Toast.LENGTH_SHORT);
                                    isSucc = false;
                                }
                            }

                            if(isSucc){
                                // Reached only when the server accepted the registration; UserJson
                                // receives phone, password and nickname, then the screen closes.
                                UserJson.handleRegisterSuccessfully(name, pw, nickName);
                                UtilActivity.endActivity(UserRegActivity.this);
                            }
                            // Runs after success too, so the button idles again even as the
                            // activity is ending.
                            btnReg.setBackgroundResource(R.drawable.corner_bg_orange1);
                            btnReg.setText(R.string.usr_reg);
                            btnReg.setFocusableInTouchMode(true);
                        }
                    };
                    // The string passed here is unused; doInBackground reads the captured values.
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

                // The phone is checked for presence and format before any request, since the code
                // is sent to this number.
                if(UtilCompare.isEmpty(cellPhone)){
                    UtilToast.showToast(R.string.error_phone_empty, Toast.LENGTH_SHORT);
                }else if(!UtilNumber.isCellPhoneNumber(cellPhone)){
                    UtilToast.showToast(R.string.error_phone_wrong, Toast.LENGTH_SHORT);
                }else {
                    // Disabling the button before the request blocks a second request while this
                    // one is pending; it is enabled again on an error or when the countdown ends.
                    enableVCodeGetBtn(false);
                    AsyncTask<String, String, String> asynTask = new AsyncTask<String, String, String>() {
                        @Override
                        protected String doInBackground(String... params) {
                            // The second argument is 1 here and 2 on the password-reset screen; it
                            // is passed to UtilServer unchanged.
                            return UtilServer.sendVerificationCode(cellPhone, 1);
                        }

                        @Override
                        protected void onPostExecute(String result) {
                            // A non-empty reply is parsed for failData: a non-empty array shows
                            // its first message and re-enables the button, otherwise the code
                            // counts as sent. A parse error re-enables the button with a network
                            // toast. When UtilCompare reports the reply empty, the code also
                            // counts as sent and the countdown starts.
                            if (UtilCompare.isNotEmpty(result)) {
                                try{
                                    JSONObject json =  new JSONObject(result);
                                    JSONArray errorList = json.optJSONArray("failData");
                                    if(errorList != null && errorList.length() > 0){
                                        UtilToast.showToast(errorList.getString(0), Toast.LENGTH_SHORT);
                                        enableVCodeGetBtn(true);
                                    }else{
                                        UtilToast.showToast(R.string.vcode_sent, Toast.LENGTH_LONG);
                                        startTimer();
                                    }
                                }catch(Exception e){
                                    UtilToast.showToast(R.string.error_network_wrong, Toast.LENGTH_SHORT);
                                    enableVCodeGetBtn(true);
                                }
                            }else{
                                UtilToast.showToast(R.string.vcode_sent, Toast.LENGTH_LONG);
                                startTimer();
                            }
                        }
                    };
                    asynTask.execute("");
                }
            }

            // Declared on the anonymous listener so the AsyncTask and CountDownTimer inside it can
            // call it; true restores the normal label and clickability, false shows a pending
            // label and blocks taps.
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
                // Counts down 60 000 ms with a tick every 1 000 ms; the button stays unclickable
                // the whole time, as only its label changes until onFinish enables it.
                timer = new CountDownTimer(60 * 1000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Integer division floors the remaining time to whole seconds, so 42 500
                        // ms left shows as 42.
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
