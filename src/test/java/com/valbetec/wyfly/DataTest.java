/*
 * Exercises the data list for 法规, 案例, 罪名 and 文书. Filters are picked from dialogs, keywords are
 * typed, and the list pages, refreshes and reuses rows. Detail pages show a web view, favourites
 * and a share. Row 0 of every XListView is its header, so the first data row is position 1, and
 * each server change is awaited before the next step.
 */
package com.valbetec.wyfly;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.valbetec.wyfly.customclass.XListView;
import com.valbetec.wyfly.ui.DataActivity;
import com.valbetec.wyfly.ui.DataDetailsAcititvy;
import com.valbetec.wyfly.ui.MainActivity;
import com.valbetec.wyfly.utils.PublicUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DataTest extends AppTestBase {

    /**
     * Opens the list from the main screen tile with this title and waits until the first page has
     * the expected row count.
     */
    private static DataActivity data(MainActivity main, String title, int expectedRows) {
        tap(main, title);
        DataActivity data = follow(main, DataActivity.class);
        waitUntil(() -> rows(data.findViewById(R.id.listview)) == expectedRows);
        return data;
    }

    /**
     * Opens a filter tab and picks a row of the dialog's list, as a user does.
     */
    private static void pick(DataActivity data, int tab, int list, int position) {
        // The tab click shows the dialog, then the item click on its list picks as a user would.
        data.findViewById(tab).performClick();
        options(list).performItemClick(null, position, 0);
    }

    private static ListView options(int list) {
        // Searches every dialog shown so far and takes the first one holding this list id.
        for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.findViewById(list) != null) {
                return dialog.findViewById(list);
            }
        }
        throw new AssertionError("no filter dialog");
    }

    @Test
    public void searchesLawsWithFiltersAndKeywords() {
        DataActivity data = data(start(), "法规", 10);
        XListView list = data.findViewById(R.id.listview);
        assertEquals("效力级别", text(data, R.id.lly1_text));
        loadMore(list);
        waitUntil(() -> rows(list) == 15);
        // Typing 婚 then 婚姻 sends two searches. After two rows appear, settle and a second check
        // make sure a late answer for 婚 doesn't replace them.
        type(data, R.id.keywords, "婚");
        type(data, R.id.keywords, "婚姻");
        waitUntil(() -> rows(list) == 2);
        settle();
        assertEquals(2, rows(list));
        pick(data, R.id.lly1, R.id.listview_1, 0);
        assertEquals("国家法律法规", text(data, R.id.lly1_text));
        waitUntil(() -> rows(list) == 1);
        // Picks row 3 and then row 1, so the label and the list must follow the last pick, 民商法.
        pick(data, R.id.lly4, R.id.listview_2, 3);
        pick(data, R.id.lly4, R.id.listview_2, 1);
        assertEquals("民商法", text(data, R.id.lly4_text));
        waitUntil(() -> rows(list) == 1);
        // Year rows are found by label, so the test holds however many years the list offers.
        java.util.List<String> years = Arrays.asList(PublicUtils.getYears());
        pick(data, R.id.lly2, R.id.listview_1, years.indexOf("1954年"));
        pick(data, R.id.lly2, R.id.listview_1, years.indexOf("1950年"));
        assertEquals("1950年", text(data, R.id.lly2_text));
        waitUntil(() -> rows(list) == 1);
        // The click opens the details with the row's title and desc as extras.
        list.performItemClick(null, 1, 0);
        Intent intent = shadowOf(data).getNextStartedActivity();
        assertEquals(DataDetailsAcititvy.class.getName(), intent.getComponent().getClassName());
        assertEquals("中华人民共和国婚姻法", intent.getStringExtra("title"));
        assertEquals("中华人民共和国婚姻法 全文", intent.getStringExtra("desc"));
    }

    @Test
    public void casesRelabelTheBarAndRefresh() {
        DataActivity data = data(start(), "案例", 3);
        XListView list = data.findViewById(R.id.listview);
        pick(data, R.id.lly1, R.id.listview_1, 1);
        assertEquals("民事", text(data, R.id.lly1_text));
        waitUntil(() -> rows(list) == 3);
        // Row 2 of the region tab opens a second list in the same dialog; its row 1 sets the label
        // to "广东,深圳".
        pick(data, R.id.lly3, R.id.listview_1, 2);
        waitUntil(() -> rows(list) == 3);
        options(R.id.listview_2).performItemClick(null, 1, 0);
        assertEquals("广东,深圳", text(data, R.id.lly3_text));
        waitUntil(() -> rows(list) == 3);
        pick(data, R.id.lly4, R.id.listview_2, 1);
        assertEquals(PublicUtils.getYears()[1], text(data, R.id.lly4_text));
        waitUntil(() -> rows(list) == 3);
        // After the pull-down refresh the header must show 刚刚, and row 2 must open with type 案例.
        pullDown(list);
        waitUntil(() -> rows(list) == 3);
        assertTrue(header(list).contains("刚刚"));
        list.performItemClick(null, 2, 0);
        Intent intent = shadowOf(data).getNextStartedActivity();
        assertEquals("案例", intent.getStringExtra("type"));
        assertEquals("王某盗窃案", intent.getStringExtra("title"));
    }

    private static void hidden(android.view.View row, int... parts) {
        for (int part : parts) {
            assertEquals(android.view.View.GONE, row.findViewById(part).getVisibility());
        }
    }

    @Test
    public void eachTypeShowsOnlyItsOwnPartsEvenInARecycledRow() {
        MainActivity main = start();
        XListView list = data(main, "罪名", 3).findViewById(R.id.listview);
        android.view.View sorted = list.getAdapter().getView(1, null, list);
        assertEquals(android.view.View.VISIBLE, sorted.findViewById(R.id.image).getVisibility());
        hidden(sorted, R.id.title1, R.id.lly1, R.id.lly2);
        android.view.View plain = list.getAdapter().getView(3, sorted, list);
        hidden(plain, R.id.image);
        ListAdapter cases = data(main, "案例", 3).<XListView>findViewById(R.id.listview).getAdapter();
        hidden(list.getAdapter().getView(1, cases.getView(1, null, list), list), R.id.title1, R.id.lly1, R.id.lly2);
        ListAdapter laws = data(main, "法规", 10).<XListView>findViewById(R.id.listview).getAdapter();
        hidden(laws.getView(1, cases.getView(1, null, list), list), R.id.lly1);
        ListAdapter documents = data(main, "文书", 2).<XListView>findViewById(R.id.listview).getAdapter();
        hidden(documents.getView(1, cases.getView(1, null, list), list), R.id.title1, R.id.lly1, R.id.lly2);
        hidden(documents.getView(1, list.getAdapter().getView(1, null, list), list), R.id.image);
    }

    private static DataDetailsAcititvy firstLaw(MainActivity main) {
        // Opens row 1 of the first 法规 page, its first data row.
        DataActivity data = data(main, "法规", 10);
        data.<XListView>findViewById(R.id.listview).performItemClick(null, 1, 0);
        return follow(data, DataDetailsAcititvy.class);
    }

    @Test
    public void dataPageShowsFavouriteAndShares() {
        DataDetailsAcititvy page = firstLaw(loggedIn("1"));
        // The web view loads the url from the intent, and the star is selected because user 1
        // already has this law as a favourite.
        assertEquals(page.getIntent().getStringExtra("url"), shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
        assertTrue(page.findViewById(R.id.sc).isSelected());
        tap(page, "分享");
        // The share starts an activity whose extras carry the law's title and the title plus "
        // 全文".
        Intent wechat = shadowOf(page).getNextStartedActivity();
        assertEquals("中华人民共和国民法典", wechat.getStringExtra("_wxobject_title"));
        assertEquals("中华人民共和国民法典 全文", wechat.getStringExtra("_wxobject_description"));
    }

    @Test
    public void favouriteTogglesOnTheServerOnlyWhenLoggedIn() {
        // A guest's tap on the star changes nothing and shows no toast, even after delayed
        // handlers run.
        DataDetailsAcititvy guest = firstLaw(start());
        assertFalse(guest.findViewById(R.id.sc).isSelected());
        org.robolectric.shadows.ShadowToast.reset();
        guest.findViewById(R.id.sc).performClick();
        later();
        assertFalse(guest.findViewById(R.id.sc).isSelected());
        assertEquals(null, org.robolectric.shadows.ShadowToast.getLatestToast());

        DataDetailsAcititvy page = firstLaw(loggedIn("1"));
        // For user 1, each tap waits for the server before the star flips, first off and then on
        // again.
        page.findViewById(R.id.sc).performClick();
        waitUntil(() -> !page.findViewById(R.id.sc).isSelected());
        page.findViewById(R.id.sc).performClick();
        waitUntil(() -> page.findViewById(R.id.sc).isSelected());
    }
}
