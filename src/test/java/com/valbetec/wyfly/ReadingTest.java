/*
 * Exercises the reading screen: three tabs over a paged article list, paging from 10 to 12 rows
 * and switching tabs. It also checks the extras passed when an article is opened and the WeChat
 * share intent built from them. Finally, a screen that started with no back end must recover
 * through a pull-down.
 */
package com.valbetec.wyfly;

import android.content.Intent;

import com.valbetec.wyfly.customclass.HorizontalListView;
import com.valbetec.wyfly.customclass.XListView;
import com.valbetec.wyfly.ui.ConsultationActivity;
import com.valbetec.wyfly.ui.ConsultationDetailActivity;
import com.valbetec.wyfly.ui.MainActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ReadingTest extends AppTestBase {

    private static ConsultationActivity reading() {
        MainActivity main = start();
        tap(main, "阅读");
        return follow(main, ConsultationActivity.class);
    }

    @Test
    public void showsTabsAndPagesOfArticles() {
        ConsultationActivity reading = reading();
        XListView list = reading.findViewById(R.id.listview);
        // The first page holds 10 articles, and loadMore must bring the remaining two of 12.
        waitUntil(() -> rows(list) == 10);
        HorizontalListView tabs = reading.findViewById(R.id.horizontallistview);
        assertEquals(3, tabs.getChildCount());
        loadMore(list);
        waitUntil(() -> rows(list) == 12);
        // Position 12 holds 热点 第12篇, so article n of the first tab sits at position n.
        assertEquals("热点 第12篇", ((android.widget.TextView) list.getAdapter().getView(12, null, list).findViewById(R.id.title)).getText().toString());
        find(tabs, "普法").performClick();
        // Switching to the 普法 tab replaces the list with its three articles.
        waitUntil(() -> rows(list) == 3);
        list.performItemClick(null, 1, 0);
        Intent intent = shadowOf(reading).getNextStartedActivity();
        assertEquals(ConsultationDetailActivity.class.getName(), intent.getComponent().getClassName());
        // The intent carries the article's title, summary, picture URL and detail URL, here for
        // aid 13.
        assertEquals("普法 第1篇", intent.getStringExtra("title"));
        assertEquals("普法 的摘要", intent.getStringExtra("desc"));
        assertTrue(intent.getStringExtra("pic").endsWith("pic/article13.png"));
        assertTrue(intent.getStringExtra("url").endsWith("Article/detail?aid=13"));
    }

    @Test
    public void articlePageLoadsAndSharesToWeChat() {
        ConsultationActivity reading = reading();
        XListView list = reading.findViewById(R.id.listview);
        waitUntil(() -> rows(list) == 10);
        list.performItemClick(null, 3, 0);
        ConsultationDetailActivity page = follow(reading, ConsultationDetailActivity.class);
        String url = page.getIntent().getStringExtra("url");
        // The web view must have loaded exactly the URL that the list passed in.
        assertEquals(url, shadowOf((android.webkit.WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
        page.findViewById(R.id.share).performClick();
        Intent wechat = shadowOf(page).getNextStartedActivity();
        assertEquals("com.tencent.mm", wechat.getComponent().getPackageName());
        assertEquals("热点 第3篇", wechat.getStringExtra("_wxobject_title"));
        // The shared link is the article URL with &is_hide=1 appended, and a non-empty thumbnail
        // must be attached.
        assertEquals(url + "&is_hide=1", wechat.getStringExtra("_wxwebpageobject_webpageUrl"));
        assertTrue(wechat.getByteArrayExtra("_wxobject_thumbdata").length > 0);
        list.performItemClick(null, 1, 0);
        // Even a page opened inside offline must still share, taking its title 热点 第1篇 from the
        // list's intent.
        ConsultationDetailActivity unreached = offline(() -> follow(reading, ConsultationDetailActivity.class));
        unreached.findViewById(R.id.share).performClick();
        assertEquals("热点 第1篇", shadowOf(unreached).getNextStartedActivity().getStringExtra("_wxobject_title"));
    }

    @Test
    public void refreshAfterAFailedStartBringsTheTabsAndArticles() {
        // Started inside offline, the screen has no rows, and a later pull-down must load both the
        // tabs and the first page.
        ConsultationActivity reading = offline(ReadingTest::reading);
        XListView list = reading.findViewById(R.id.listview);
        assertEquals(0, rows(list));
        pullDown(list);
        waitUntil(() -> rows(list) == 10);
        assertEquals(3, reading.<HorizontalListView>findViewById(R.id.horizontallistview).getChildCount());
    }
}
