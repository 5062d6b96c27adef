/*
 * Robolectric tests of the news tab and the news, public-message and private-message screens
 * against the test server, plus the half-hour file cache that NewsMsgDao reads news through.
 * Screens load asynchronously, so each check first waits for the content or the no-connection
 * view. Swapping UtilConfig.SERVER_URL to CLOSED and back drives the offline cases. The fixed
 * screen size decides how many rows are laid out as child views, and the getChildCount checks
 * depend on that.
 */
package com.ixlenor.touzi.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ImageView;
import android.widget.ListView;

import com.ixlenor.touzi.R;
import com.ixlenor.touzi.android.activity.NewsActivity;
import com.ixlenor.touzi.android.activity.PrivateMsgActivity;
import com.ixlenor.touzi.android.activity.PublicMsgActivity;
import com.ixlenor.touzi.android.activity.RootActivity;
import com.ixlenor.touzi.android.dao.DaoFactory;
import com.ixlenor.touzi.android.dao.NewsMsgDao;
import com.ixlenor.touzi.android.model.NewsMsgJson;
import com.ixlenor.touzi.android.util.UtilConfig;
import com.ixlenor.touzi.android.util.UtilFile;
import com.ixlenor.touzi.android.util.UtilServer;
import com.ixlenor.touzi.android.view.ChildViewPager;

import java.io.File;

import org.junit.Test;
import org.robolectric.annotation.Config;

@Config(qualifiers = "w411dp-h891dp")
public class NewsTest extends ContentTestBase {
    /**
     * Title of the server's first news item, expected wherever fresh news is shown.
     */
    static final String FIRST_NEWS = "国产电影年度票房回顾：优质内容成为投资新引擎";
    /**
     * A one-item news JSON written over the cache file. When a read returns its title, the cache
     * answered rather than the server.
     */
    static final String STALE = "[{\"title\":\"缓存的资讯\"}]";

    /** The news tab. */
    @Test
    public void newsTabShowsBannerMessagesAndNews() throws Exception {
        RootActivity root = start(RootActivity.class);
        waitFor(() -> shown(root, R.id.content));
        assertEquals(3, ((ChildViewPager) root.findViewById(R.id.banner).findViewById(R.id.view_pager))
                .getAdapter().getCount());
        ListView msgs = list(root, R.id.comm_msg);
        ListView news = list(root, R.id.news);
        // Child counts are rows laid out on this screen: two message rows and four news rows.
        assertEquals(2, msgs.getChildCount());
        assertEquals(4, news.getChildCount());
        assertEquals("平台系统升级公告", title(msgs, 0));
        assertEquals("投资快报", text(news.getChildAt(1).findViewById(R.id.desc)));
        waitForServerPicture((ImageView) news.getChildAt(3).findViewById(R.id.icon));

        // Each more button is looked up inside its own list, which tells apart the two buttons
        // that share the same id.
        root.findViewById(R.id.comm_msg).findViewById(R.id.more).performClick();
        assertEquals("html/pmsg.htm", next(root).getStringExtra("file_name"));
        root.findViewById(R.id.news).findViewById(R.id.more).performClick();
        assertEquals("html/news.htm", next(root).getStringExtra("file_name"));
        news.getChildAt(1).performClick();
        NewsMsgJson item = (NewsMsgJson) next(root).getSerializableExtra("web_content");
        assertEquals("投资快报", item.getSource());
    }

    /** Without a server: the no-connection view, and retry reloads. */
    @Test
    public void newsTabWithoutServerOffersRetry() throws Exception {
        UtilConfig.SERVER_URL = CLOSED;
        RootActivity root = start(RootActivity.class);
        waitFor(() -> shown(root, R.id.noconn));
        UtilConfig.SERVER_URL = server.url();
        root.findViewById(R.id.try_again).performClick();
        waitFor(() -> shown(root, R.id.content));
        // The adapter count includes every news item, whether or not its row is laid out.
        assertEquals(4, list(root, R.id.news).getAdapter().getCount());
    }

