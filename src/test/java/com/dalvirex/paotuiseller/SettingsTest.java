/*
 * Exercises the settings screen reached from the shop tab: the masked phone, about, logout,
 * password change, phone binding, feedback and the hotline. Each test checks what the app shows
 * (toasts, dialogs, started intents) and also what shared preferences or the stub server's first
 * shop hold afterwards. openSettings logs in and navigates there. confirm finds a confirm dialog
 * by its title and presses its positive button. shop returns a copy of the first shop taken under
 * the database lock.
 */
package com.dalvirex.paotuiseller;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;

import com.dalvirex.paotuiseller.center.Setting.AboutAcitvity;
import com.dalvirex.paotuiseller.center.Setting.BangDingShouJiActivity;
import com.dalvirex.paotuiseller.center.Setting.SettingActivity;
import com.dalvirex.paotuiseller.login.LoginActivity;
import com.dalvirex.utils.SharePreferenceUtil;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SettingsTest extends AppTestBase {

    /** Settings from the shop tab: the masked phone, about, and logout back to login. */
    @Test
    public void showsMaskedPhoneAboutAndLogsOut() {
        SettingActivity settings = openSettings();
        // The stored number 13800138000 is shown with its middle four digits masked.
        assertEquals("138****8000", text(settings, R.id.setting_phone));
        tap(settings, R.id.setting4);
        Activity about = follow();
        assertEquals(AboutAcitvity.class, about.getClass());
        assertEquals("关于我们", text(about, R.id.tv_common_title));
        // Logout clears both stored credentials to the empty string before going back to login.
        confirm(settings, R.id.setting6, "确定退出吗？");
        assertEquals("", pref("access_id"));
        assertEquals("", pref("password"));
        // The MainActivity under settings is finished, and the next started intent is the login
        // screen.
        MainActivity main = follow();
        assertTrue(main.isFinishing());
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    /** Change password: the server takes the new one; the app does not store it. */
    @Test
    public void changesPassword() {
        SettingActivity settings = openSettings();
        tap(settings, R.id.setting1);
        Activity change = follow();
        // The old password 123456 is the one the server holds at the start of each test.
        changePassword(change, "123456", "abc789", "abc789", "成功");
        assertTrue(change.isFinishing());
        // The new password stays out of the preferences; only the server's shop record changes.
        assertEquals("", pref("password"));
        assertEquals("abc789", shop().get("password").getAsString());
    }

    /** Change password rules: the three field messages, unequal passwords, a wrong old password. */
    @Test
    public void changePasswordChecksFields() {
        SettingActivity settings = openSettings();
        tap(settings, R.id.setting1);
        Activity change = follow();
        // The messages come in the order the fields are checked: old, new, confirmation, equality,
        // then the server's check of the old password.
        changePassword(change, "", "", "", "请输入您的旧密码");
        changePassword(change, "123456", "", "", "请输入您的新密码");
        changePassword(change, "123456", "abc789", "", "请输入您的确认新密码");
        changePassword(change, "123456", "abc789", "abc788", "两次密码不一致");
        changePassword(change, "111111", "abc789", "abc789", "原密码错误");
        // None of the refused attempts reached the server's stored password.
        assertEquals("123456", shop().get("password").getAsString());
    }

    /** Bind phone: codes for the current and the new phone; the stored and the server's phone are the new one. */
    @Test
    public void bindsANewPhone() {
        SettingActivity settings = openSettings();
        tap(settings, R.id.setting2);
        BangDingShouJiActivity bind = follow();
        // The first step is prefilled with the current phone.
        assertEquals("13800138000", text(bind, R.id.et_reg_tel));
        type(bind, R.id.et_reg_tucode, captcha(bind.webView));
        tapForToast(bind, R.id.tv_reg_getcode, "发送成功");
        type(bind, R.id.et_reg_code, code("13800138000"));
        tap(bind, R.id.tv_next_ok);
        // Once the current phone is verified, the button text turns to 确 定 and the phone field is
        // emptied for the new number.
        waitUntil(() -> "确 定".equals(text(bind, R.id.tv_next_ok)));
        assertEquals("", text(bind, R.id.et_reg_tel));
        // Resetting the toasts makes the next 发送成功 wait see a new toast, not the one from the
        // first step.
        ShadowToast.reset();
        type(bind, R.id.et_reg_tel, "13911112222");
        tapForToast(bind, R.id.tv_reg_getcode, "发送成功");
        type(bind, R.id.et_reg_code, code("13911112222"));
        tapForToast(bind, R.id.tv_next_ok, "成功");
        assertTrue(bind.isFinishing());
        // The new phone is written both to the preferences and to the server's shop record.
        assertEquals("13911112222", pref("phone"));
        assertEquals("13911112222", shop().get("phone").getAsString());
    }

    /** Feedback: both fields required; the server keeps it and its message is shown. */
    @Test
    public void sendsFeedback() {
        SettingActivity settings = openSettings();
        tap(settings, R.id.setting3);
        Activity feedback = follow();
        // Both fields are checked in order, opinion before contact, before anything is sent.
        tapForToast(feedback, R.id.tv_ok, "请输入您的意见");
        type(feedback, R.id.et_yjian, "希望能批量上架商品");
        tapForToast(feedback, R.id.tv_ok, "请输入您的联系方式");
        type(feedback, R.id.et_lianxi, "13800138000");
        tapForToast(feedback, R.id.tv_ok, "提交成功，感谢您的反馈");
        assertTrue(feedback.isFinishing());
        JsonObject opinion = shop().getAsJsonArray("opinions").get(0).getAsJsonObject();
        assertEquals("希望能批量上架商品", opinion.get("content").getAsString());
        assertEquals("13800138000", opinion.get("telephone").getAsString());
    }

    /** Hotline: confirm, CALL_PHONE asked at runtime; refused shows its toast, granted calls the number shown (a stored one, else the built-in one). */
    @Test
    public void callsTheHotline() {
        SettingActivity settings = openSettings();
        // With no servicetel stored, the built-in number is shown.
        assertEquals("15500000000", text(settings, R.id.tv_telnum));
        confirm(settings, R.id.setting5, "确定拨打客服热线？");
        assertArrayEquals(new String[]{Manifest.permission.CALL_PHONE},
                shadowOf(settings).getLastRequestedPermission().requestedPermissions);
        // Refusing CALL_PHONE shows the toast and starts no call.
        answerPermissions(settings, false);
        waitForToast("您拒绝程序访问您打电话功能,请到设置里面开启权限");
        confirm(settings, R.id.setting5, "确定拨打客服热线？");
        // After the grant, the call intent dials the number shown on the screen.
        answerPermissions(settings, true);
        Intent call = nextStarted();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:15500000000", call.getDataString());

        // A stored servicetel replaces the built-in number in a freshly started SettingActivity.
        // No second permission answer is given here; the earlier grant is relied upon.
        SharePreferenceUtil.setSharedStringData(RuntimeEnvironment.getApplication(), "servicetel", "4008001234");
        SettingActivity stored = start(SettingActivity.class);
        assertEquals("4008001234", text(stored, R.id.tv_telnum));
        confirm(stored, R.id.setting5, "确定拨打客服热线？");
        assertEquals("tel:4008001234", nextStarted().getDataString());
    }

    /**
     * radio3 opens the shop tab, and its linear_setting row starts SettingActivity, which follow
     * returns.
     */
    private SettingActivity openSettings() {
        login();
        MainActivity main = start(MainActivity.class);
        tap(main, R.id.radio3);
        ShadowLooper.idleMainLooper();
        tap(main, R.id.linear_setting);
        return follow();
    }

    /** Taps the view and the positive button of the confirm dialog it opens. */
    private void confirm(Activity activity, int id, String title) {
        tap(activity, id);
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && title.equals(((ShadowAlertDialog) shadowOf(dialog)).getTitle().toString())) {
                ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        throw new AssertionError("no dialog " + title);
    }

    /**
     * et_reg_psd1 takes the old password, psd2 the new one and psd3 its confirmation. The toast
     * expected after submitting is waited for.
     */
    private void changePassword(Activity change, String old, String password, String again, String toast) {
        type(change, R.id.et_reg_psd1, old);
        type(change, R.id.et_reg_psd2, password);
        type(change, R.id.et_reg_psd3, again);
        tapForToast(change, R.id.tv_step, toast);
    }

    /**
     * The copy lets the asserts read a snapshot that later server writes cannot change.
     */
    private JsonObject shop() {
        synchronized (server.db()) {
            return server.db().getAsJsonArray("shops").get(0).getAsJsonObject().deepCopy();
        }
    }

}
