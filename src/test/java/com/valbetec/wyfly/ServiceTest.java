/*
 * Walks the service screens: a special grid of three services and a steward grid of five, and
 * their detail pages with price and call button. It covers buying once, a repeat purchase
 * redirected to 我的管家, the login detour for guests and the chat opened by a special service. It
 * also walks the housekeeper order list and the action offered for each status.
 */
package com.valbetec.wyfly;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.valbetec.wyfly.ui.ChatActivity;
import com.valbetec.wyfly.ui.LoginActivity;
import com.valbetec.wyfly.ui.MainActivity;
import com.valbetec.wyfly.ui.MyHouseleeperDetailsActivity;
import com.valbetec.wyfly.ui.MyHousekeeper;
import com.valbetec.wyfly.ui.MyInformationActivitiy;
import com.valbetec.wyfly.ui.Order_pay;
import com.valbetec.wyfly.ui.Server_Housekeeper;
import com.valbetec.wyfly.ui.Server_Housekeeper_detail;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ServiceTest extends AppTestBase {

    private static Server_Housekeeper services(MainActivity main) {
        tap(main, "服务");
        Server_Housekeeper services = follow(main, Server_Housekeeper.class);
        // Waiting for the five items in gridview1 marks the services screen as loaded.
        waitUntil(() -> services.<GridView>findViewById(R.id.gridview1).getAdapter().getCount() == 5);
        return services;
    }

    private static Server_Housekeeper_detail detail(Server_Housekeeper services, int grid, int position) {
        services.<GridView>findViewById(grid).performItemClick(null, position, 0);
        Server_Housekeeper_detail detail = follow(services, Server_Housekeeper_detail.class);
        // The detail page is ready once its name field is filled.
        waitUntil(() -> text(detail, R.id.name).length() > 0);
        return detail;
    }

    private static void assertCalls(android.app.Activity activity, String phone) {
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // ACTION_CALL dials at once, rather than opening the dialer as ACTION_DIAL would, and the
        // number must match as a tel: URI.
        assertEquals(Uri.parse("tel:" + phone), call.getData());
    }

    @Test
    public void servicesFillBothGridsAndOpenTheirDetails() {
        Server_Housekeeper services = services(start());
        GridView special = services.findViewById(R.id.gridview);
        GridView stewards = services.findViewById(R.id.gridview1);
        assertEquals(3, special.getAdapter().getCount());
        assertEquals("法律顾问", ((TextView) stewards.getAdapter().getView(0, null, stewards).findViewById(R.id.desc)).getText().toString());
        assertTrue(stewards.getLayoutParams().height > 0);
        stewards.performItemClick(null, 4, 0);
        // Position 4 of the steward grid is service 5, and position 0 of the special grid is
        // service 1, which also carries is_special=true.
        assertEquals("5", shadowOf(services).getNextStartedActivity().getStringExtra("sid"));
        special.performItemClick(null, 0, 0);
        Intent intent = shadowOf(services).getNextStartedActivity();
        assertEquals("1", intent.getStringExtra("sid"));
        assertTrue(intent.getBooleanExtra("is_special", false));
    }

    @Test
    public void buyingAServiceMakesAnOrderOnceAndTheLawyerCanBeCalled() {
        Server_Housekeeper_detail detail = detail(services(loggedIn("1")), R.id.gridview1, 4);
        assertEquals("电话咨询", text(detail, R.id.name));
        assertEquals("100", text(detail, R.id.price));
        assertEquals("/次", text(detail, R.id.price_Company));
        assertEquals("律师在约定时间回电解答", text(detail, R.id.desc1));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.btn).getVisibility());
        detail.findViewById(R.id.btn).performClick();
        // For a logged-in user the call button is shown and dials 13900000001.
        assertCalls(detail, "13900000001");
        tap(detail, "立即购买");
        // The order screen starts only after an asynchronous answer, so the test waits for it; the
        // new order is number 7.
        waitUntil(() -> shadowOf(detail).peekNextStartedActivity() != null);
        assertEquals("7", follow(detail, Order_pay.class).getIntent().getStringExtra("orderid"));
        // A second purchase of the same service is refused with a toast, finishes the detail page
        // and opens 我的管家, which goes on to the details of order 7.
        assertEquals("您已购买该服务，请勿重复购买", toastAfter(() -> tap(detail, "立即购买")));
        assertTrue(detail.isFinishing());
        MyHousekeeper mine = follow(detail, MyHousekeeper.class);
        assertEquals("7", follow(mine, MyHouseleeperDetailsActivity.class).getIntent().getStringExtra("id"));
    }

    @Test
    public void guestsLogInFirstAndASpecialServiceOpensTheChat() {
        Server_Housekeeper_detail guest = detail(services(start()), R.id.gridview1, 0);
        // Guests see no call button, and buying sends them to login.
        assertEquals(View.GONE, guest.findViewById(R.id.btn).getVisibility());
        tap(guest, "立即购买");
        follow(guest, LoginActivity.class);

        Server_Housekeeper_detail special = detail(services(loggedIn("1")), R.id.gridview, 0);
        // A special service hides the rly block, and buying it opens a chat titled with the
        // service name, addressed to user 101.
        assertEquals(View.GONE, special.findViewById(R.id.rly).getVisibility());
        assertEquals("劳动仲裁", text(special, R.id.name));
        tap(special, "立即购买");
        ChatActivity chat = follow(special, ChatActivity.class);
        assertEquals("劳动仲裁", text(chat, R.id.title));
        assertEquals("101", chat.getIntent().getStringExtra("userId"));
    }

    private static MyHouseleeperDetailsActivity housekeeperOrder(MyHousekeeper mine, int position) {
        ListView list = mine.findViewById(R.id.listview);
        list.performItemClick(null, position, 0);
        MyHouseleeperDetailsActivity detail = follow(mine, MyHouseleeperDetailsActivity.class);
        // An order's detail page is ready once btn2 has text.
        waitUntil(() -> text(detail, R.id.btn2).length() > 0);
        return detail;
    }

    @Test
    public void myHousekeeperListsOrdersAndEachDetailsAction() {
        MyInformationActivitiy me = me("1");
        tap(me, "我的管家");
        MyHousekeeper mine = follow(me, MyHousekeeper.class);
        ListView list = mine.findViewById(R.id.listview);
        // The list holds four housekeeper orders, and the one at position 3 is unpaid.
        waitUntil(() -> list.getAdapter().getCount() == 4);
        assertEquals("未支付", ((TextView) list.getAdapter().getView(3, null, list).findViewById(R.id.status)).getText().toString());

        MyHouseleeperDetailsActivity unpaid = housekeeperOrder(mine, 3);
        assertEquals("法律顾问", text(unpaid, R.id.title));
        tap(unpaid, "立即支付");
        // The unpaid order's pay action opens the order screen for order 1.
        assertEquals("1", follow(unpaid, Order_pay.class).getIntent().getStringExtra("orderid"));

        MyHouseleeperDetailsActivity inService = housekeeperOrder(mine, 2);
        assertEquals("服务期间", text(inService, R.id.status));
        // An order in service offers a call to 13900000001 and a chat titled with the lawyer's
        // name.
        tap(inService, "电话咨询");
        assertCalls(inService, "13900000001");
        tap(inService, "立即咨询");
        assertEquals("张律师", text(follow(inService, ChatActivity.class), R.id.title));

        MyHouseleeperDetailsActivity finished = housekeeperOrder(mine, 1);
        // 重新购买 on a finished order buys again and, like the detail page, waits for the new order
        // 7.
        tap(finished, "重新购买");
        waitUntil(() -> shadowOf(finished).peekNextStartedActivity() != null);
        assertEquals("7", follow(finished, Order_pay.class).getIntent().getStringExtra("orderid"));
    }
}
