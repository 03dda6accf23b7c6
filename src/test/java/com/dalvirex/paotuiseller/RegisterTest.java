/*
 * Robolectric tests cover the registration screen in its two steps and the same screen's
 * forgot-password mode, started with extra type 1. Step one needs a phone number, the captcha read
 * from the screen's web view, the SMS code the server issued and a repeated password. Step two
 * collects shop fields through list dialogs, AreaActivity for the region, AddrSelectActivity for
 * the place and a photo from the album or camera. Results from the pickers come back through
 * followForResult and deliverResult. The stored shop is checked inside a block synchronized on
 * server.db().
 */
package com.dalvirex.paotuiseller;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ListView;

import com.dalvirex.paotuiseller.login.LoginActivity;
import com.dalvirex.paotuiseller.register.RegisterActivity;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RegisterTest extends AppTestBase {

    /** Registration from the login screen: both steps, pickers and photo; the new account then logs in. */
    @Test
    public void registersAShopThatThenLogsIn() throws Exception {
        LoginActivity login = start(LoginActivity.class);
        // The registration link on the login screen opens RegisterActivity; the login activity
        // stays alive underneath and is reused at the end.
        tap(login, R.id.tv_reg_sendmsg);
        RegisterActivity register = follow();
        type(register, R.id.et_reg_tucode, captcha(register.webView));
        type(register, R.id.et_reg_tel, "13912345678");
        tapForToast(register, R.id.tv_reg_getcode, "发送成功");
        // Idling lets the countdown post its first tick, which turns the button text into a number
        // of seconds.
        ShadowLooper.idleMainLooper();
        assertTrue(text(register, R.id.tv_reg_getcode).matches("\\d+秒"));
        // code() supplies the SMS code the server issued for this phone.
        type(register, R.id.et_reg_code, code("13912345678"));
        type(register, R.id.et_reg_psd, "pw2468");
        type(register, R.id.et_reg_psd2, "pw2468");
        tap(register, R.id.lt_reg_next);
        // Step two appears only after the server has accepted step one.
        waitUntil(() -> register.lt_step2.isShown());

        type(register, R.id.et_shname, "湖畔面馆");
        // List row 1 is stored as shopType 1.
        pick(register, R.id.lt_shlxing, 1);
        // The label lists the first two chosen scopes followed by 等, while the server receives all
        // three names.
        chooseScopes(register, 0, 2, 3);
        assertEquals("餐饮快跑,水果生鲜等", text(register, R.id.tv_jyfwei));
        // Licence row 0 is stored as 有.
        pick(register, R.id.lt_yyzzhao, 0);
        type(register, R.id.et_frmcheng, "周敏");
        type(register, R.id.et_lxfshi, "020-88886666");
        pickRegion(register);
        assertEquals("广东省广州市天河区", text(register, R.id.et_xxdzhi));
        // A last known GPS location gives the place picker a position; its longitude of 113.33 is
        // later stored with the shop.
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(23.13);
        location.setLongitude(113.33);
        shadowOf(register.getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
        tap(register, R.id.tv_map);
        answerPermissions(register, true);
        AddrSelectActivity picker = followForResult(register);
        waitUntil(() -> !picker.infolist.isEmpty());
        ListView places = ((PullToRefreshListView) picker.findViewById(R.id.pulllistView)).getRefreshableView();
        // Adapter positions include the header views, so the header count is added to reach the
        // first place; picking it sets result code 1.
        places.getAdapter().getView(places.getHeaderViewsCount(), null, places).performClick();
        assertEquals(1, shadowOf(picker).getResultCode());
        deliverResult(register, picker);
        // The picked place's name fills the detail address, and the server stores the region
        // followed by that name.
        String place = picker.infolist.get(0).name;
        assertEquals(place, text(register, R.id.et_xx));
        // Row 1 of the photo dialog is the album, which starts an ACTION_PICK intent.
        pick(register, R.id.iv_upphoto, 1);
        ShadowActivity.IntentForResult album = shadowOf(register).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, album.intent.getAction());
        // A real PNG file is returned as the album result so the upload has an image to send.
        shadowOf(register).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png())));
        tap(register, R.id.submit);
        // A dialog titled 提交成功 confirms the submission, and its positive button finishes the
        // screen.
        waitUntil(() -> "提交成功".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString()));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(register.isFinishing());

        String uid;
        synchronized (server.db()) {
            // The new shop is the second entry, after the shop the server starts with.
            JsonObject shop = server.db().getAsJsonArray("shops").get(1).getAsJsonObject();
            JsonObject info = shop.getAsJsonObject("shopInfo");
            uid = shop.get("uid").getAsString();
            assertEquals("13912345678", shop.get("phone").getAsString());
            assertEquals("pw2468", shop.get("password").getAsString());
            assertEquals("113.33", shop.get("longitude").getAsString());
            assertEquals("湖畔面馆", info.get("shopName").getAsString());
            assertEquals("1", info.get("shopType").getAsString());
            assertEquals("有", info.get("licence").getAsString());
            assertEquals("餐饮快跑,水果生鲜,清真外卖", info.get("industryNames").getAsString());
            assertEquals("广东省广州市天河区" + place, info.get("address").getAsString());
            assertTrue(info.get("shopImage").getAsString().startsWith("shop/upload"));
        }
        type(login, R.id.et_log_phone, "13912345678");
        type(login, R.id.et_log_psd, "pw2468");
        tap(login, R.id.bt_reg_submit);
        waitUntil(login::isFinishing);
        synchronized (server.db()) {
            // Logging in maps the access_id saved in preferences to the new shop's uid in the
            // server's logins.
            assertEquals(uid, server.db().getAsJsonObject("logins").get(pref("access_id")).getAsString());
        }
    }

    /** Step one: the phone, captcha, code and password messages and the server's refusals. */
    @Test
    public void stepOneChecksFieldsAndShowsRefusals() {
        // The messages follow the order of the checks: the phone's format, then an empty captcha,
        // then the server's captcha check, then an already registered phone.
        RegisterActivity register = start(RegisterActivity.class);
        String captcha = captcha(register.webView);
        type(register, R.id.et_reg_tel, "1391234567");
        tapForToast(register, R.id.tv_reg_getcode, "请输入正确的手机号");
        type(register, R.id.et_reg_tel, "13800138000");
        tapForToast(register, R.id.tv_reg_getcode, "图形码不能为空");
        type(register, R.id.et_reg_tucode, "????");
        tapForToast(register, R.id.tv_reg_getcode, "图形验证码错误");
        type(register, R.id.et_reg_tucode, captcha);
        tapForToast(register, R.id.tv_reg_getcode, "该手机号已注册");
        // The code 000000 was never issued, so once the local checks pass, the server answers
        // 验证码错误.
        tapForToast(register, R.id.lt_reg_next, "请输入验证码");
        type(register, R.id.et_reg_code, "000000");
        tapForToast(register, R.id.lt_reg_next, "请输入密码");
        type(register, R.id.et_reg_psd, "abc123");
        tapForToast(register, R.id.lt_reg_next, "请输入重复密码");
        type(register, R.id.et_reg_psd2, "abc124");
        tapForToast(register, R.id.lt_reg_next, "两次密码不一致");
        type(register, R.id.et_reg_psd2, "abc123");
        tapForToast(register, R.id.lt_reg_next, "验证码错误");

        // In forgot-password mode the server refuses a phone that is not registered.
        Intent forget = new Intent(RuntimeEnvironment.getApplication(), RegisterActivity.class).putExtra("type", 1);
        RegisterActivity reset = start(RegisterActivity.class, forget);
        type(reset, R.id.et_reg_tucode, captcha(reset.webView));
        type(reset, R.id.et_reg_tel, "13912345678");
        tapForToast(reset, R.id.tv_reg_getcode, "该手机号未注册");
    }

    /** Step two: each empty field's message, the empty address field opening the picker, the permission refusals, and a camera photo passing the check. */
    @Test
    public void stepTwoChecksFieldsAndPermissions() throws Exception {
        // With extra isarea 1, the step two fields are used directly, without passing step one.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RegisterActivity.class).putExtra("isarea", 1);
        RegisterActivity register = start(RegisterActivity.class, intent);
        // Each submit reports only the first empty field, in form order, so every field is filled
        // just after its message appears.
        tapForToast(register, R.id.submit, "请输入商户名称");
        type(register, R.id.et_shname, "湖畔面馆");
        tapForToast(register, R.id.submit, "请选择商户类型");
        pick(register, R.id.lt_shlxing, 0);
        tapForToast(register, R.id.submit, "请选择经营范围");
        // Choosing row 4 alone makes the label that name followed by a trailing comma.
        chooseScopes(register, 4);
        assertEquals("送药上门,", text(register, R.id.tv_jyfwei));
        tapForToast(register, R.id.submit, "请选择营业执照类型");
        pick(register, R.id.lt_yyzzhao, 1);
        tapForToast(register, R.id.submit, "请输入法人名称");
        type(register, R.id.et_frmcheng, "周敏");
        tapForToast(register, R.id.submit, "请输入联系电话");
        type(register, R.id.et_lxfshi, "020-88886666");
        tapForToast(register, R.id.submit, "请选择省市区");
        pickRegion(register);
        tapForToast(register, R.id.submit, "请输入详细地址");
        // Focusing the empty detail-address field opens the place picker with request code 1;
        // focusing another field starts nothing.
        register.findViewById(R.id.et_xx).requestFocus();
        assertEquals(1, shadowOf(register).getNextStartedActivityForResult().requestCode);
        register.findViewById(R.id.et_lxfshi).requestFocus();
        assertNull(shadowOf(register).getNextStartedActivityForResult());
        type(register, R.id.et_xx, "天河路1号");
        tapForToast(register, R.id.submit, "请上传图片");

        // Refusing the location permission shows a toast that points to the settings.
        tap(register, R.id.tv_map);
        answerPermissions(register, false);
        waitForToast("您拒绝了获取位置，请到设置里面开启权限");
        // Row 0 of the photo dialog is the camera, which asks for permission first; it is refused
        // once and then granted.
        pick(register, R.id.iv_upphoto, 0);
        answerPermissions(register, false);
        waitForToast("您拒绝了访问相机,请到设置里面开启权限");
        pick(register, R.id.iv_upphoto, 0);
        answerPermissions(register, true);
        ShadowActivity.IntentForResult camera = shadowOf(register).getNextStartedActivityForResult();
        // The camera intent carries an output Uri, and a PNG is written to that path under the
        // files directory so the photo exists when the result arrives.
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Files.copy(png().toPath(), new File(register.getFilesDir(), output.getPath()).toPath());
        shadowOf(register).receiveResult(camera.intent, Activity.RESULT_OK, null);
        // Using a registered phone makes the server refuse the submit, which shows that the camera
        // photo passed the local checks.
        type(register, R.id.et_reg_tel, "13800138000");
        tapForToast(register, R.id.submit, "该手机号已注册");
    }

    /** Forgot password: captcha, code for the registered phone, new password; the phone is stored and the new password logs in. */
    @Test
    public void resetsAForgottenPassword() {
        // The forgot-password link opens RegisterActivity in reset mode.
        LoginActivity login = start(LoginActivity.class);
        tap(login, R.id.tv_log_pwd);
        RegisterActivity reset = follow();
        type(reset, R.id.et_reg_tucode, captcha(reset.webView));
        type(reset, R.id.et_reg_tel, "13800138000");
        tapForToast(reset, R.id.tv_reg_getcode, "发送成功");
        type(reset, R.id.et_reg_code, code("13800138000"));
        type(reset, R.id.et_reg_psd, "newpw1");
        type(reset, R.id.et_reg_psd2, "newpw1");
        tap(reset, R.id.lt_reg_next);
        waitUntil(reset::isFinishing);
        // A reset stores the phone in preferences and clears the stored password.
        assertEquals("13800138000", pref("phone"));
        assertEquals("", pref("password"));
        synchronized (server.db()) {
            assertEquals("newpw1", server.db().getAsJsonArray("shops").get(0).getAsJsonObject().get("password").getAsString());
        }
        // The new login screen takes the phone from preferences, so only the new password is
        // typed.
        LoginActivity again = start(LoginActivity.class);
        type(again, R.id.et_log_psd, "newpw1");
        tap(again, R.id.bt_reg_submit);
        waitUntil(again::isFinishing);
        assertEquals("老街小厨", pref("shopname"));
    }

    /** Opens the list dialog behind the view and taps its row. */
    private void pick(Activity activity, int id, int row) {
        tap(activity, id);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(row);
    }

    private void chooseScopes(RegisterActivity register, int... rows) {
        // Each performItemClick toggles one row of the multi-choice list, and the positive button
        // applies the choice through a posted handler that the looper must run.
        tap(register, R.id.lt_jyfwei);
        AlertDialog scopes = ShadowAlertDialog.getLatestAlertDialog();
        for (int row : rows) {
            ((ListView) shadowOf(scopes).getView()).performItemClick(null, row, row);
        }
        scopes.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Picks 广东省, 广州市, 天河区 in AreaActivity and hands its result back. */
    private void pickRegion(RegisterActivity register) {
        // Each level of the area list loads separately, so the loop waits for each title before
        // picking row 0; the activity finishes with result code 2.
        tap(register, R.id.et_xxdzhi);
        AreaActivity area = followForResult(register);
        for (String title : new String[]{"选择省", "选择市", "选择区"}) {
            waitUntil(() -> title.equals(text(area, R.id.tv_common_title)));
            ((ListView) area.findViewById(R.id.list)).performItemClick(null, 0, 0);
        }
        assertEquals(2, shadowOf(area).getResultCode());
        deliverResult(register, area);
    }

    private File png() throws Exception {
        // Writes an 8×8 black RGB PNG into the cache directory, giving the tests a real image file
        // to upload.
        File file = File.createTempFile("shop", ".png", RuntimeEnvironment.getApplication().getCacheDir());
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", file);
        return file;
    }
}
