/*
 * Robolectric tests cover the main screen's orders tab and the version check that runs each time
 * the main screen starts. The orders test reads rows and totals, drives the call dialog, opens a
 * detail, pages the list once offline and once online, and refreshes after changing an order on
 * the server. It then walks each entry of the tab's popup menu. The version test edits the
 * server's version record, always inside a block synchronized on server.db(), between starts of
 * the main screen; versionDialog() reads the dialog that results.
 */
package com.dalvirex.paotuiseller;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;

import com.dalvirex.paotuiseller.order.OrderDetailActivity;
import com.dalvirex.paotuiseller.order.OrderRecordListActivity;
import com.dalvirex.paotuiseller.order.PingJiaListActivity;
import com.dalvirex.paotuiseller.order.YingYeTongJiListActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class OrdersTabTest extends AppTestBase {

    /** Orders tab: totals, rows, paging (a failed page asked for again), the call dialog, a row opening its detail, the menu's three screens. */
    @Test
    public void ordersTab() {
        MainActivity main = startMain();
        Fragment1 tab = (Fragment1) main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // Row index 2 is #3; this order is for immediate delivery, so 立即配送 stands where a timed
        // order shows its time.
        View row = row(tab.listView, 2);
        assertEquals("#3待接单|立即配送|商家配送|货到付款|广州市天河区林和西路9号耀中广场3楼|陈静|13911110003|订单总额：￥22.00|下单时间：11:20",
                shown(row));
        assertEquals("#2待接单|12:45|商家配送|在线支付|广州市天河区天河北路233号中信广场大堂|赵磊|13911110004|订单总额：￥74.00|下单时间：11:31",
                shown(row(tab.listView, 1)));
        // The header totals cover all twelve orders in the tab.
        assertEquals("12", text(main, R.id.tv_odernum));
        assertEquals("507.50", text(main, R.id.tv_odermoney));

        // The phone field on a row opens a confirmation dialog rather than dialing at once.
        row.findViewById(R.id.oderphone).performClick();
        AlertDialog call = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("拨打电话", shadowOf(call).getTitle());
        assertEquals("13911110003", shadowOf(call).getMessage());
        assertEquals("取消", call.getButton(AlertDialog.BUTTON_NEGATIVE).getText());
        call.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The positive button's handler is posted, so the looper must idle before the dial intent
        // can be read.
        ShadowLooper.idleMainLooper();
        Intent dial = nextStarted();
        assertEquals(Intent.ACTION_CALL, dial.getAction());
        assertEquals("tel:13911110003", dial.getDataString());

        row.performClick();
        OrderDetailActivity detail = follow();
        waitUntil(() -> text(detail, R.id.oderbhao).equals("订单编号:DD202506180003"));
        assertEquals("#3待接单", text(detail, R.id.oderstate));

        // An offline pull-up must not leave a loading dialog showing, and the next pull-up asks
        // for the same page again, so row index 11 (#12) appears.
        offline(() -> tab.onPullUpToRefresh(tab.listView));
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        tab.onPullUpToRefresh(tab.listView);
        assertTrue(shown(row(tab.listView, 11)).startsWith("#12配送接单|立即配送|"));
        // State 7 is a delivered order, which drops out of the tab: the count goes from 12 to 11
        // and the total from 507.50 to 479.00, so this order was 28.50.
        setOrderField("DD202506180005", "orderState", "7");
        tab.onPullDownToRefresh(tab.listView);
        waitUntil(() -> text(main, R.id.tv_odernum).equals("11"));
        assertEquals("479.00", text(main, R.id.tv_odermoney));
        // The refreshable view's count includes any header and footer views, so it can differ from
        // the 11 orders shown in the header.
        assertEquals(12, tab.listView.getRefreshableView().getCount());
        // Rows are numbered by position, so the former #2 row is now #1.
        assertTrue(shown(row(tab.listView, 0)).startsWith("#1待接单|12:45|"));

        // Each entry holds a menu item id, the activity class it should open and that screen's
        // title.
        Object[][] menu = {{R.id.dingdanjilu, OrderRecordListActivity.class, "订单记录"},
                {R.id.yonghupingjia, PingJiaListActivity.class, "用户评价"},
                {R.id.yingyetongji, YingYeTongJiListActivity.class, "营业统计"}};
        for (Object[] entry : menu) {
            // The menu is a PopupWindow, and choosing an item must dismiss it as well as start the
            // screen.
            tap(tab.f1menu);
            PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            assertTrue(pop.isShowing());
            pop.getContentView().findViewById((Integer) entry[0]).performClick();
            assertFalse(pop.isShowing());
            Activity screen = follow();
            assertEquals(entry[1], screen.getClass());
            assertEquals(entry[2], text(screen, R.id.tv_common_title));
        }
    }

    /** Version check: ignoreUpdate shows 取消/更新 and 更新 opens the download; forceUpdate and stopUpdate one button; noUpdate none. */
    @Test
    public void versionCheckAnswerDecidesDialog() {
        // The server's default version record yields an ignorable update, with both 取消 and 更新.
        AlertDialog ignore = versionDialog();
        assertEquals("版本提示", shadowOf(ignore).getTitle());
        assertEquals("1. 订单列表加载更快\n2. 修复已知问题", shadowOf(ignore).getMessage());
        assertEquals("取消", ignore.getButton(AlertDialog.BUTTON_NEGATIVE).getText());
        assertEquals("更新", ignore.getButton(AlertDialog.BUTTON_POSITIVE).getText());
        // 更新 starts a view intent on the download link, once the looper has run the posted
        // handler.
        ignore.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Intent download = nextStarted();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals("http://127.0.0.1:8088/download/seller-2.apk", download.getDataString());

        JsonObject version = server.db().getAsJsonObject("version");
        synchronized (server.db()) {
            // Raising minVersion makes the update forced, so the cancel button is hidden.
            version.addProperty("minVersion", 2);
        }
        AlertDialog force = versionDialog();
        assertEquals("更新", force.getButton(AlertDialog.BUTTON_POSITIVE).getText());
        assertEquals(View.GONE, force.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());

        synchronized (server.db()) {
            // A stopped version replaces 更新 with a button to exit the app.
            version.addProperty("stopped", true);
        }
        AlertDialog stop = versionDialog();
        assertEquals("点击退出应用", stop.getButton(AlertDialog.BUTTON_POSITIVE).getText());
        assertEquals(View.GONE, stop.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());

        synchronized (server.db()) {
            version.addProperty("stopped", false);
            // With min and latest version both 1, no version dialog appears, so the latest dialog
            // is still the loading ProgressDialog.
            version.addProperty("minVersion", 1);
            version.addProperty("latestVersion", 1);
        }
        MainActivity main = startMain();
        waitUntil(() -> text(main, R.id.tv_odernum).equals("12"));
        // Settling runs any late tasks, so a version dialog that appears late would still fail the
        // check below.
        settle();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog);
    }

    /**
     * The dialog shown before the start is captured so the wait accepts only a newer dialog.
     * ProgressDialog extends AlertDialog, so the loading dialog has to be excluded explicitly.
     */
    private AlertDialog versionDialog() {
        Dialog before = ShadowAlertDialog.getLatestAlertDialog();
        startMain();
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != before
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        return ShadowAlertDialog.getLatestAlertDialog();
    }
}
