/*
 * Holds the app's version and sharing info parsed from a server JSON object, and caches it both in
 * one static instance and in shared preferences. toSharedPreference(JSONObject) always replaces
 * the cached instance but only persists it when the parsed version code is positive.
 * fromSharedPreference returns the cached instance, rebuilding it from preferences on first use,
 * and returns null when no positive version code is stored. isAbleToShowNewVersion compares that
 * cached code with the running build's code.
 */
package com.ixlenor.touzi.android.model;

import android.content.SharedPreferences;

import com.ixlenor.touzi.android.util.UtilCompare;
import com.ixlenor.touzi.android.util.UtilConstant;
import com.ixlenor.touzi.android.util.UtilSharedPreferences;

import org.json.JSONObject;

public class AppInfoJson {
    private static final String APP_INFO_VERCODE = "android_vercode";
    private static final String APP_INFO_VER_NAME = "android_vername";
    private static final String APP_INFO_VER_DESC = "android_verdesc";
    private static final String APP_INFO_COMPANY_DESC = "company_desc";
    private static final String APP_INFO_SHARE_TEXT = "share_text";
    private static final String APP_INFO_SHARE_IMAGE = "share_image";
    private static final String APP_INFO_SHARE_URL = "share_url";
    private static final String APP_INFO_INVITE_REWARD = "invite_reward";

    /**
     * Shared cache: replaced by every toSharedPreference(JSONObject) call, even when the new
     * version code is 0, and filled lazily by fromSharedPreference.
     */
    private static AppInfoJson appInfoJson = null;

    private int verCode;
    private String verName;
    private String verDesc;
    private String companyDesc;
    private String shareText;
    private String shareImage;
    private String shareUrl;
    private String inviteReward;

    private AppInfoJson() {}

    /**
     * optInt and optString give 0 and "" for missing keys; a null object leaves every field at its
     * default of 0 or null.
     */
    private AppInfoJson(JSONObject jsonObject) {
        if (jsonObject != null) {
            verCode = jsonObject.optInt(APP_INFO_VERCODE);
            verName = jsonObject.optString(APP_INFO_VER_NAME);
            verDesc = jsonObject.optString(APP_INFO_VER_DESC);
            companyDesc = jsonObject.optString(APP_INFO_COMPANY_DESC);
            shareText = jsonObject.optString(APP_INFO_SHARE_TEXT);
            shareImage = jsonObject.optString(APP_INFO_SHARE_IMAGE);
            shareUrl = jsonObject.optString(APP_INFO_SHARE_URL);
            inviteReward = jsonObject.optString(APP_INFO_INVITE_REWARD);
        }
    }

    public static void toSharedPreference(JSONObject jsonObject) {
        // The instance is replaced before the check, so a response with version code 0 is returned
        // by later fromSharedPreference calls instead of the values stored earlier.
        appInfoJson = new AppInfoJson(jsonObject);
        if (appInfoJson.verCode > 0) {appInfoJson.toSharedPreference();}
    }

    /**
     * Reads preferences only while nothing is cached; callers must handle null when no positive
     * version code was ever saved.
     */
    public static AppInfoJson fromSharedPreference() {
        if (appInfoJson == null) {
            int verCode = UtilSharedPreferences.getIntPref(APP_INFO_VERCODE, 0);
            if (verCode > 0) {
                appInfoJson = new AppInfoJson();
                appInfoJson.verCode = verCode;
                appInfoJson.verName = UtilSharedPreferences.getStringPref(APP_INFO_VER_NAME);
                appInfoJson.verDesc = UtilSharedPreferences.getStringPref(APP_INFO_VER_DESC);
                appInfoJson.companyDesc = UtilSharedPreferences.getStringPref(APP_INFO_COMPANY_DESC);
                appInfoJson.shareText = UtilSharedPreferences.getStringPref(APP_INFO_SHARE_TEXT);
                appInfoJson.shareImage = UtilSharedPreferences.getStringPref(APP_INFO_SHARE_IMAGE);
                appInfoJson.shareUrl = UtilSharedPreferences.getStringPref(APP_INFO_SHARE_URL);
                appInfoJson.inviteReward = UtilSharedPreferences.getStringPref(APP_INFO_INVITE_REWARD);
            }
        }
        return appInfoJson;
    }

    /**
     * Writes all eight keys in one editor and commits synchronously; the positive-code guard means
     * a zero code never overwrites stored data.
     */
    private void toSharedPreference() {
        if (verCode > 0) {
            SharedPreferences prefs = UtilSharedPreferences.getSharedPreferences();
            SharedPreferences.Editor ed = prefs.edit();
            ed.putInt(APP_INFO_VERCODE, verCode);
            ed.putString(APP_INFO_VER_NAME, verName);
            ed.putString(APP_INFO_VER_DESC, verDesc);
            ed.putString(APP_INFO_COMPANY_DESC, companyDesc);
            ed.putString(APP_INFO_SHARE_TEXT, shareText);
            ed.putString(APP_INFO_SHARE_IMAGE, shareImage);
            ed.putString(APP_INFO_SHARE_URL, shareUrl);
            ed.putString(APP_INFO_INVITE_REWARD, inviteReward);
            ed.commit();
        }
    }

    /**
     * The server code must be strictly greater than the build's, e.g. 12 against 11, and both name
     * and description must be non-empty.
     */
    public boolean isAbleToShowNewVersion() {
        return (verCode > UtilConstant.App.VERSION_CODE) && UtilCompare.isNotEmpty(verName) && UtilCompare.isNotEmpty(verDesc);
    }

    public int getVerCode() {
        return verCode;
    }

    /**
     * Setters change only this in-memory object; preferences are written only through the static
     * parse path.
     */
    public void setVerCode(int verCode) {
        this.verCode = verCode;
    }

    public String getVerName() {
        return verName;
    }

    public void setVerName(String verName) {
        this.verName = verName;
    }

    public String getVerDesc() {
        return verDesc;
    }

    public void setVerDesc(String verDesc) {
        this.verDesc = verDesc;
    }

    public String getCompanyDesc() {
        return companyDesc;
    }

    public void setCompanyDesc(String companyDesc) {
        this.companyDesc = companyDesc;
    }

    public String getShareText() {
        return shareText;
    }

    public void setShareText(String shareText) {
        this.shareText = shareText;
    }

    public String getShareImage() {
        return shareImage;
    }

    public void setShareImage(String shareImage) {
        this.shareImage = shareImage;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public String getInviteReward() {
        return inviteReward;
    }

    public void setInviteReward(String inviteReward) {
        this.inviteReward = inviteReward;
    }
}
