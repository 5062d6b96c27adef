/*
 * Sets up a WebView so that app HTML pages can run JavaScript and call into the app through an
 * object registered as "androidApp". The client records on each page load whether the page is
 * outside the app, meaning an http URL that is not under the server URL. Every bridge method
 * checks that flag first and, while such a page is showing, does nothing or returns null or false.
 * The client also reloads the original page for blank or null URLs and toggles the header and
 * spinner. openHtmlPage and openHtmlContent load either a remote URL or asset HTML, using the
 * asset folder as the base URL.
 */
package com.ixlenor.touzi.android.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.ixlenor.touzi.android.activity.ActivityWithWebView;
import com.ixlenor.touzi.android.activity.SettingActivity;
import com.ixlenor.touzi.android.activity.UserChangePWActivity;
import com.ixlenor.touzi.android.activity.UserLoginActivity;
import com.ixlenor.touzi.android.activity.UserRegActivity;
import com.ixlenor.touzi.android.activity.WebViewActivity;
import com.ixlenor.touzi.android.model.AppInfoJson;
import com.ixlenor.touzi.android.model.NewsMsgJson;
import com.ixlenor.touzi.android.model.UserJson;
import com.ixlenor.touzi.android.view.MyWebView;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 封装view处理工具
 */
public class UtilView {
	/**
	 * activityWithWebView may be null, and then the header and spinner calls are skipped. fileName
	 * is the page that is reloaded on a blank redirect, and urlParam is handed to script on
	 * request.
	 */
	@SuppressLint("SetJavaScriptEnabled")
	public static void setupWebView(final Activity activity,
			final ActivityWithWebView activityWithWebView,
			final MyWebView webView, final String fileName, final String urlParam) {
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDefaultTextEncodingName("utf-8");
		// Pages see only the app name as the user agent, not the default WebView string.
		webSettings.setUserAgentString(UtilConstant.App.APP_NAME);
		webView.setVerticalScrollBarEnabled(false);
		webView.setHorizontalScrollBarEnabled(false);
		// 当前是否外部页面(如支付页): 外部页面不能调用本地方法
		final AtomicBoolean isShowingOutsidePage = new AtomicBoolean(false);

		webView.setWebChromeClient(new WebChromeClient() {

		});

		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				boolean result = false;
				// Returning true tells WebView that the app handled the navigation; a null or
				// about:blank target reloads the page given as fileName.
				if (isRedirectToOriginalUrl(url)) {
					openHtmlPage(webView, fileName);
					result = true;
				}
				return result;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// The flag is set at the start of every load, so it follows the page now loading:
				// an http page on another host sets it to true, and an asset page, whose URL does
				// not start with http, clears it.
				isShowingOutsidePage.set(isOutsidePage(url));
				if (activityWithWebView != null) {
					activityWithWebView.hideHeader(isHideHeader(url));
					activityWithWebView.showSpinner();
				}
				// A URL containing gd/pcgs starts a background reload of the goods data while the
				// page loads.
				if (isRefreshMyGoodsCache(url)) {
					UtilServer.prepareServerMyGoodsDataInNewThread();
				}

				// A blank load is stopped and replaced by the original page, so the view never
				// stays empty.
				if (isRedirectToOriginalUrl(url)) {
					view.stopLoading();
					openHtmlPage(webView, fileName);
				} else {
					super.onPageStarted(view, url, favicon);
				}
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				// Pages matching gd/spcg keep the spinner after loading; all others hide it.
				if (activityWithWebView != null
						&& (!isAlwaysShowSpinner(url))) {
					activityWithWebView.hideSpinner();
				}
				super.onPageFinished(view, url);

				// 背景设为透明
				view.setBackgroundColor(Color.TRANSPARENT);
			}
		});

		// Script can reach only the methods marked @JavascriptInterface, as window.androidApp; the
		// private helpers below cannot be called from script.
		webView.addJavascriptInterface(new Object() {

			@JavascriptInterface
			public void showAndCloseCurrent(String title, String fileName,
					String param) {
				if (isShowingOutsidePage.get()) {
					return;
				}
				// show posts the new activity to the UI thread, and then this activity is
				// finished.
				show(title, fileName, param);
				activity.finish();
			}
			
			@JavascriptInterface
			public void show(String title, String fileName,
					String param) {
				if (isShowingOutsidePage.get()) {
					return;
				}
				// The invite page is not loaded from its file: it opens WebViewActivity with
				// content built from the stored invite reward text. Any other name is passed as
				// title, file name and param extras.
				if (fileName != null
						&& fileName.contains("html/invite.htm")) {
					AppInfoJson appInfoJson = AppInfoJson
							.fromSharedPreference();

					Intent intent = new Intent();
					intent.setClass(activity, WebViewActivity.class);
					NewsMsgJson content = new NewsMsgJson();
					content.setTitle(title);
					content.setContent(appInfoJson.getInviteReward());
					intent.putExtra("web_content", content);
					showPageInMainThread(intent, false);
				} else {
					Intent intent = new Intent(activity, WebViewActivity.class);
					intent.putExtra("title", title);
					intent.putExtra("file_name", fileName);
					intent.putExtra("url_param", param);
					showPageInMainThread(intent, false);
				} 
			}

			@JavascriptInterface
			public void showNewsMsg(String newsMsg) {
				if (isShowingOutsidePage.get()) {
					return;
				}
				Intent intent = new Intent(activity, WebViewActivity.class);
				intent.putExtra("web_content",
						UtilJson.getNewsMsgByJson(newsMsg));
				showPageInMainThread(intent, false);
			}

			@JavascriptInterface
			public void showSpinning() {
				if (isShowingOutsidePage.get()) {
					return;
				}
				// Spinner changes are posted to the UI thread because bridge calls arrive on
				// another thread.
				if (activity != null && activityWithWebView != null) {
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							activityWithWebView.showSpinner();
						}
					});
				}
			}

			@JavascriptInterface
			public void hideSpinning() {
				if (isShowingOutsidePage.get()) {
					return;
				}
				if (activity != null && activityWithWebView != null) {
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							activityWithWebView.hideSpinner();
						}
					});
				}
			}

			@JavascriptInterface
			public void showChangePW() {
				if (isShowingOutsidePage.get()) {
					return;
				}
				showPageInMainThread(UserChangePWActivity.class, false);
			}

			@JavascriptInterface
			public String getServerData(String url) {
				if (isShowingOutsidePage.get()) {
					return null;
				}
				// The returned string goes straight back to the calling script.
				return UtilServer.getServerData(url);
			}

			@JavascriptInterface
			public String getUrlParam() {
				if (isShowingOutsidePage.get()) {
					return null;
				}
				return urlParam;
			}

			@JavascriptInterface
			public void confirm(String id) {
				if (isShowingOutsidePage.get()) {
					return;
				}
				// If the user is logged in, the payment page opens with the id. Otherwise, a
				// stored phone number leads to the login screen, and no phone number leads to the
				// register and login page.
				if (UtilSharedPreferences.isUserLogin()) {
					show("支付", "html/cfm.htm", id);
				} else {
					UserJson usrInfo = UserJson.getUserJson();
					String cellPhone = usrInfo.getCellPhone();
					if (UtilCompare.isNotEmpty(cellPhone)) {
						showPageInMainThread(UserLoginActivity.class, false);
					} else {
						show("注册 & 登录", "html/mem.htm", null);
					}
				}
			}

			@JavascriptInterface
			public void alert(String msg) {
				if (isShowingOutsidePage.get()) {
					return;
				}
				UtilToast.showToast(msg, Toast.LENGTH_SHORT);
			}

			@JavascriptInterface
			public void showLoginPage(boolean isCloseCurrent) {
				if (isShowingOutsidePage.get()) {
					return;
				}
				showPageInMainThread(UserLoginActivity.class, isCloseCurrent);
			}

			@JavascriptInterface
			public void showMyMsgPage() {
				if (isShowingOutsidePage.get()) {
					return;
				}
				Intent intent = new Intent(activity, WebViewActivity.class);
				intent.putExtra("title", "我的消息");
				intent.putExtra("file_name", "html/mmsg.htm");
				showPageInMainThread(intent, false);
			}

			@JavascriptInterface
			public void showAboutUs() {
				if (isShowingOutsidePage.get()) {
					return;
				}
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						UtilActivity.startActivity(activity,
								SettingActivity.class);
					}
				});
			}

			@JavascriptInterface
			public void showRegisterPage(boolean isCloseCurrent) {
				if (isShowingOutsidePage.get()) {
					return;
				}
				showPageInMainThread(UserRegActivity.class, isCloseCurrent);
			}

			@JavascriptInterface
			public String getUserInfo() {
				if (isShowingOutsidePage.get()) {
					return null;
				}
				// The current user is returned to script as a JSON string.
				return UserJson.getUserJson().getJSONString();
			}

			@JavascriptInterface
			public void saveUsrInfo(String realName, String realId,
					String address, String sex, String birthdayYear,
					String birthdayMonth, String birthdayDay, String bankName,
					String bankCard, String postCode, boolean isCloseCurrent) {
				if (isShowingOutsidePage.get()) {
					return;
				}
				UserJson.handleSaveUsrInfoSuccessfully(realName, realId,
						address, sex, birthdayYear, birthdayMonth, birthdayDay,
						bankName, bankCard, postCode);
				// closeActivity runs only after the user data is saved, and it posts the activity
				// end to the UI thread.
				if (isCloseCurrent) {
					closeActivity();
				}
			}

			@JavascriptInterface
			public void logout() {
				if (isShowingOutsidePage.get()) {
					return;
				}
				// The order is: server logout, clear the local login flag, drop the cached goods
				// data, then close the screen.
				UtilServer.logout();
				UtilSharedPreferences.setUserLogin(false);
				UtilServer.clearMyGoodsData();
				closeActivity();
			}

			@JavascriptInterface
			public void closeActivity() {
				if (isShowingOutsidePage.get()) {
					return;
				}
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						UtilActivity.endActivity(activity);
					}
				});
			}

			@JavascriptInterface
			public void closeActivityAndJumpToTab(int tabNo) {
				if (isShowingOutsidePage.get()) {
					return;
				}
				// The target tab is stored in a static field before the activity ends, so the
				// value is already set when the activity goes away.
				UtilActivity.sDestTabNo = tabNo;
				UtilActivity.endActivity(activity);
			}

			@JavascriptInterface
			public boolean isNetworkConnected() {
				if (isShowingOutsidePage.get()) {
					// Outside pages get false, the same answer as when there is no network.
					return false;
				}
				return UtilNetwork.isNetworkConnected();
			}

			@JavascriptInterface
			public void share(final String url, final String img, final String title, final String content) {
				if (isShowingOutsidePage.get()) {
					return;
				}
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						UtilShare.share(activity, url, img, title, content, "分享");
					}
				});
			}

			@JavascriptInterface
			public void share() {
				if (isShowingOutsidePage.get()) {
					return;
				}
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						AppInfoJson appInfo = AppInfoJson.fromSharedPreference();
						// If no app info is stored, the share dialog still opens, with empty
						// fields.
						if (appInfo != null) {
							UtilShare.share(activity, appInfo.getShareUrl(), appInfo.getShareImage(), "", appInfo.getShareText(), "邀请有奖");
						} else {
							UtilShare.share(activity, "", "", "", "", "邀请有奖");
						}
					}
				});
			}
			
			// Both helpers start the target activity on the UI thread first, and only then finish
			// the current activity if asked.
			private void showPageInMainThread(final Class clazz,
					final boolean isCloseCurrent) {
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						UtilActivity.startActivity(activity, clazz);
						if (isCloseCurrent) {
							activity.finish();
						}
					}
				});
			}

			private void showPageInMainThread(final Intent intent,
					final boolean isCloseCurrent) {
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						UtilActivity.startActivity(activity, intent);
						if (isCloseCurrent) {
							activity.finish();
						}
					}
				});
			}
		}, "androidApp");
	}

	public static void openHtmlPage(WebView webView, String fileName) {
		if (fileName.startsWith("http:") || fileName.startsWith("https:")) {
			webView.loadUrl(fileName);
		} else {
			String data = UtilFile.assetFile2Str(fileName);
			webView.loadDataWithBaseURL("file:///android_asset/", data,
					"text/html", "utf-8", null);
		}
	}
	
	public static void openHtmlContent(WebView webView, String data) {
		// String.replace swaps every ${goodsName} in the template for data.
		webView.loadDataWithBaseURL("file:///android_asset/", UtilFile.assetFile2Str("html/template.htm").replace("${goodsName}", data),
				"text/html", "utf-8", null);
	}

	private static boolean isHideHeader(String url) {
		// The header is hidden for URLs containing the listed hosts or the gd/spcg path; a null
		// URL keeps the header.
		return url != null
				&& (url.contains("wangyin.com") || url.contains("jdpay.com") || url.contains("gd/spcg"));
	}

	/**
	 * 是否应用以外的网页(本地页面和应用服务器以外)
	 */
	private static boolean isOutsidePage(String url) {
		return url != null && url.startsWith("http")
				&& !url.startsWith(UtilConfig.SERVER_URL);
	}

	private static boolean isRefreshMyGoodsCache(String url) {
		return url != null
				&& (url.contains("gd/pcgs"));
	}
	
	/**
	 * 是否需要重定向到原url
	 */
	private static boolean isRedirectToOriginalUrl(String url) {
		// Only a null URL or exactly "about:blank" counts; any other URL loads normally.
		return url == null
				|| "about:blank".equals(url);
	}

	private static boolean isAlwaysShowSpinner(String url) {
		return url != null
				&& (url.contains("gd/spcg"));
	}
}
