/*
 * Resets a forgotten password... wait, wrong file — see below.
 */
package com.ixlenor.touzi.android.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.ixlenor.touzi.R;
import com.ixlenor.touzi.android.model.UserJson;
import com.ixlenor.touzi.android.util.UtilActivity;
import com.ixlenor.touzi.android.util.UtilCompare;
import com.ixlenor.touzi.android.util.UtilNumber;
import com.ixlenor.touzi.android.util.UtilServer;
import com.ixlenor.touzi.android.util.UtilToast;

public class UserLoginActivity extends CommonActivity {
    EditText userNameView = null;
    EditText passwordView = null;
    Button btnLogin = null;
    CheckBox rememberMe = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_login);
        setupContent();
        setupListner();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    private void setupContent() {
        userNameView = (EditText) findViewById(R.id.user_name);
        passwordView = (EditText) findViewById(R.id.password);
        rememberMe = (CheckBox)findViewById(R.id.rememberMe);
        btnLogin = (Button) findViewById(R.id.btn_login);
        // If UserJson already holds a phone number, it is copied into the name field and focus
        // moves to the password, so a returning user only types the password; an empty number
        // leaves both fields as laid out.
        UserJson usrJson =  UserJson.getUserJson();
        String cellPhone =  usrJson.getCellPhone();
        if(UtilCompare.isNotEmpty(cellPhone)){
        	userNameView.setText(cellPhone);
        	passwordView.requestFocus();
        }
    }

    private void setupListner() {
        View view = findViewById(R.id.return_local_icon);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UtilActivity.endActivity(UserLoginActivity.this);
            }
        });

        view = findViewById(R.id.forget_password);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UtilActivity.startActivity(UserLoginActivity.this, UserResetPWActivity.class);
            }
        });

        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = userNameView.getText().toString();
                String pw = passwordView.getText().toString();

                // Checks run in order and only the first failure is shown: empty phone, empty
                // password, phone format, then length. A valid phone with password "abc" therefore
                // fails only at the length check, since 3 < 6.
                if(UtilCompare.isEmpty(name)){
                    UtilToast.showToast(R.string.error_phone_empty, Toast.LENGTH_SHORT);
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
                            // The button is greyed, relabelled and made unclickable while the
                            // request runs, so repeated taps cannot start a second login;
                            // onPostExecute restores it on every path.
                            btnLogin.setBackgroundResource(R.drawable.corner_bg_gray_dark);
                            btnLogin.setText(R.string.logining);
                            btnLogin.setFocusableInTouchMode(false);
                            btnLogin.setClickable(false);
                        }
                        @Override
                        protected String doInBackground(String... params){
                            // Runs off the UI thread; params are the name and password passed to
                            // execute below, in that order.
                            return UtilServer.login(params[0], params[1]);
                        }

                        @Override
                        protected void onPostExecute(String result){
                            // A null result is treated as a network failure and never reaches
                            // UserJson.
                            if(result == null){
                                UtilToast.showToast(R.string.error_network_wrong, Toast.LENGTH_SHORT);
                            }else{
                                // UserJson parses the reply and records the login state, so
                                // isLogin is read only after this call. The saved goods data is
                                // cleared for any non-null reply, whether or not the login
                                // succeeded.
                                UserJson.handleLoginResult(result, pw, rememberMe.isChecked());
                                UtilServer.clearMyGoodsData();
                                if (UserJson.isLogin()){
                                    UtilActivity.endActivity(UserLoginActivity.this);
                                }else{
                                    UtilToast.showToast(R.string.error_phone_pw_wrong, Toast.LENGTH_SHORT);
                                }
                            }
                            // Reached on every outcome, including after endActivity on success, so
                            // the button always returns to its idle look.
                            btnLogin.setBackgroundResource(R.drawable.corner_bg_orange1);
                            btnLogin.setText(R.string.login);
                            btnLogin.setFocusableInTouchMode(true);
                            btnLogin.setClickable(true);
                        }
                    };
                    asynTask.execute(name, pw);
                }
            }
        });
    }

}
