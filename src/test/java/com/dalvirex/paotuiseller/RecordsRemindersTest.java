/*
 * Robolectric tests cover the order records screen and the reminders screen. Each test changes the
 * server's orders inside a block synchronized on server.db(), then refreshes or returns to a
 * screen so the change is loaded. Paging is always tested twice, first offline and then online, to
 * show that a failed page is fetched again rather than skipped. Replies to reminders go through
 * PingJiaReplyActivity, and the tests read their effect back with orderField.
 */
package com.dalvirex.paotuiseller;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.dalvirex.paotuiseller.order.OrderAlertListActivity;
import com.dalvirex.paotuiseller.order.OrderRecordListActivity;
import com.dalvirex.paotuiseller.order.PingJiaReplyActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class RecordsRemindersTest extends AppTestBase {

    /** Order records from the orders tab menu: four tabs with totals and rows, the new-order badge, paging (a failed page asked for again); the alert panel opens the reminders. */
    @Test
    public void orderRecords() {
        // The records screen is reached through the orders tab menu and opens on its
        // accepted-orders tab.
        OrderRecordListActivity records = openFromOrdersMenu(R.id.dingdanjilu);
        assertEquals("#1已接单|立即配送|货到付款|广州市天河区林和西路9号耀中广场3楼|陈静|13911110003|订单总额：￥20.00|下单时间：10:52",
                shown(row(records.listView, 0)));
        assertEquals("4", text(records, R.id.tv_odernum));
        assertEquals("148.50", text(records, R.id.tv_odermoney));
        // The badge counts the new orders still waiting, five here.
        assertEquals("5", shown(records.findViewById(R.id.tv_undonum)));
        // Each entry holds a radio button, the expected count, the expected money total and the
        // first row's prefix.
        Object[][] tabs = {{R.id.rb_2, "5", "213.50", "#1配送员已接单|"}, {R.id.rb_4, "3", "105.00", "#1拒绝接单|"},
                {R.id.rb_3, "8", "390.00", "#1订单完成|"}};
        for (Object[] t : tabs) {
            records.findViewById((Integer) t[0]).performClick();
            waitUntil(() -> text(records, R.id.tv_odernum).equals(t[1]));
            assertEquals(t[2], text(records, R.id.tv_odermoney));
            assertTrue(shown(row(records.listView, 0)).startsWith((String) t[3]));
        }

        // Three copies of a finished order are added to the finished tab, which was the last one
        // clicked, raising its count from 8 to 11. The five new orders are also set to accepted,
        // so the new-order badge hides.
        synchronized (server.db()) {
            JsonArray orders = server.db().getAsJsonArray("shops").get(0).getAsJsonObject().getAsJsonArray("orders");
            for (int i = 0; i < 3; i++) {
                JsonObject copy = dbOrder("DD202505200017").deepCopy();
                // The index suffix keeps each copy's order number and time distinct.
                copy.addProperty("orderSn", "DD20250101000" + i);
                copy.addProperty("addTime", "2025-01-01 12:00:0" + i);
                orders.add(copy);
            }
            for (int i = 1; i <= 5; i++) {
                dbOrder("DD20250618000" + i).addProperty("orderState", "2");
            }
        }
        records.onPullDownToRefresh(records.listView);
        waitUntil(() -> text(records, R.id.tv_odernum).equals("11"));
        assertEquals(View.GONE, records.findViewById(R.id.tv_undonum).getVisibility());
        // After the failed offline page, the next pull-up fetches it again, so row index 10,
        // numbered #11, appears.
        offline(() -> records.onPullUpToRefresh(records.listView));
        records.onPullUpToRefresh(records.listView);
        assertTrue(shown(row(records.listView, 10)).startsWith("#11订单完成|"));

        tap(records.findViewById(R.id.iv_alertpanel));
        assertEquals("订单提醒", text(follow(), R.id.tv_common_title));
    }

    /** Reminders: tab one lists new orders, tab two reminded ones; 确认 confirms on the server and turns into 回复, whose text the server keeps; a failed page is asked for again. */
    @Test
    public void remindersConfirmAndReply() {
        login();
        // The alert panel on the records screen opens the reminders screen.
        tap(start(OrderRecordListActivity.class).findViewById(R.id.iv_alertpanel));
        OrderAlertListActivity alerts = follow();
        assertTrue(shown(row(alerts.listView, 4)).startsWith("#5待接单|"));
        assertEquals("5", text(alerts, R.id.tv_odernum));
        // The second tab lists reminded orders. Each row ends with the reminder count, the minutes
        // waited and its action: 确认 for an unconfirmed reminder, 回复 for a confirmed one.
        alerts.findViewById(R.id.rb_2).performClick();
        waitUntil(() -> text(alerts, R.id.tv_odernum).equals("2"));
        assertTrue(shown(row(alerts.listView, 0)).endsWith("|催单3次|已等待50分钟|回复"));
        assertTrue(shown(row(alerts.listView, 1)).endsWith("|催单2次|已等待35分钟|确认"));

        // Confirming changes the row's action to 回复 and stores remindState 1 on the server.
        row(alerts.listView, 1).findViewById(R.id.tv_qren).performClick();
        waitForToast("确认成功");
        assertTrue(shown(row(alerts.listView, 1)).endsWith("|回复"));
        assertEquals("1", orderField("DD202506180026", "remindState"));
        // The same button now opens the reply screen with replyType 2.
        row(alerts.listView, 1).findViewById(R.id.tv_qren).performClick();
        PingJiaReplyActivity reply = follow();
        assertEquals("2", reply.getIntent().getStringExtra("replyType"));
        reply.et_pjia.setText("马上送到");
        tap(reply.findViewById(R.id.btn_submit));
        waitUntil(reply::isFinishing);
        assertEquals("成功", ShadowToast.getTextOfLatestToast());
        assertEquals("马上送到", orderField("DD202506180026", "remindReply"));

        // Six copies of a new order raise the new-order count from 5 to 11; the first load stops
        // at ten rows, so the eleventh needs one more page.
        synchronized (server.db()) {
            JsonArray orders = server.db().getAsJsonArray("shops").get(0).getAsJsonObject().getAsJsonArray("orders");
            for (int i = 0; i < 6; i++) {
                JsonObject copy = dbOrder("DD202506180001").deepCopy();
                copy.addProperty("orderSn", "DD20250101010" + i);
                orders.add(copy);
            }
        }
        // The reply screen has finished, so the test returns to the reminders activity before
        // switching tabs.
        returnTo(alerts);
        alerts.findViewById(R.id.rb_1).performClick();
        waitUntil(() -> rowCount(alerts.listView) == 10);
        offline(() -> alerts.onPullUpToRefresh(alerts.listView));
        alerts.onPullUpToRefresh(alerts.listView);
        waitUntil(() -> rowCount(alerts.listView) == 11);
    }

    /** selectPos 2 opens the reminded tab; a reply needs text; the server's refusals show their reason. */
    @Test
    public void reminderRules() {
        login();
        // A selectPos of 2 opens the reminders screen directly on its reminded tab.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderAlertListActivity.class).putExtra("selectPos", 2);
        OrderAlertListActivity alerts = start(OrderAlertListActivity.class, intent);
        assertTrue(shown(row(alerts.listView, 1)).startsWith("#2催单|"));
        assertEquals("2", text(alerts, R.id.tv_odernum));

        // The reminder is confirmed on the server after the list has loaded, so the row still
        // offers 确认. The server refuses with its reason, and the row keeps 确认.
        setOrderField("DD202506180026", "remindState", "1");
        row(alerts.listView, 1).findViewById(R.id.tv_qren).performClick();
        waitForToast("该催单已确认");
        assertTrue(shown(row(alerts.listView, 1)).endsWith("|确认"));

        // Row 0 is already confirmed, so its button opens the reply screen.
        row(alerts.listView, 0).findViewById(R.id.tv_qren).performClick();
        PingJiaReplyActivity reply = follow();
        EditText text = reply.et_pjia;
        // Text that is only spaces counts as empty, and the screen rejects it with a toast without
        // calling the server.
        text.setText("  ");
        tap(reply.findViewById(R.id.btn_submit));
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        // Once the order is delivered, the server reports that it has no reminder, and the reply
        // screen stays open.
        setOrderField("DD202506180027", "orderState", "7");
        text.setText("马上送到");
        tap(reply.findViewById(R.id.btn_submit));
        waitForToast("该订单没有催单");
        assertFalse(reply.isFinishing());
    }
}
