package com.ixlenor.touzi.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.widget.ListView;

import com.ixlenor.touzi.R;
import com.ixlenor.touzi.android.activity.MainActivity;
import com.ixlenor.touzi.android.activity.RootActivity;
import com.ixlenor.touzi.android.util.UtilFile;

import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class WebPagesTest extends WebTestBase {

    /** Job 10: the main screen's buttons and banner open their own pages with their data. */
    @Test
    public void mainScreenOpensItsPages() throws Exception {
        MainActivity main = start(MainActivity.class);
        ViewPager banner = (ViewPager) main.findViewById(R.id.view_pager);
        waitFor(() -> banner.getAdapter() != null);

        main.findViewById(R.id.type1).performClick();
        WebView gds = follow(main);
        assertPage(gds, "商品列表");
        assertEquals("电影", text(act(gds), R.id.page_title));
        String list = (String) callBridge(gds, "getServerData", "gd/list?type=" + callBridge(gds, "getUrlParam"));
        assertTrue(list, list.contains("追光者") && list.contains("长风万里") && !list.contains("回家的路"));

        long t = SystemClock.uptimeMillis();
        banner.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        banner.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 5, 5, 0));
        WebView ogds = follow(main);
        assertPage(ogds, "商品详情");
        assertTrue(((String) callBridge(ogds, "getServerData", "gd/detail?id=" + callBridge(ogds, "getUrlParam"))).contains("追光者"));

        main.findViewById(R.id.usr).performClick();
        assertPage(follow(main), "注册登录");
        register(PHONE, "abc123");
        signIn(PHONE, "abc123");
        main.findViewById(R.id.usr).performClick();
        WebView mine = follow(main);
        assertPage(mine, "个人中心");
        assertTrue(((String) callBridge(mine, "getUserInfo")).contains("小明"));
        callBridge(mine, "showMyMsgPage");
        WebView mmsg = follow(act(mine));
        assertPage(mmsg, "我的消息");
        assertTrue(((String) callBridge(mmsg, "getServerData", "msg/private?page=0")).contains("欢迎加入"));
    }

    /** Job 10: the goods and mine tabs, and the news tab's 'more' and items, show their own pages with their data. */
    @Test
    public void tabsShowTheirPages() throws Exception {
        RootActivity root = start(RootActivity.class);
        WebView gds = (WebView) tabPage(root, 1).findViewById(R.id.hint);
        assertPage(gds, "商品列表");
        assertNull(callBridge(gds, "getUrlParam"));
        assertEquals(7, ((String) callBridge(gds, "getServerData", "gd/list")).split("\"id\"").length - 1);
        assertPage((WebView) tabPage(root, 2).findViewById(R.id.hint), "注册登录");

        ListView news = (ListView) root.findViewById(R.id.news).findViewById(R.id.news_msg_list);
        waitFor(() -> news.getAdapter() != null);
        root.findViewById(R.id.news).findViewById(R.id.more).performClick();
        WebView newsPage = follow(root);
        assertPage(newsPage, "最新资讯");
        assertTrue(((String) callBridge(newsPage, "getServerData", "news/list?page=0")).contains("国产电影年度票房回顾"));
        root.findViewById(R.id.comm_msg).findViewById(R.id.more).performClick();
        WebView pmsg = follow(root);
        assertPage(pmsg, "信息公告");
        assertTrue(((String) callBridge(pmsg, "getServerData", "msg/public?page=0")).contains("平台系统升级公告"));
        news.getAdapter().getView(0, null, news).performClick();
        assertTrue(assertPage(follow(root), "内容详情").contains("剧本质量和制作水准"));
    }

    /** Job 10: the pages call only methods the bridge has. */
    @Test
    public void pagesCallOnlyBridgeMethods() throws Exception {
        Set<String> methods = new HashSet<>();
        for (Method m : shadowOf(open("html/agreement.htm", null)).getJavascriptInterface("androidApp").getClass().getMethods()) {
            methods.add(m.getName());
        }
        String[] pages = RuntimeEnvironment.getApplication().getAssets().list("html");
        assertEquals(11, pages.length);
        for (String page : pages) {
            Matcher call = Pattern.compile("androidApp\\.(\\w+)\\(").matcher(UtilFile.assetFile2Str("html/" + page));
            while (call.find()) {
                assertTrue(page + ": " + call.group(1), methods.contains(call.group(1)));
            }
        }
    }
}