    /** The news, public and private message lists (the signed-in user's, not the previous one's); no server: no-connection. */
    @Test
    public void listsShowTheServersItems() throws Exception {
        NewsActivity news = start(NewsActivity.class);
        waitFor(() -> shown(news, R.id.content));
        assertEquals("最新资讯", text(news, R.id.page_title));
        assertEquals(10, list(news, R.id.content).getAdapter().getCount());
        assertEquals(FIRST_NEWS, title(list(news, R.id.content), 0));
        PublicMsgActivity pub = start(PublicMsgActivity.class);
        waitFor(() -> shown(pub, R.id.content));
        assertEquals("信息 & 公告", text(pub, R.id.page_title));
        assertEquals(4, list(pub, R.id.content).getAdapter().getCount());
        // Signed out, the private list has nothing to show and falls back to the no-connection
        // view.
        PrivateMsgActivity signedOut = start(PrivateMsgActivity.class);
        waitFor(() -> shown(signedOut, R.id.noconn));
        register("13800000006", "123456");
        signIn("13800000006", "123456");
        PrivateMsgActivity mine = start(PrivateMsgActivity.class);
        waitFor(() -> shown(mine, R.id.content));
        assertEquals("我的消息", text(mine, R.id.page_title));
        assertEquals("欢迎加入", title(list(mine, R.id.content), 0));
        // The test expects register alone to leave the new account signed in. The list that
        // follows must show that account's items, not the first account's.
        UtilServer.logout();
        // The server issues a code here, and server.lastCode reads it back for register.
        UtilServer.sendVerificationCode("13800000007", 1);
        UtilServer.register("13800000007", "123456", server.lastCode("13800000007"), "小红", "xh@qq.com", "");
        PrivateMsgActivity other = start(PrivateMsgActivity.class);
        waitFor(() -> shown(other, R.id.content));
        assertTrue(text(list(other, R.id.content).getChildAt(0).findViewById(R.id.desc)).startsWith("小红"));

        UtilConfig.SERVER_URL = CLOSED;
        NewsActivity off = start(NewsActivity.class);
        waitFor(() -> shown(off, R.id.noconn));
    }

    /** News younger than half an hour come from the cache (refreshed behind), older are fetched; offline the cache is shown. */
    @Test
    public void newsAreCachedForHalfAnHour() throws Exception {
        NewsMsgDao dao = (NewsMsgDao) DaoFactory.getDao(NewsMsgDao.class);
        String url = UtilServer.getUrlNews(0);
        File file = new File(UtilFile.getFilePathByUrl(url));
        // This first read has no cache, so it goes to the server. The cached copy checked next is
        // the one it wrote.
        assertEquals(FIRST_NEWS, dao.getNews(0).get(0).getTitle());
        String fresh = UtilFile.getCachedDataByUrl(url, true);
        assertTrue(fresh.contains(FIRST_NEWS));

        UtilFile.cacheDataByUrl(url, STALE);
        // Back-dating the file to one minute short of HALF_HOUR_INTERVAL keeps it fresh. The DAO
        // returns the stale entry at once, and a background refresh later rewrites the file with
        // the server's data.
        file.setLastModified(System.currentTimeMillis() - UtilConfig.HALF_HOUR_INTERVAL + 60000);
        assertEquals("缓存的资讯", dao.getNews(0).get(0).getTitle());
        waitFor(() -> fresh.equals(UtilFile.getCachedDataByUrl(url, false)));

        UtilFile.cacheDataByUrl(url, STALE);
        // One minute past the interval the file counts as old, so the DAO fetches and returns the
        // server's news itself.
        file.setLastModified(System.currentTimeMillis() - UtilConfig.HALF_HOUR_INTERVAL - 60000);
        assertEquals(FIRST_NEWS, dao.getNews(0).get(0).getTitle());

        // With the server stopped, the news screen still shows content, taken from the cache
        // refreshed above.
        server.stop();
        NewsActivity news = start(NewsActivity.class);
        waitFor(() -> shown(news, R.id.content));
        assertEquals(FIRST_NEWS, title(list(news, R.id.content), 0));
    }
}
