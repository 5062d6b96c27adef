/*
 * Keeps the current user's profile as one JSONObject inside a single static instance, persisted
 * encrypted under one preference key. getUserJson lazily creates the instance and, while its
 * object is null, tries to decrypt and parse the stored string. Each handle method starts from
 * that instance, edits fields and writes the whole object back through toSharedPreference. The
 * logged-in flag is stored separately in preferences, and the getters return null when no profile
 * is loaded.
 */
package com.ixlenor.touzi.android.model;

import com.ixlenor.touzi.android.util.UtilCompare;
import com.ixlenor.touzi.android.util.UtilConstant;
import com.ixlenor.touzi.android.util.UtilException;
import com.ixlenor.touzi.android.util.UtilJavaCrypt;
import com.ixlenor.touzi.android.util.UtilSharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

public class UserJson {
    private static final String KEY_SUCC_DATA = "succData";
    private static final String KEY_NAME = "name";
    private static final String KEY_ID_USR = "idUsr";
    private static final String KEY_REAL_ID = "realId";
    private static final String KEY_REAL_NAME = "realName";
    private static final String KEY_SEX = "sex";
    private static final String KEY_ADDRESS = "address";
    private static final String KEY_CELL_PHONE = "cellPhone";
    private static final String KEY_PASSWORD = "password";
    private static final String KEY_BIRTHDAY_YEAR = "birthdayYear";
    private static final String KEY_BIRTHDAY_MONTH = "birthdayMonth";
    private static final String KEY_BIRTHDAY_DAY = "birthdayDay";
    private static final String KEY_BANK_NAME = "bankName";
    private static final String KEY_BANK_CARD = "bankCard";
    private static final String KEY_POST_CODE = "postCode";

    /**
     * Never null after the first getUserJson call, though its jsonObject may be null.
     */
    private static UserJson userInfoJson = null;

    public static UserJson getUserJson() {
        if (userInfoJson == null) {userInfoJson = new UserJson();}
        // Reload runs on every call while empty, so a failed decrypt or parse leaves jsonObject
        // null and the next call tries again.
        if (userInfoJson.isEmpty()) {
            String json = UtilSharedPreferences.getStringPref(UtilConstant.User.USER_JSON);
            if (UtilCompare.isNotEmpty(json)) {
                try {userInfoJson.jsonObject = new JSONObject(UtilJavaCrypt.decrypt(json));}
                catch (Exception e) {userInfoJson.jsonObject = null;}
            }
        }
        return userInfoJson;
    }

    private UserJson() {}

    private UserJson(JSONObject json) {
        this.jsonObject = json;
    }

    private UserJson(String json) throws JSONException {
        this.jsonObject = new JSONObject(json);
    }

    /**
     * Does nothing when no profile is loaded; with org.json, putting a null value removes that
     * key.
     */
    public static void handleSaveUsrInfoSuccessfully(String realName, String realId, String address, String sex, String birthdayYear,
                                                     String birthdayMonth, String birthdayDay, String bankName, String bankCard, String postCode) {
        UserJson userJson = getUserJson();
        if (userJson.jsonObject != null) {
            try {
                userJson.jsonObject.put(KEY_REAL_NAME, realName);
                userJson.jsonObject.put(KEY_REAL_ID, realId);
                userJson.jsonObject.put(KEY_ADDRESS, address);
                userJson.jsonObject.put(KEY_SEX, sex);
                userJson.jsonObject.put(KEY_BIRTHDAY_YEAR, birthdayYear);
                userJson.jsonObject.put(KEY_BIRTHDAY_MONTH, birthdayMonth);
                userJson.jsonObject.put(KEY_BIRTHDAY_DAY, birthdayDay);
                userJson.jsonObject.put(KEY_BANK_NAME, bankName);
                userJson.jsonObject.put(KEY_BANK_CARD, bankCard);
                userJson.jsonObject.put(KEY_POST_CODE, postCode);
                userJson.toSharedPreference();
            } catch (Exception e) {UtilException.handleException(e);}
        }
    }

