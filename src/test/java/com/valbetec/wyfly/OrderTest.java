/*
 * Drives user 1's order list and order screen through each status. It checks button labels,
 * visible panels, PayTask's cancelled and paid answers, confirming, commenting and the refund
 * dialog. Every test reaches the list from the personal page and waits for its four rows.
 * Positions 1 to 4 hold the orders newest first, so position 4 opens order 1 and position 3 opens
 * order 2. PayTask.answerPaid sets a static flag, so a paid answer lasts for later pay calls.
 */
package com.valbetec.wyfly;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.valbetec.wyfly.customclass.XListView;
import com.valbetec.wyfly.ui.MyInformationActivitiy;
import com.valbetec.wyfly.ui.MyOrderListActivity;
import com.valbetec.wyfly.ui.Order_Comment;
import com.valbetec.wyfly.ui.Order_pay;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class OrderTest extends AppTestBase {

    /**
     * User 1's orders, newest first: 4 commented, 3 confirmed, 2 paid, 1 unpaid.
     */
    private static MyOrderListActivity orders() {
        MyInformationActivitiy me = me("1");
        tap(me, "我的订单");
        MyOrderListActivity orders = follow(me, MyOrderListActivity.class);
        // The rows arrive asynchronously, so callers get the list only after all four orders are
        // in it.
        waitUntil(() -> rows(orders.findViewById(R.id.listview)) == 4);
        return orders;
    }

    private static String button(XListView list, int position) {
        // Asks the adapter for a new row view, with no view to reuse, and reads that row's
        // R.id.btn label.
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.btn)).getText().toString();
    }

    private static Order_pay open(MyOrderListActivity orders, int position) {
        // A null view is enough here: the position alone tells the list's click listener which
        // order to open.
        orders.<XListView>findViewById(R.id.listview).performItemClick(null, position, 0);
        Order_pay order = follow(orders, Order_pay.class);
        // The order screen fills R.id.topay only after its data arrives, so a non-empty label
        // marks it as ready.
        waitUntil(() -> text(order, R.id.topay).length() > 0);
        return order;
    }

    private static int shown(Activity activity, int id) {
        return activity.findViewById(id).getVisibility();
    }

    @Test
    public void listsOrdersWithTheirStatusAndRefreshes() {
        MyOrderListActivity orders = orders();
        XListView list = orders.findViewById(R.id.listview);
        // Each label follows its row's status: position 1 is the commented order and position 4
        // the unpaid one.
        assertEquals("已评价", button(list, 1));
        assertEquals("去评价", button(list, 2));
        assertEquals("确认完成", button(list, 3));
        assertEquals("立即支付", button(list, 4));
        // A pull-down must leave four rows, and the header then shows the just-refreshed text 刚刚.
        pullDown(list);
        waitUntil(() -> rows(list) == 4);
        assertTrue(header(list).contains("刚刚"));
        assertEquals("1", open(orders, 4).getIntent().getStringExtra("orderid"));
    }

    @Test
    public void orderShowsEachStatusAndMovesOn() {
        MyOrderListActivity orders = orders();
        // Each open reads a different status: position 4 is unpaid, 1 is done with its comment,
        // and 3 is paid and awaiting confirmation.
        Order_pay unpaid = open(orders, 4);
        assertEquals("立即支付", text(unpaid, R.id.topay));
        assertEquals(View.VISIBLE, shown(unpaid, R.id.lly2));
        assertTrue(text(unpaid, R.id.info).contains("法律顾问"));

        Order_pay done = open(orders, 1);
        assertEquals("服务已完成", text(done, R.id.topay));
        assertEquals(View.VISIBLE, shown(done, R.id.lly4));
        assertEquals("用户1", text(done, R.id.username));
        assertEquals("4分", text(done, R.id.startnum));
        assertEquals("律师很专业", text(done, R.id.content));

        Order_pay paid = open(orders, 3);
        assertEquals("确认完成", text(paid, R.id.topay));
        assertEquals(View.VISIBLE, shown(paid, R.id.lly));
        // Confirming turns the button into 去评价; position 3 holds order 2, which is why the comment
        // screen must receive orderid 2.
        tap(paid, "确认完成");
        waitUntil(() -> text(paid, R.id.topay).equals("去评价"));
        tap(paid, "去评价");
        assertEquals("2", follow(paid, Order_Comment.class).getIntent().getStringExtra("orderid"));
    }

    @Test
    public void payGoesToAlipayWhichAnswersUnpaidUnlessATestPays() {
        MyOrderListActivity orders = orders();
        Order_pay order = open(orders, 4);
        // PayTask answers cancelled until answerPaid(true), so this first tap only toasts and
        // leaves the screen open.
        assertEquals("支付已取消", toastAfter(() -> tap(order, "立即支付")));
        assertFalse(order.isFinishing());
        PayTask.answerPaid(true);
        assertEquals("支付成功", toastAfter(() -> tap(order, "立即支付")));
        // A paid order finishes with RESULT_OK; after that result is handed back, the list must
        // still show four rows.
        assertEquals(Activity.RESULT_OK, shadowOf(order).getResultCode());
        returnResult(orders, order);
        waitUntil(() -> rows(orders.findViewById(R.id.listview)) == 4);
    }

    @Test
    public void localFinishViewAndRefundDialog() {
        Order_pay order = open(orders(), 3);
        // 服务完成 changes this screen at once: the finished text, a 去评价 button and the lly3 panel.
        tap(order, "服务完成");
        assertEquals("您的订单已经完成！", text(order, R.id.t1));
        assertEquals("去评价", text(order, R.id.topay));
        assertEquals(View.VISIBLE, shown(order, R.id.lly3));
        tap(order, "去评价");
        Order_Comment comment = follow(order, Order_Comment.class);
        type(comment, R.id.content, "很好");
        tap(comment, "提交评价");
        waitUntil(comment::isFinishing);
        returnResult(order, comment);
        waitUntil(() -> text(order, R.id.topay).equals("服务已完成"));
        // Delivers a result for request code 100 directly, with no started screen behind it.
        shadowOf(order).callOnActivityResult(100, Activity.RESULT_OK, null);
        // The refund tap toasts 申请退款 and opens a confirm dialog; its positive button must lead to
        // the success text with the action button GONE.
        assertEquals("申请退款", toastAfter(() -> tap(order, "申请退款")));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil(() -> text(order, R.id.t1).equals("申请退款成功！"));
        assertEquals(View.GONE, shown(order, R.id.topay));
    }

    @Test
    public void commentPostsStarsAndTextAndTheOrderIsDone() {
        Order_pay order = open(orders(), 2);
        tap(order, "去评价");
        Order_Comment comment = follow(order, Order_Comment.class);
        // The rating starts at 5 and its label tracks the bar, and an empty comment is refused
        // with a toast before anything is posted.
        assertEquals("5分", text(comment, R.id.startnum));
        assertEquals("请正确输入评论内容！", toastAfter(() -> tap(comment, "提交评价")));
        ((RatingBar) comment.findViewById(R.id.ratingbar)).setRating(3);
        assertEquals("3分", text(comment, R.id.startnum));
        type(comment, R.id.content, "很好");
        tap(comment, "提交评价");
        waitUntil(comment::isFinishing);
        returnResult(order, comment);
        waitUntil(() -> text(order, R.id.topay).equals("服务已完成"));
        // Once the comment result is handed back, the order screen shows the new stars and text.
        assertEquals("3分", text(order, R.id.startnum));
        assertEquals("很好", text(order, R.id.content));
    }
}
