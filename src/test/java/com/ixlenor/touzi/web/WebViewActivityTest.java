/*
 * Drives WebViewActivity through intents and checks what its WebView shows. It covers two kinds of
 * page: a local asset page with a title and a URL parameter, and a content page built from a
 * message. It also checks the right-hand toolbar icon. Depending on the page, that icon reloads,
 * shares, stays hidden, or opens a member page that changes once a user has registered and signed
 * in.
 */
package com.ixlenor.touzi.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.ixlenor.touzi.R;
import com.ixlenor.touzi.android.activity.WebViewActivity;
import com.ixlenor.touzi.android.model.NewsMsgJson;

import org.junit.Test;

public class WebViewActivityTest extends WebTestBase {

    /** A local page with its title and parameter; a content page through the template, quotes and escapes undone. */
    @Test
    public void showsLocalPageAndContentPage() throws Exception {
        Activity local = start(WebViewActivity.class, new Intent().putExtra("file_name", "html/ogds.htm").putExtra("title", "追光者").putExtra("url_param", "1"));
        assertEquals("追光者", text(local, R.id.page_title));
        assertPage(webView(local), "商品详情");
        // Asset pages load as data under the android_asset base URL, so relative links inside them
        // still resolve.
        assertEquals("file:///android_asset/", shadowOf(webView(local)).getLastLoadDataWithBaseURL().baseUrl);
        // The bridge hands back the url_param extra unchanged to the page script.
        assertEquals("1", callBridge(webView(local), "getUrlParam"));

        // The content arrives JSON-quoted, with backslash-escaped quotes and a literal
        // backslash-n. The expected body shows that the outer quotes are dropped, each
        // backslash-quote becomes a quote, and the backslash-n becomes a real newline.
        Activity content = start(WebViewActivity.class, new Intent().putExtra("web_content", msg("系统公告", "\"<p class=\\\"a\\\">第一行\\n第二行</p>\"")));
        assertEquals("系统公告", text(content, R.id.page_title));
        String page = assertPage(webView(content), "内容详情");
        assertTrue(page, page.contains("<body>\n<p class=\"a\">第一行\n第二行</p>\n</body>"));
    }

    /** The right icon refreshes, shares, is hidden, or opens the personal center. */
    @Test
    public void rightIconFollowsThePage() throws Exception {
        WebView mmsg = open("html/mmsg.htm", null);
        // Blanking the WebView first means the later title check can only pass if the refresh
        // click reloaded mmsg.htm.
        mmsg.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
        assertEquals(R.drawable.refresh, click(mmsg));
        assertPage(mmsg, "我的消息");

        WebView ogds = open("html/ogds.htm", "1");
        assertEquals(R.drawable.share, click(ogds));
        // The share icon runs the page's own share() function through a javascript: URL.
        assertEquals("javascript: share()", shadowOf(ogds).getLastLoadedUrl());

        // Both cfm.htm and a message content page hide the icon.
        assertEquals(View.GONE, icon(open("html/cfm.htm", "1")).getVisibility());
        assertEquals(View.GONE, icon(webView(start(WebViewActivity.class, new Intent().putExtra("web_content", msg("公告", "内容"))))).getVisibility());

        WebView news = open("html/news.htm", null);
        click(news);
        // Signed out, the news page icon leads to mem.htm; after register and sign-in, it leads to
        // mine.htm.
        assertEquals("html/mem.htm", next(act(news), WebViewActivity.class).getStringExtra("file_name"));
        register(PHONE, "abc123");
        signIn(PHONE, "abc123");
        click(news);
        assertEquals("html/mine.htm", next(act(news), WebViewActivity.class).getStringExtra("file_name"));
    }

    private static NewsMsgJson msg(String title, String content) {
        NewsMsgJson msg = new NewsMsgJson();
        msg.setTitle(title);
        msg.setContent(content);
        return msg;
    }

    private static ImageView icon(WebView wv) {
        return (ImageView) act(wv).findViewById(R.id.study_plan_guide);
    }

    private static int click(WebView wv) {
        ImageView icon = icon(wv);
        assertTrue(icon.getVisibility() == View.VISIBLE && icon.performClick());
        // Returns the resource id the icon's drawable was created from, or 0 when it has none. The
        // assertion first requires the icon to be visible and to have a click listener that
        // handled the click.
        return icon.getDrawable() == null ? 0 : shadowOf(icon.getDrawable()).getCreatedFromResId();
    }
}
