/*
 * Robolectric tests of the seller app's start-up and login screens. Each test starts an activity,
 * drives it by typing, tapping, key events or advancing the main looper, then checks shared
 * preferences, toasts, view text and the next activity started. Login tests also read the fake
 * server's JSON store, and most begin from the stored session left by login().
 */
package com.dalvirex.paotuiseller;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import com.dalvirex.paotuiseller.login.InstallGalleryActivity;
import com.dalvirex.paotuiseller.login.LoginActivity;
import com.dalvirex.paotuiseller.login.StartUpActivity;
import com.dalvirex.utils.SharePreferenceUtil;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartLoginTest extends AppTestBase {

    /** First start: splash, the three guide pages, splash again, then login for a user not logged in. */
    @Test
    public void firstStartShowsGuideOnceThenLogin() {
        // The device id is set on the shadow telephony service before the splash starts, so the
        // assertion below can check that the splash copied it into preferences.
        shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE))
                .setDeviceId("860000000000001");
        start(StartUpActivity.class);
        // Advancing the main looper clock by 2 seconds runs the tasks the splash posted for that
        // window; without it no next activity would have been started yet.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals("860000000000001", pref("device_id"));
        InstallGalleryActivity gallery = follow();
        ViewPager pager = gallery.findViewById(R.id.viewpager_image);
        // Each click on the page shown moves the pager on by one, so pages 0, 1 and 2 are checked
        // in turn; only the click on page 2 finishes the gallery.
        for (int page = 0; page < 3; page++) {
            assertEquals(page, pager.getCurrentItem());
            assertFalse(gallery.isFinishing());
            shownPage(pager).performClick();
            // Idling after each click runs what the click posted before the next page index is
            // read.
            ShadowLooper.idleMainLooper();
        }
        assertTrue(gallery.isFinishing());
        assertEquals("1", pref("isInstall"));
        // The gallery returns to the splash; the value is not needed, but the call moves past that
        // started activity so the next follow() reaches the main screen.
        follow();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        MainActivity main = follow();
        assertTrue(main.isFinishing());
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    /** The splash starts without the phone-state permission, as on Android 10 and later. */
    @Test
    public void startsWithoutPhoneStatePermission() {
        shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE))
                .setReadPhoneStatePermission(false);
        start(StartUpActivity.class);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(InstallGalleryActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    /** Login: the orders tab shows the shop's orders; session stored (the password not) and push channel sent. */
    @Test
    public void loginOpensOrdersAndStoresSession() {
        // The channel id is stored before logging in so the server can record it as the shop's
        // channelId, checked below.
        SharePreferenceUtil.setSharedStringData(RuntimeEnvironment.getApplication(), "channel_id", "ch-42");
        LoginActivity login = start(LoginActivity.class);
        submit(login, "13800138000", "123456");
        waitUntil(login::isFinishing);
        String accessId = pref("access_id");
        assertEquals("13800138000", pref("phone"));
        // An empty string shows the password was not kept in preferences.
        assertEquals("", pref("password"));
        assertEquals("老街小厨", pref("shopname"));
        assertEquals("shop/1.png", pref("shopimage"));
        assertFalse(pref("access_token").isEmpty());
        synchronized (server.db()) {
            assertEquals("1", server.db().getAsJsonObject("logins").get(accessId).getAsString());
            JsonObject shop = server.db().getAsJsonArray("shops").get(0).getAsJsonObject();
            assertEquals("ch-42", shop.get("channelId").getAsString());
        }
        MainActivity main = follow();
        ListView orders = ((PullToRefreshListView) main.findViewById(R.id.listView)).getRefreshableView();
        // Orders load asynchronously, so the wait is for the first row beyond the list's header
        // and footer views; the count below subtracts them again, leaving 10 order rows.
        waitUntil(() -> orders.getCount() > orders.getHeaderViewsCount() + orders.getFooterViewsCount());
        assertEquals("12", text(main, R.id.tv_odernum));
        assertEquals(10, orders.getCount() - orders.getHeaderViewsCount() - orders.getFooterViewsCount());
    }

    /** Login rules: field messages, the server's refusal, and the stored phone (not the password) filled on return. */
    @Test
    public void loginChecksFieldsAndShowsRefusal() {
        LoginActivity login = start(LoginActivity.class);
        // A 10-digit phone fails the phone check, so its toast comes before the password is looked
        // at.
        submit(login, "1380013800", "123456");
        waitForToast("请输入正确的手机号");
        submit(login, "13800138000", "");
        waitForToast("请输入密码");
        submit(login, "13800138000", "654321");
        waitForToast("手机号或密码错误");
        // None of the three refusals opened another screen.
        assertNull(shadowOf(login).getNextStartedActivity());
        login();
        // After a successful login a fresh login screen refills the stored phone but leaves the
        // password field empty.
        LoginActivity again = start(LoginActivity.class);
        assertEquals("13800138000", text(again, R.id.et_log_phone));
        assertEquals("", text(again, R.id.et_log_psd));
    }

    /** The agreement link on the login screen opens the agreement. */
    @Test
    public void agreementOpensFromLogin() {
        LoginActivity login = start(LoginActivity.class);
        tap(login, R.id.tv_xieyi);
        Activity xieyi = follow();
        assertEquals(XieyiAcitvity.class, xieyi.getClass());
        assertEquals("外卖商家后台服务责任", text(xieyi, R.id.tv_common_title));
    }

    /** Leaving: the first Back only warns; a Back more than 2 s later warns again. */
    @Test
    public void firstBackOnMainWarns() throws Exception {
        login();
        MainActivity main = start(MainActivity.class);
        ShadowToast.reset();
        // The Back key is sent straight to onKeyDown rather than dispatched through the window.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        // Both the real clock and the looper clock move on 2.1 s, past the 2 s window whichever
        // clock the activity reads, so the second Back warns again and the toast count is 2.
        Thread.sleep(2100);
        ShadowLooper.idleMainLooper(2100, TimeUnit.MILLISECONDS);
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(2, ShadowToast.shownToastCount());
    }

    /**
     * Both fields are typed every time, so an empty argument clears what an earlier submit left.
     */
    private void submit(LoginActivity login, String phone, String password) {
        type(login, R.id.et_log_phone, phone);
        type(login, R.id.et_log_psd, password);
        tap(login, R.id.bt_reg_submit);
    }

    /**
     * A ViewPager keeps several pages as children, not in page order; the shown one has its left
     * edge at currentItem × width, e.g. item 2 of a 480-pixel pager sits at 960.
     */
    private View shownPage(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getCurrentItem() * pager.getWidth()) {
                return pager.getChildAt(i);
            }
        }
        throw new AssertionError("no page shown");
    }
}
