/*
 * Shows either a local HTML page named by the "file_name" extra or a serialized news item from
 * "web_content" in a MyWebView, with a title bar and a right-hand icon whose role depends on the
 * file name. onCreate reads the extras and sets up the web view in setupContent, which then loads
 * the page. setupListner then wires the back button and picks the right icon: hidden, refresh,
 * share, or a personal-center entry. onResume reacts per page, and showSpinner/hideSpinner swap
 * the web view and the spinner.
 */
package com.ixlenor.touzi.android.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixlenor.touzi.R;
import com.ixlenor.touzi.android.model.NewsMsgJson;
import com.ixlenor.touzi.android.model.UserJson;
import com.ixlenor.touzi.android.util.UtilActivity;
import com.ixlenor.touzi.android.util.UtilCompare;
import com.ixlenor.touzi.android.util.UtilNetwork;
import com.ixlenor.touzi.android.util.UtilView;
import com.ixlenor.touzi.android.view.MyWebView;

import org.apache.commons.lang3.StringEscapeUtils;

public class WebViewActivity extends CommonActivity implements ActivityWithWebView {
	/**
	 * Read once in setupContent; fileName also drives the header, the right icon and onResume, and
	 * htmlContent is used only when fileName is empty.
	 */
	private String urlParam = null;
	private String fileName = null;
	private NewsMsgJson htmlContent = null;
	private View spinner = null;
	private MyWebView wv = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.web_view_activity);
		setupContent();
		setupListner();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// The login page closes itself if the user is already logged in, the personal page gets
		// the user's sex passed to its JavaScript refresh function on every resume, and any other
		// page first gets the HTTP client's cookies copied into the web view.
		if ("html/mem.htm".equals(fileName) && UserJson.isLogin()) {
			finish();
		} else if ("html/mine.htm".equals(fileName)) {
			UserJson userJson = UserJson.getUserJson();
			wv.loadUrl("javascript:refresh("+userJson.getSex()+")");
		} else {
			UtilNetwork.syncCookieFromHttpClientToWebView();
		}
	}

	@Override
	public void hideHeader(boolean isHidden) {
		// isHideHeaderForLocalHtml returns false, so the argument alone decides; a layout without
		// a title bar is skipped.
		isHidden = isHidden || isHideHeaderForLocalHtml();

		View titleBar = findViewById(R.id.title_bar);
		if (titleBar != null) {
			titleBar.setVisibility(isHidden ? View.GONE : View.VISIBLE);
		}
	}

	@Override
	public void showSpinner() {
		// INVISIBLE rather than GONE keeps the web view's layout space while the spinner is shown.
		wv.setVisibility(View.INVISIBLE);
		spinner.setVisibility(View.VISIBLE);
	}

	@Override
	public void hideSpinner() {
		wv.setVisibility(View.VISIBLE);
		spinner.setVisibility(View.INVISIBLE);
	}

	private void setupContent() {

		spinner = findViewById(R.id.spinner);
		wv = (MyWebView) findViewById(R.id.content);
		wv.setBackgroundColor(Color.TRANSPARENT);
		Intent intent = getIntent();
		urlParam = intent.getStringExtra("url_param");
		fileName = intent.getStringExtra("file_name");
		htmlContent = (NewsMsgJson) intent.getSerializableExtra("web_content");

		wv = (MyWebView) findViewById(R.id.content);
		// setupWebView runs before openHtmlPage so the content loads into an already configured
		// view.
		UtilView.setupWebView(this, this, wv, fileName, urlParam);

		hideHeader(false);

		openHtmlPage(intent);
	}

	private void openHtmlPage(Intent intent) {
		TextView title = (TextView) findViewById(R.id.page_title);
		// A non-empty fileName takes priority over htmlContent; with neither, nothing is loaded
		// and the title is left untouched.
		if (UtilCompare.isNotEmpty(fileName)) {
			// The refresh button passes null, so the current title is kept and only the file is
			// reloaded.
			if (intent != null) {
				title.setText(intent.getStringExtra("title"));
			}
			UtilView.openHtmlPage(wv, fileName);
		} else if (htmlContent != null) {
			title.setText(htmlContent.getTitle());

			// 去掉内容两端的引号
			String content = htmlContent.getContent();
			// The length check stops a lone quote character from being cut to an empty range; e.g.
			// "abc" (5 chars) becomes abc, and unescapeJava then turns escape sequences such as \n
			// into real characters.
			if (content != null && content.length() > 1 && content.charAt(0) == '"' && content.charAt(content.length() - 1) == '"') {
				content = content.substring(1, content.length() - 1);
			}
			UtilView.openHtmlContent(wv, StringEscapeUtils.unescapeJava(content));
		}
	}

	private void setupListner() {
		View view = findViewById(R.id.return_local_icon);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UtilActivity.endActivity(WebViewActivity.this);
			}
		});

		ImageView rightIcon = (ImageView) findViewById(R.id.study_plan_guide);
		TextView rightWord = (TextView) findViewById(R.id.text);

		// 设置右上角的图标
		if (isHideRightIcon()) {
			rightIcon.setVisibility(View.GONE);
		} else if (isShowRefreshButton()) {
			rightIcon.setImageResource(R.drawable.refresh);
			rightWord.setText("刷新");
			rightIcon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					openHtmlPage(null);
				}
			});
		} else if (isShowShareButton()) {
			rightIcon.setImageResource(R.drawable.share);
			rightWord.setText("分享");
			rightIcon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					wv.loadUrl("javascript: share()");
				}
			});
		} else {
			rightWord.setText("我的");
			rightIcon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Opens a new WebViewActivity: the personal page for a logged-in user,
					// otherwise the login page.
					if (UserJson.isLogin()) {
						Intent intent = new Intent(WebViewActivity.this, WebViewActivity.class);
						intent.putExtra("title", "个人中心");
						intent.putExtra("file_name", "html/mine.htm");
						UtilActivity.startActivity(WebViewActivity.this, intent);
					} else {
						Intent intent = new Intent(WebViewActivity.this, WebViewActivity.class);
						intent.putExtra("title", "注册 & 登录");
						intent.putExtra("file_name", "html/mem.htm");
						UtilActivity.startActivity(WebViewActivity.this, intent);
					}
				}
			});
		}
	}

	private boolean isHideRightIcon() {
		// contains is used, so a fileName carrying extra text around the page path still matches.
		return fileName == null
				|| fileName.contains("html/minf.htm") || fileName.contains("html/changepw.htm")
				|| fileName.contains("html/mine.htm") || fileName.contains("html/mem.htm")
				|| fileName.contains("html/agreement.htm") || fileName.contains("html/invest.htm")
				|| fileName.contains("html/cfm.htm");
	}

	private boolean isShowRefreshButton() {// 显示刷新的页面
		return fileName != null && (fileName.contains("html/mgds.htm")
				|| fileName.contains("html/mprofit.htm")
				|| fileName.contains("html/mvoucher.htm")
				|| fileName.contains("html/mmsg.htm"));
	}

	private boolean isShowShareButton() {// 显示分享的页面
		return fileName != null && fileName.contains("html/ogds.htm");
	}

	private boolean isHideHeaderForLocalHtml() {// 隐藏头部的页面
		return false;
	}
}
