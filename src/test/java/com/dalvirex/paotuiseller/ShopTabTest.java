/*
 * Drives the shop tab of MainActivity, reached through StartUpActivity as at launch, against the
 * stub server. It checks the shop header and photo upload, the read-only registration details, the
 * description and phone editors, store settings, the balance and the promotion tiers. openShopTab
 * stores the reached MainActivity in main, which tap(int), reopenShopTab and the tests use, so it
 * must run first. Server data is read and changed under the database lock through info, setInfo
 * and tiers, because the server may write it at the same time. Native graphics mode gives real
 * bitmap pixels, which the colour checks on shown and uploaded images need.
 */
package com.dalvirex.paotuiseller;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvirex.paotuiseller.activities.ActivitiesListActivity;
import com.dalvirex.paotuiseller.activities.EditActivity;
import com.dalvirex.paotuiseller.center.CommonInputActivity;
import com.dalvirex.paotuiseller.center.JianJieActivity;
import com.dalvirex.paotuiseller.center.MdgliActivity;
import com.dalvirex.paotuiseller.center.MyMoneyActivity;
import com.dalvirex.paotuiseller.login.StartUpActivity;
import com.dalvirex.paotuiseller.register.ShowPersonMessageActivity;
import com.dalvirex.utils.SharePreferenceUtil;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The shop tab (Fragment4) and the screens its rows open: registration info, store management, promotions. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShopTabTest extends AppTestBase {

    /**
     * Null until openShopTab reaches MainActivity; every helper that taps rows of the tab reads
     * it.
     */
    private MainActivity main;

    /** Comes through the splash to MainActivity as the app does and taps the fourth tab. */
    private void openShopTab() {
        // The flag is stored before the splash starts, so the splash's check already sees it.
        SharePreferenceUtil.setSharedStringData(RuntimeEnvironment.getApplication(), "isInstall", "1");
        start(StartUpActivity.class);
        // Advancing the main looper by two seconds runs the splash's delayed work that leads to
        // MainActivity.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        main = follow();
        main.findViewById(R.id.radio3).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Logs in, opens the shop tab and waits for the shop info. */
    private void openLoadedShopTab() {
        login();
        openShopTab();
        // A non-empty shop name marks the end of the shop info load.
        waitUntil(() -> text(main, R.id.tv_shopname).length() > 0);
    }

    /** Shows the tab again after another tab, as a user switching tabs does, and waits for the reload. */
    private void reopenShopTab() {
        // Leaving for the first tab and coming back to the fourth makes the tab load the shop info
        // again, so changes made on the server become visible.
        main.findViewById(R.id.radio0).performClick();
        ShadowLooper.idleMainLooper();
        main.findViewById(R.id.radio3).performClick();
        ShadowLooper.idleMainLooper();
        waitUntil(() -> text(main, R.id.tv_shopname).length() > 0);
    }

    /**
     * T is inferred at the call site; if the started activity is of another class, the cast fails
     * with a ClassCastException there.
     */
    private <T extends Activity> T tap(int row) {
        tap(main.findViewById(row));
        return follow();
    }

    /**
     * Returns the live object, not a copy, so callers must hold the database lock, as info and
     * setInfo do.
     */
    private JsonObject shopInfo() {
        return server.db().getAsJsonArray("shops").get(0).getAsJsonObject().getAsJsonObject("shopInfo");
    }

    private String info(String key) {
        synchronized (server.db()) {
            return shopInfo().get(key).getAsString();
        }
    }

    private void setInfo(String key, String value) {
        synchronized (server.db()) {
            shopInfo().addProperty(key, value);
        }
    }

    /**
     * Polls until the server's stored value for the key equals the expected string.
     */
    private void waitForInfo(String key, String value) {
        waitUntil(() -> value.equals(info(key)));
    }

    /** The tab shows the shop from the server; a photo picked from the album shows and is uploaded. */
    @Test
    public void shopTabShowsShopAndUploadsPhoto() throws Exception {
        openLoadedShopTab();
        assertEquals("老街小厨", text(main, R.id.tv_shopname));
        assertEquals("广东省广州市天河区天河路100号", text(main, R.id.tv_dress));
        assertEquals("营业时间：09:00-21:00", text(main, R.id.tv_shoptime));
        ImageView photo = main.findViewById(R.id.iv_shop);
        // The centre pixel must come close to the colour of the server's stored shop photo before
        // the upload changes it.
        waitUntil(() -> near(centerColor(photo), 0xFFE8743B));

        // Tapping the photo first asks for the camera permission; once it is granted, a two-item
        // chooser opens, and item 1 goes to the album.
        tap(photo);
        answerPermissions(main, true);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(2, dialog.getListView().getCount());
        shadowOf(dialog).clickOnItem(1);
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // A 40 × 40 blue PNG in the cache directory stands in as the picked image.
        File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        Bitmap blue = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        blue.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(picked)) {
            blue.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Handing the file Uri back as the picker's result starts the display and the upload.
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        waitUntil(() -> near(centerColor(photo), Color.BLUE));
        waitForToast("上传成功");
        // The server stores the upload under the path now in shopImage; pixel (20, 20) is the
        // centre of the 40 × 40 image.
        BufferedImage uploaded = ImageIO.read(new URL(baseUrl + "images/" + info("shopImage")));
        assertTrue(near(uploaded.getRGB(20, 20), Color.BLUE));
    }

    /**
     * Until the shop info has loaded (here the server refuses an expired session, which is shown)
     * the rows that need it say 获取门店信息错误; a denied camera permission offers no photo choice.
     */
    @Test
    public void rowsNeedShopInfoAndPhotoNeedsCamera() {
        // Removing the session from the server's logins makes it refuse the shop info request as
        // an expired login.
        String accessId = login();
        synchronized (server.db()) {
            server.db().getAsJsonObject("logins").remove(accessId);
        }
        openShopTab();
        waitForToast("登录已失效，请重新登录");
        // Toasts are reset before each tap so every row's own 获取门店信息错误 is asserted, and none of
        // the three rows starts an activity.
        for (int row : new int[]{R.id.linear_mendiangli, R.id.linear_mdjianjie, R.id.linear_dhua}) {
            ShadowToast.reset();
            tap(main.findViewById(row));
            assertEquals("获取门店信息错误", ShadowToast.getTextOfLatestToast());
        }
        assertNull(nextStarted());

        // A denied camera permission opens no new dialog, so the latest dialog stays the same
        // object.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        tap(main.findViewById(R.id.iv_shop));
        answerPermissions(main, false);
        assertSame(before, ShadowAlertDialog.getLatestAlertDialog());
    }

    /** The top row shows the registration details read-only, as the server holds them. */
    @Test
    public void registrationInfoShowsShop() {
        openLoadedShopTab();
        ShowPersonMessageActivity shown = tap(R.id.linear_top);
        assertEquals("老街小厨", text(shown, R.id.et_shname));
        assertEquals("餐饮快跑,水果生鲜", text(shown, R.id.tv_jyfwei));
        assertEquals("有营业执照", text(shown, R.id.tv_yyzzhao));
        assertEquals("个体商户", text(shown, R.id.tv_shlxing));
        assertEquals("张伟", text(shown, R.id.et_frmcheng));
        assertEquals("020-38001234", text(shown, R.id.et_lxfshi));
        assertEquals("广东省广州市天河区天河路100号", text(shown, R.id.et_xx));
        // The details are read-only: the name field cannot take focus.
        assertFalse(shown.findViewById(R.id.et_shname).isFocusable());
        ImageView photo = shown.findViewById(R.id.iv_photo);
        waitUntil(() -> near(centerColor(photo), 0xFFE8743B));

        // licence 无 and shopType 2 change the two labels below; the tab must reload before the
        // screen shows the server's new values.
        setInfo("licence", "无");
        setInfo("shopType", "2");
        reopenShopTab();
        Activity other = tap(R.id.linear_top);
        assertEquals("无营业执照", text(other, R.id.tv_yyzzhao));
        assertEquals("企业商户", text(other, R.id.tv_shlxing));
    }

    /** The description and the contact phone come prefilled and are saved to the server. */
    @Test
    public void descriptionAndPhoneAreSaved() {
        openLoadedShopTab();
        JianJieActivity description = tap(R.id.linear_mdjianjie);
        EditText text = description.findViewById(R.id.et_1);
        // The editor is prefilled with the description from the shop info.
        assertEquals("二十年家常川菜，现点现炒。", text.getText().toString());
        text.setText("新派川菜，欢迎品尝");
        tap(description.findViewById(R.id.tv_commit));
        waitForToast("更新成功");
        assertTrue(description.isFinishing());
        assertEquals("新派川菜，欢迎品尝", info("shopDesc"));

        // The phone editor is prefilled and, once saved, closes itself before its 成功 toast is
        // checked.
        CommonInputActivity phone = tap(R.id.linear_dhua);
        EditText number = phone.findViewById(R.id.et_1);
        assertEquals("020-38001234", number.getText().toString());
        number.setText("13912345678");
        tap(phone.findViewById(R.id.tv_commit));
        waitUntil(phone::isFinishing);
        assertEquals("成功", ShadowToast.getTextOfLatestToast());
        assertEquals("13912345678", info("telephone"));
    }

    /** An empty description or phone is refused with its message and nothing is saved. */
    @Test
    public void emptyDescriptionAndPhoneAreRefused() {
        openLoadedShopTab();
        JianJieActivity description = tap(R.id.linear_mdjianjie);
        ((EditText) description.findViewById(R.id.et_1)).setText(" ");
        tap(description.findViewById(R.id.tv_commit));
        assertEquals("请输入简介", ShadowToast.getTextOfLatestToast());
        CommonInputActivity phone = tap(R.id.linear_dhua);
        ((EditText) phone.findViewById(R.id.et_1)).setText("");
        tap(phone.findViewById(R.id.tv_commit));
        assertEquals("请输入联系电话", ShadowToast.getTextOfLatestToast());
        // Neither refusal closed its screen, and the server kept both old values.
        assertFalse(description.isFinishing() || phone.isFinishing());
        assertEquals("二十年家常川菜，现点现炒。", info("shopDesc"));
        assertEquals("020-38001234", info("telephone"));
    }

    /** The balance row shows the shop's money from the shop info. */
    @Test
    public void balanceShowsShopMoney() {
        openLoadedShopTab();
        MyMoneyActivity money = tap(R.id.linear_yue);
        // The balance is shown with a ￥ prefix, in both the usable and the total field.
        assertEquals("￥1280.50", text(money, R.id.tv_usemoney));
        assertEquals("￥1280.50", text(money, R.id.tv_allmoney));
    }

    /** Edits one store setting in CommonInputActivity as the management screen asks for it. */
    private CommonInputActivity edit(MdgliActivity screen, int icon, String... values) {
        tap(screen.findViewById(icon));
        CommonInputActivity input = followForResult(screen);
        ((EditText) input.findViewById(R.id.et_1)).setText(values[0]);
        if (values.length > 1) {
            ((EditText) input.findViewById(R.id.et_2)).setText(values[1]);
        }
        tap(input.findViewById(R.id.tv_commit));
        if (input.isFinishing()) {
            deliverResult(screen, input);
        }
        return input;
    }

    /**
     * Relies on drawables of one resource sharing a ConstantState, so equality shows which
     * resource the view displays.
     */
    private static boolean shows(ImageView view, int drawable) {
        return view.getDrawable().getConstantState().equals(view.getContext().getDrawable(drawable).getConstantState());
    }

    /** Store management saves each edited setting and the open switch with all the others; the tab shows them again. */
    @Test
    public void storeManagementSavesSettings() {
        openLoadedShopTab();
        MdgliActivity screen = tap(R.id.linear_mendiangli);
        assertEquals("09:00-21:00", text(screen, R.id.tv_time));
        assertEquals("20元", text(screen, R.id.tv_sprice));
        assertEquals("5KM", text(screen, R.id.tv_psjli));
        assertEquals("3元", text(screen, R.id.tv_psprice));
        // kaiguan2 is shown while the shop is open; after the tap below it becomes kaiguan1 and
        // open becomes 0.
        assertTrue(shows(screen.iv_kaiguan, R.drawable.kaiguan2));
        // Hours take two values, shown joined as 8:30-22:00.
        edit(screen, R.id.iv_time, "8:30", "22:00");
        assertEquals("8:30-22:00", text(screen, R.id.tv_time));
        waitForInfo("officeEndTime", "22:00");
        edit(screen, R.id.iv_sprice, "25");
        waitForInfo("startPrice", "25");
        edit(screen, R.id.iv_psjli, "3.5");
        waitForInfo("longestDistance", "3.5");
        edit(screen, R.id.iv_psprice, "4");
        assertEquals("4元", text(screen, R.id.tv_psprice));
        waitForInfo("deliveryFee", "4");
        tap(screen.iv_kaiguan);
        assertTrue(shows(screen.iv_kaiguan, R.drawable.kaiguan1));
        waitForInfo("open", "0");
        // All five values together show that each later save kept the settings saved before it,
        // including the switch.
        assertEquals("8:30 22:00 25 3.5 4", info("officeStartTime") + " " + info("officeEndTime") + " "
                + info("startPrice") + " " + info("longestDistance") + " " + info("deliveryFee"));

        // The management screen is closed before the tab reloads, and a new one must show the
        // saved values.
        screen.finish();
        reopenShopTab();
        assertEquals("营业时间：8:30-22:00", text(main, R.id.tv_shoptime));
        MdgliActivity again = tap(R.id.linear_mendiangli);
        assertEquals("25元 3.5KM 4元", text(again, R.id.tv_sprice) + " " + text(again, R.id.tv_psjli) + " "
                + text(again, R.id.tv_psprice));
        assertTrue(shows(again.iv_kaiguan, R.drawable.kaiguan1));
    }

    /** An empty setting is refused with its message (hours need both times); a platform-delivered shop hides the delivery row. */
    @Test
    public void storeSettingRules() {
        openLoadedShopTab();
        MdgliActivity screen = tap(R.id.linear_mendiangli);
        assertEquals(View.VISIBLE, screen.lt_psong.getVisibility());
        // Each case gives the icon, the first value and the expected message; the second value is
        // always empty, so 8:00 alone fails on the end time. A single space counts as empty.
        Object[][] cases = {{R.id.iv_time, "", "请输入营业开始时间"}, {R.id.iv_time, "8:00", "请输入营业结束时间"},
                {R.id.iv_sprice, " ", "请输入起送价"}, {R.id.iv_psjli, "", "请输入配送距离"}, {R.id.iv_psprice, "", "请输入派送费"}};
        for (Object[] c : cases) {
            // A refused edit leaves the input screen open, so no result is delivered.
            assertFalse(edit(screen, (Integer) c[0], (String) c[1], "").isFinishing());
            assertEquals(c[2], ShadowToast.getTextOfLatestToast());
        }
        // The refused edits never reached the server's startPrice.
        assertEquals("20", info("startPrice"));

        // With delivery by the platform, a reopened management screen hides the delivery row.
        setInfo("deliveryByPlatform", "1");
        screen.finish();
        reopenShopTab();
        assertEquals(View.GONE, ((MdgliActivity) tap(R.id.linear_mendiangli)).lt_psong.getVisibility());
    }

    /**
     * Reads only the list's current child views, so only rows laid out on screen are counted.
     */
    private List<String> rows(ListView list) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_activityname)).getText().toString());
        }
        return texts;
    }

    /**
     * Promotions open from the lt_6 row of the store management screen.
     */
    private ActivitiesListActivity openPromotions() {
        openLoadedShopTab();
        MdgliActivity screen = tap(R.id.linear_mendiangli);
        tap(screen.findViewById(R.id.lt_6));
        return follow();
    }

    private EditActivity openEditor(ActivitiesListActivity promotions, View button) {
        tap(button);
        return followForResult(promotions);
    }

    /**
     * The threshold always goes into et_allmoney; field is the cut amount or the gift field,
     * depending on the tier kind.
     */
    private void save(EditActivity editor, String limit, int field, String value) {
        ((EditText) editor.findViewById(R.id.et_allmoney)).setText(limit);
        ((EditText) editor.findViewById(field)).setText(value);
        tap(editor.findViewById(R.id.tv_okadd));
    }

    /**
     * The editor closes itself on a successful save, and its result is then handed back to the
     * list.
     */
    private void saveAndReturn(ActivitiesListActivity promotions, EditActivity editor, String limit, String cut) {
        save(editor, limit, R.id.et_jianmoney, cut);
        waitUntil(editor::isFinishing);
        deliverResult(promotions, editor);
    }

    /** The server's tiers of that kind once a save has changed them, read before the app handles any answer. */
    private String saved(String kind, String before) throws InterruptedException {
        for (int i = 0; i < 500 && tiers(kind).equals(before); i++) {
            Thread.sleep(20);
        }
        return tiers(kind);
    }

    /**
     * The element's JSON text is compared, so a string value comes back quoted, as in "2", and
     * objects keep their key order.
     */
    private String tiers(String kind) {
        synchronized (server.db()) {
            return server.db().getAsJsonArray("shops").get(0).getAsJsonObject().get(kind).toString();
        }
    }

    /** Deleting gift tiers down to none; a joined platform activity without a cut amount shows its name alone. */
    @Test
    public void giftTiersDeleteToNone() throws Exception {
        // Setup: no cut tiers, two gift tiers, joined platform activity 2, and the second platform
        // activity without cutAmount1.
        JsonObject shop;
        synchronized (server.db()) {
            shop = server.db().getAsJsonArray("shops").get(0).getAsJsonObject();
            shop.add("manJian", new JsonObject());
            shop.add("manZeng", JsonParser.parseString("{\"limitAmount1\":50,\"zeng1\":\"柠檬茶一杯\",\"limitAmount2\":100,\"zeng2\":\"酸梅汤一杯\"}"));
            shop.addProperty("joinedActivity", "2");
            server.db().getAsJsonArray("platformActivities").get(1).getAsJsonObject().remove("cutAmount1");
        }
        ActivitiesListActivity promotions = openPromotions();
        ListView zeng = promotions.findViewById(R.id.listView_buyzeng);
        waitUntil(() -> rows(zeng).size() == 2);
        // The joined activity without a cut amount shows its name alone.
        assertEquals("周末满额立减", text(promotions, R.id.tv_activity));

        String before = tiers("manZeng");
        tap(zeng.getChildAt(0).findViewById(R.id.iv_delactivity));
        // Deleting the first tier renumbers the other one: the 100 tier becomes limitAmount1 with
        // zeng1, all in one save.
        assertEquals("{\"limitAmount1\":100,\"zeng1\":\"酸梅汤一杯\"}", saved("manZeng", before));
        waitUntil(() -> rows(zeng).equals(asList("满100赠酸梅汤一杯")));

        synchronized (server.db()) {
            shop.remove("joinedActivity");
        }
        // Deleting the last tier leaves an empty object on the server and an empty list.
        tap(zeng.getChildAt(0).findViewById(R.id.iv_delactivity));
        waitUntil(() -> "{}".equals(tiers("manZeng")));
        settle();
        assertEquals(0, zeng.getCount());
    }

    /** Promotions: tiers from the server, add (a fourth refused), edit, delete (one save with the tiers left), and joining a platform activity. */
    @Test
    public void promotionsAreKept() throws Exception {
        ActivitiesListActivity promotions = openPromotions();
        ListView jian = promotions.findViewById(R.id.listView_buyjian);
        ListView zeng = promotions.findViewById(R.id.listView_buyzeng);
        // The server's starting tiers are two cut tiers and one gift tier.
        waitUntil(() -> rows(jian).equals(asList("满30减5", "满60减12")));
        assertEquals(asList("满50赠柠檬茶一杯"), rows(zeng));

        saveAndReturn(promotions, openEditor(promotions, promotions.findViewById(R.id.addmanjian)), "100", "20");
        waitUntil(() -> rows(jian).equals(asList("满30减5", "满60减12", "满100减20")));
        // Draining the started intents makes the assertNull below prove that the fourth add
        // started nothing.
        while (nextStarted() != null) {
            continue;
        }
        tap(promotions.findViewById(R.id.addmanjian));
        assertEquals("亲，最多只能添加3个活动", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted());

        // Editing the second row prefills its threshold and cut amount, and the save replaces that
        // tier in place.
        EditActivity edit = openEditor(promotions, jian.getChildAt(1).findViewById(R.id.iv_editactivity));
        assertEquals("60 12", text(edit, R.id.et_allmoney) + " " + text(edit, R.id.et_jianmoney));
        saveAndReturn(promotions, edit, "80", "15");
        waitUntil(() -> rows(jian).equals(asList("满30减5", "满80减15", "满100减20")));

        String before = tiers("manJian");
        tap(jian.getChildAt(0).findViewById(R.id.iv_delactivity));
        // One save holds the two remaining tiers, renumbered from 1: 80/15 and then 100/20.
        assertEquals("{\"limitAmount1\":80,\"cutAmount1\":15,\"limitAmount2\":100,\"cutAmount2\":20}", saved("manJian", before));
        waitUntil(() -> rows(jian).equals(asList("满80减15", "满100减20")));

        // The chooser lists three platform activities; picking the second one stores 2 as
        // joinedActivity and shows its name.
        tap(promotions.findViewById(R.id.tv_buyfirst));
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().getListView() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(3, dialog.getListView().getCount());
        assertEquals("周末满额立减", dialog.getListView().getItemAtPosition(1));
        shadowOf(dialog).clickOnItem(1);
        waitUntil(() -> "周末满额立减".equals(text(promotions, R.id.tv_activity)));
        assertEquals("\"2\"", tiers("joinedActivity"));
    }

    /** The tier editor refuses a missing amount, gift or threshold with its message and saves nothing. */
    @Test
    public void promotionFieldMessages() {
        ActivitiesListActivity promotions = openPromotions();
        ListView jian = promotions.findViewById(R.id.listView_buyjian);
        waitUntil(() -> rows(jian).size() == 2);
        EditActivity cut = openEditor(promotions, promotions.findViewById(R.id.addmanjian));
        // With both fields empty, the cut amount is checked first, then the threshold.
        save(cut, "", R.id.et_jianmoney, "");
        assertEquals("请输入减钱金额", ShadowToast.getTextOfLatestToast());
        save(cut, "", R.id.et_jianmoney, "5");
        assertEquals("请输入满足参加活动的金额", ShadowToast.getTextOfLatestToast());
        // The gift editor is opened while the refused cut editor stays open behind it.
        EditActivity gift = openEditor(promotions, promotions.findViewById(R.id.addmanzeng));
        save(gift, "100", R.id.et_zeng, "");
        assertEquals("请输入赠送东西", ShadowToast.getTextOfLatestToast());
        assertFalse(cut.isFinishing() || gift.isFinishing());
        // No refused save changed the server's gift tiers.
        assertEquals("{\"limitAmount1\":50,\"zeng1\":\"柠檬茶一杯\"}", tiers("manZeng"));
    }
}
