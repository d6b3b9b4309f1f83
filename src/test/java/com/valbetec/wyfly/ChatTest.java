/*
 * Checks chat messages and red packets in the chat that a special service opens, and checks that a
 * WeChat reply reaches WXEntryActivity. Payment runs through the PayTask stub, whose answer the
 * tests set before paying; AppTestBase resets it to unpaid after each test.
 */
package com.valbetec.wyfly;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.alipay.sdk.app.PayTask;
import com.valbetec.wyfly.ui.ChatActivity;
import com.valbetec.wyfly.ui.RedActivity;
import com.valbetec.wyfly.ui.RedDetailsActivity;
import com.valbetec.wyfly.ui.Server_Housekeeper;
import com.valbetec.wyfly.ui.Server_Housekeeper_detail;
import com.valbetec.wyfly.wxapi.WXEntryActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class ChatTest extends AppTestBase {

    /**
     * The chat a special service opens, with user 1's lawyer.
     */
    private static ChatActivity chat() {
        // Logs in as 1, opens 服务, waits for the three services, then buys item 1; the detail
        // page's name is awaited so the buy button acts on loaded data.
        com.valbetec.wyfly.ui.MainActivity main = loggedIn("1");
        tap(main, "服务");
        Server_Housekeeper services = follow(main, Server_Housekeeper.class);
        waitUntil(() -> services.<android.widget.GridView>findViewById(R.id.gridview).getAdapter().getCount() == 3);
        services.<android.widget.GridView>findViewById(R.id.gridview).performItemClick(null, 1, 0);
        Server_Housekeeper_detail special = follow(services, Server_Housekeeper_detail.class);
        waitUntil(() -> text(special, R.id.name).length() > 0);
        tap(special, "立即购买");
        return follow(special, ChatActivity.class);
    }

    private static String row(ListView list, int position) {
        // Assumes the chat adapter's rows are plain TextViews.
        return ((android.widget.TextView) list.getAdapter().getView(position, null, list)).getText().toString();
    }

    @Test
    public void sendsAMessageAndAPaidRedPacketWhoseDetailsOpen() {
        ChatActivity chat = chat();
        ListView list = chat.findViewById(R.id.listview);
        // New rows are read at before and before + 1, so earlier history doesn't shift them.
        int before = list.getAdapter().getCount();
        type(chat, R.id.content, "你好");
        tap(chat, "发送");
        assertEquals("你好", row(list, before));
        assertEquals("", text(chat, R.id.content));
        tap(chat, "红包");
        RedActivity red = follow(chat, RedActivity.class);
        assertEquals("101", red.getIntent().getStringExtra("toChatUsername"));
        type(red, R.id.money, "8.88");
        PayTask.answerPaid(true);
        assertEquals("支付成功", toastAfter(() -> tap(red, "塞钱进红包")));
        // The red packet row appears only once RedActivity's result has been handed back to the
        // chat.
        returnResult(chat, red);
        assertEquals("[红包] 恭喜发财，大吉大利", row(list, before + 1));
        list.performItemClick(null, before + 1, 0);
        assertEquals("我", text(follow(chat, RedDetailsActivity.class), R.id.tv_money_sender));
    }

    @Test
    public void redPacketKeepsTwoDecimalsAndOnlyAPositiveAmountGoesToAlipay() {
        ChatActivity chat = chat();
        tap(chat, "红包");
        RedActivity red = follow(chat, RedActivity.class);
        type(red, R.id.money, "1.234");
        assertEquals("1.23", text(red, R.id.money));
        assertEquals("￥1.23", text(red, R.id.money_text));
        type(red, R.id.money, "05");
        assertEquals("0", text(red, R.id.money));
        ShadowToast.reset();
        tap(red, "塞钱进红包");
        type(red, R.id.money, "");
        tap(red, "塞钱进红包");
        later();
        assertNull(ShadowToast.getLatestToast());
        type(red, R.id.money, "5");
        assertEquals("支付已取消", toastAfter(() -> tap(red, "塞钱进红包")));
        assertEquals(Activity.RESULT_CANCELED, org.robolectric.Shadows.shadowOf(red).getResultCode());
    }

    @Test
    public void weChatsAnswerReachesOnResp() {
        // The test expects this error code to finish the activity and to be logged as
        // errcode_cancel under tag "mmm".
        Intent answer = new Intent().putExtra("_wxapi_baseresp_errcode", -2);
        assertTrue(Robolectric.buildActivity(WXEntryActivity.class, answer).setup().get().isFinishing());
        assertTrue(ShadowLog.getLogsForTag("mmm").stream().anyMatch(log -> log.msg.equals("errcode_cancel")));
    }
}
