/*
 * Robolectric tests drive the order detail screen and check what each order state shows and what
 * each bottom button does to the stored order, read and changed through orderField and
 * setOrderField. Every test opens a detail through detail(), which returns only once the order
 * number has rendered, so no assertion reads a half-filled screen. act() builds on detail(): it
 * taps one button, waits for the screen to finish, and only then reads the latest toast. A detail
 * that stays open after a tap means the server refused the action.
 */
package com.dalvirex.paotuiseller;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.dalvirex.paotuiseller.order.OrderDetailActivity;
import com.dalvirex.paotuiseller.order.OrderPingJiaListActivity;
import com.dalvirex.paotuiseller.order.OrderRecordListActivity;
import com.dalvirex.utils.SharePreferenceUtil;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Native graphics give bitmaps real pixels, which decode() needs to read the QR code off the
 * screen.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OrderDetailTest extends AppTestBase {

    /** A new order opened from the orders tab shows its details; 接单 makes it accepted on the server and in the tab. */
    @Test
    public void acceptNewOrderFromOrdersTab() {
        MainActivity main = startMain();
        // The orders tab is the fragment in fragment_container, and its listView is the
        // pull-to-refresh list.
        Fragment1 tab = (Fragment1) main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // Index 3 is the fourth row, which the screen numbers #4.
        row(tab.listView, 3).performClick();
        OrderDetailActivity detail = follow();
        // The detail loads asynchronously, so asserting before the order number appears would read
        // an empty layout.
        waitUntil(() -> text(detail, R.id.oderbhao).equals("订单编号:DD202506180002"));
        assertEquals("订单详情|#4待接单|12:30|在线支付|王强|13911110002|广州市天河区体育西路191号中石化大厦B座12楼"
                + "|鱼香肉丝|x1|￥26.0|柠檬茶|x1|￥8.0|打包费|￥1.5|配送费|￥3.0|合计|￥38.5"
                + "|备注：少放辣|下单时间:2025-06-18 11:12:40|订单编号:DD202506180002|拒单|接单",
                shown(detail.findViewById(android.R.id.content)));
        // tv_bottom2 is the right-hand button, which reads 接单 for a new order.
        tap(detail.findViewById(R.id.tv_bottom2));
        // A successful action finishes the activity, so finishing marks the moment the server call
        // has returned.
        waitUntil(detail::isFinishing);
        assertEquals("接单成功", ShadowToast.getTextOfLatestToast());
        // The server stores an accepted order with orderState 2.
        assertEquals("2", orderField("DD202506180002", "orderState"));
        // The tab does not update on its own; a pull-down refresh reloads its rows from the
        // server.
        tab.onPullDownToRefresh(tab.listView);
        waitUntil(() -> shown(row(tab.listView, 3)).startsWith("#4已接单|"));
    }

    /** Each state sets its text and buttons; state 4 shows the rider's phone and the order's QR code; a platform-delivered shop gets no delivery buttons and deletes a refused order. */
    @Test
    public void stateSetsTextsAndButtons() throws Exception {
        login();
        // Each entry holds an order number, the expected state text and the expected bottom-bar
        // texts joined by |; an empty string means no buttons are shown.
        String[][] states = {{"DD202506180006", "#1已接单", "配送"}, {"DD202506170013", "#1拒绝接单", "删除"},
                {"DD202506180010", "#1配送接单", ""}, {"DD202506170014", "#1拒绝配送", ""},
                {"DD202506180015", "#1开始配送", "确认送达"}, {"DD202505200017", "#1已完成", "删除|查看评价"},
                {"DD202506160025", "#1客户拒接", "删除"}, {"DD202506180026", "#1催单", "拒单|接单"}};
        for (String[] state : states) {
            OrderDetailActivity detail = detail(state[0]);
            // The order number serves as the assertion message, so a failure names the state that
            // broke.
            assertEquals(state[0], state[1], text(detail, R.id.oderstate));
            assertEquals(state[0], state[2], shown(detail.findViewById(R.id.rt_bottom)));
        }
        OrderDetailActivity delivering = detail("DD202506180010");
        // Only the 配送接单 state shows the rider's phone; for an accepted order the field stays
        // empty.
        assertEquals("配送员电话:13700137000", text(delivering, R.id.oderpsphone));
        assertEquals("", text(detail("DD202506180006"), R.id.oderpsphone));
        ImageView code = delivering.findViewById(R.id.iv_code);
        // The QR image is set after loading, so the test waits until the view holds a bitmap
        // before decoding it.
        waitUntil(() -> code.getDrawable() instanceof BitmapDrawable);
        assertEquals("{\"orderUid\":\"10\",\"role\":\"shop\"}", decode(code.getDrawable()));

        // Only activities started after this call are checked, and each detail() call starts a new
        // one that reads the changed preference.
        SharePreferenceUtil.setSharedBooleanData(RuntimeEnvironment.getApplication(), "isdeliveryByPlatform", true);
        assertEquals("", shown(detail("DD202506180006").findViewById(R.id.rt_bottom)));
        OrderDetailActivity platform = detail("DD202506180015");
        assertEquals("", shown(platform.findViewById(R.id.rt_bottom)));
        assertEquals("平台配送", shown(platform.findViewById(R.id.oderpstype)));
        // With platform delivery, the right button of a refused order deletes it, and orderField
        // then yields null because the order is gone.
        act("DD202506170013", R.id.tv_bottom2, "删除成功");
        assertNull(orderField("DD202506170013", "orderState"));
    }

    /** Refuse, 配送, 确认送达 and 删除 change the order on the server and in the records tabs; 查看评价 opens its reviews; a refusal shows the server's reason. */
    @Test
    public void actionsChangeServerStateAndRecords() {
        login();
        // tv_bottom1 is the left button: it refuses a new order (state 3), delivers an accepted
        // one (6), confirms a delivering one (7) and deletes a finished one.
        act("DD202506180001", R.id.tv_bottom1, "成功");
        act("DD202506180006", R.id.tv_bottom1, "配送成功");
        act("DD202506180015", R.id.tv_bottom1, "成功");
        act("DD202505200017", R.id.tv_bottom1, "删除成功");
        act("DD202506170013", R.id.tv_bottom2, "删除成功");
        act("DD202506160025", R.id.tv_bottom2, "删除成功");
        // A reminded order is accepted as a new one and ends in state 2, like any accepted order.
        act("DD202506180026", R.id.tv_bottom2, "接单成功"); // a reminded order is accepted as a new one
        assertEquals("3", orderField("DD202506180001", "orderState"));
        assertEquals("6", orderField("DD202506180006", "orderState"));
        assertEquals("7", orderField("DD202506180015", "orderState"));
        assertNull(orderField("DD202505200017", "orderState"));
        assertNull(orderField("DD202506170013", "orderState"));
        assertNull(orderField("DD202506160025", "orderState"));
        assertEquals("2", orderField("DD202506180026", "orderState"));
        // The records screen opens on its first tab, which now holds four accepted orders.
        OrderRecordListActivity records = start(OrderRecordListActivity.class);
        waitUntil(() -> text(records, R.id.tv_odernum).equals("4"));
        assertTrue(shown(row(records.listView, 3)).matches("#4已接单\\|.*08:40"));
        // Each entry holds a tab's radio button, its expected order count and a pattern for its
        // first row: the state text, then anything, then the order's time.
        Object[][] tabs = {{R.id.rb_2, "5", "#1开始配送\\|.*10:15"}, {R.id.rb_3, "8", "#1订单完成\\|.*09:05"},
                {R.id.rb_4, "2", "#1拒绝接单\\|.*11:05"}};
        for (Object[] tab : tabs) {
            records.findViewById((Integer) tab[0]).performClick();
            waitUntil(() -> text(records, R.id.tv_odernum).equals(tab[1]));
            assertTrue(shown(row(records.listView, 0)).matches((String) tab[2]));
        }

        // The right button of a finished order is 查看评价, which passes its orderSn to the reviews
        // list.
        OrderDetailActivity done = detail("DD202505200018");
        tap(done.findViewById(R.id.tv_bottom2));
        OrderPingJiaListActivity reviews = follow();
        assertEquals("DD202505200018", reviews.getIntent().getStringExtra("orderSn"));
        assertTrue(shown(row(reviews.listView, 0)).contains("饭菜有点凉了"));

        OrderDetailActivity accepted = detail("DD202506180007");
        // The server state is changed after the screen has loaded, so the screen still offers 配送.
        // The server refuses with its reason as the toast, and the screen stays open.
        setOrderField("DD202506180007", "orderState", "6");
        tap(accepted.findViewById(R.id.tv_bottom1));
        waitForToast("订单正在配送，不能配送");
        assertFalse(accepted.isFinishing());
    }

    /**
     * Starts a fresh detail activity for the order and blocks until it shows that order's number.
     */
    private OrderDetailActivity detail(String orderSn) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity.class).putExtra("orderSn", orderSn);
        OrderDetailActivity detail = start(OrderDetailActivity.class, intent);
        waitUntil(() -> text(detail, R.id.oderbhao).equals("订单编号:" + orderSn));
        return detail;
    }

    /**
     * The expected toast text doubles as the assertion message's partner, with the order number
     * naming which case failed.
     */
    private void act(String orderSn, int button, String toast) {
        OrderDetailActivity detail = detail(orderSn);
        tap(detail.findViewById(button));
        waitUntil(detail::isFinishing);
        assertEquals(orderSn, toast, ShadowToast.getTextOfLatestToast());
    }

    /**
     * Copies the bitmap's ARGB pixels row by row, with a stride equal to the width, into a
     * luminance source; HybridBinarizer turns it black and white for QRCodeReader, which throws if
     * no code is found.
     */
    private static String decode(Drawable drawable) throws Exception {
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
    }
}