    /**
     * The result flag starts from the current login state, so a null response leaves it unchanged.
     * A blank response, or one without a succData object, sets it false. A parse exception keeps
     * the earlier value.
     */
    public static UserJson handleLoginResult(String jsonFromServer, String password, boolean isRememberMe) {
        UserJson userJson = getUserJson();
        boolean loginSucc = isLogin();
        if (jsonFromServer != null) {
            if ("".equals(jsonFromServer.trim())) {loginSucc= false;}
            else {
                try {
                    // When succData is absent, this nulls the in-memory profile without touching
                    // preferences, so the next getUserJson reloads the stored copy.
                    userJson.jsonObject = new JSONObject(jsonFromServer).optJSONObject(KEY_SUCC_DATA);
                    if (userJson.jsonObject != null) {
                        // Without remember-me the password is stored as "", not removed, so
                        // getPassword then returns "".
                        if (isRememberMe) {userJson.jsonObject.put(KEY_PASSWORD, password);}
                        else {userJson.jsonObject.put(KEY_PASSWORD, "");}
                        userJson.toSharedPreference();
                        loginSucc = true;
                    } else {loginSucc= false;}
                } catch (Exception e) {UtilException.handleException(e);}
            }
        }
        // Runs on every path, including null input.
        UtilSharedPreferences.setUserLogin(loginSucc);
        return userJson;
    }

    /**
     * Discards any earlier profile, keeping only name, phone and password, and marks the user
     * logged in before persisting.
     */
    public static void handleRegisterSuccessfully(String cellPhone, String password, String nickName) {
        UserJson userJson = getUserJson();
        userJson.jsonObject = new JSONObject();
        try {
            userJson.jsonObject.put(KEY_NAME, nickName);
            userJson.jsonObject.put(KEY_CELL_PHONE, cellPhone);
            userJson.jsonObject.put(KEY_PASSWORD, password);
        } catch (Exception e) {}
        UtilSharedPreferences.setUserLogin(true);
        userJson.toSharedPreference();
    }

    public static void handleChangeCurrPWSuccessfully(String newPassword) {
        UserJson userJson = getUserJson();
        // Starts a fresh object when nothing is loaded so the password alone can still be saved.
        if (userJson.isEmpty()) {userJson.jsonObject = new JSONObject();}
        try {userJson.jsonObject.put(KEY_PASSWORD, newPassword);} catch (Exception e) {}
        userJson.toSharedPreference();
    }

    public static void handleResetPWSuccessfully(String cellPhone, String password) {
        UserJson userJson = getUserJson();
        if (userJson.isEmpty()) {userJson.jsonObject = new JSONObject();}
        try {
            userJson.jsonObject.put(KEY_CELL_PHONE, cellPhone);
            userJson.jsonObject.put(KEY_PASSWORD, password);
        } catch (Exception e) {}
        userJson.toSharedPreference();
    }

    /**
     * A null profile removes the stored entry rather than writing an empty value.
     */
    public void toSharedPreference() {
        if (jsonObject != null) {
            UtilSharedPreferences.setStringPref(UtilConstant.User.USER_JSON, UtilJavaCrypt.encrypt(jsonObject.toString()));
        } else {
            UtilSharedPreferences.remove(UtilConstant.User.USER_JSON);
        }
    }

    public String getName() {
        return (jsonObject != null) ? jsonObject.optString(KEY_NAME) : null;
    }

    /**
     * Once a profile is loaded, a missing or non-numeric id yields 0, not null.
     */
    public Integer getIdUsr() {
        return (jsonObject != null) ? jsonObject.optInt(KEY_ID_USR) : null;
    }

    public String getRealId() {
        return (jsonObject != null) ? jsonObject.optString(KEY_REAL_ID) : null;
    }

    public String getRealName() {
        return (jsonObject != null) ? jsonObject.optString(KEY_REAL_NAME) : null;
    }

    public String getAddress() {
        return (jsonObject != null) ? jsonObject.optString(KEY_ADDRESS) : null;
    }

    public String getCellPhone() {
        return (jsonObject != null) ? jsonObject.optString(KEY_CELL_PHONE) : null;
    }

    public String getPassword() {
        return (jsonObject != null) ? jsonObject.optString(KEY_PASSWORD) : null;
    }

    public String getSex() {
        return (jsonObject != null) ? jsonObject.optString(KEY_SEX) : null;
    }

    public boolean isEmpty() {
        return (jsonObject == null);
    }

    public String getJSONString() {
        return (jsonObject != null) ? jsonObject.toString() : null;
    }

    public static boolean isLogin() {
        return UtilSharedPreferences.isUserLogin();
    }

    public static void setLogin(boolean isLogin) {
        UtilSharedPreferences.setUserLogin(isLogin);
    }

    /**
     * The whole profile; null means no user data is loaded.
     */
    private JSONObject jsonObject;
}
