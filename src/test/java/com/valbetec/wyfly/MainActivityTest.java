/*
 * Checks, under Robolectric, that the launcher screen starts with positive static w and h and that
 * each entry opens the expected screen. The 我的 entry opens login for a guest, and opens the
 * personal page once loggedIn restores user 1 with mobile 13900000001.
 */
package com.valbetec.wyfly;

import android.content.Intent;

import com.valbetec.wyfly.ui.ConsultationActivity;
import com.valbetec.wyfly.ui.DataActivity;
import com.valbetec.wyfly.ui.LoginActivity;
import com.valbetec.wyfly.ui.MainActivity;
import com.valbetec.wyfly.ui.MyInformationActivitiy;
import com.valbetec.wyfly.ui.Server_Housekeeper;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends AppTestBase {

    @Test
    public void startsAndLeadsToEachEntry() {
        MainActivity main = start();
        assertTrue(MainActivity.w > 0 && MainActivity.h > 0);
        tap(main, "阅读");
        follow(main, ConsultationActivity.class);
        tap(main, "服务");
        follow(main, Server_Housekeeper.class);
        tap(main, "我的");
        follow(main, LoginActivity.class);
        String[] titles = {"法规", "案例", "文书", "合同", "罪名", "文章"};
        // type runs from 1 to 6, so each title's index plus one is the type extra DataActivity
        // must receive; for example 合同 at index 3 must carry type 4.
        for (int type = 1; type <= titles.length; type++) {
            tap(main, titles[type - 1]);
            // getNextStartedActivity takes the intent off the shadow's queue, so each tap's intent
            // is read exactly once.
            Intent intent = shadowOf(main).getNextStartedActivity();
            assertEquals(DataActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals(titles[type - 1], intent.getStringExtra("title"));
            assertEquals(type, intent.getIntExtra("type", 0));
        }
    }

    @Test
    public void bringsBackTheSavedSession() {
        MainActivity main = loggedIn("1");
        assertEquals("1", Constant.UID);
        assertEquals("13900000001", Constant.LMOBILE);
        tap(main, "我的");
        follow(main, MyInformationActivitiy.class);
    }
}
