/*
 * Drives the menu tab of MainActivity and the screens reached from it against the stub server:
 * food types in a RecyclerView, the goods of one type in a pull-to-refresh list, and
 * AddGoodsActivity for adding and editing. Each test logs in, reaches its screen by taps as a user
 * would, and checks both what the views show and what the server's db holds. Reads of db hold the
 * lock on server.db(), and serverFood returns deep copies, so assertions work on a snapshot.
 * Photos are written as temporary PNGs, read back through the server's images path and compared
 * with near, since decoding may shift colours slightly. Native graphics mode gives bitmaps real
 * pixels for these colour checks.
 */
package com.dalvirex.paotuiseller;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.dalvirex.paotuiseller.center.CommonInputActivity;
import com.dalvirex.paotuiseller.shopManager.AddGoodsActivity;
import com.dalvirex.paotuiseller.shopManager.GoodsTypeListActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The menu: the food types tab, the goods of a type, and adding or editing goods.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MenuTest extends AppTestBase {
    /**
     * Set by openMenu; foodTypes uses it as the caller that receives results and as the holder of
     * the tab buttons.
     */
    private MainActivity main;

    /** Food types: saved order, 添加 with its check, edit mode with delete and drag, the order saved. */
    @Test
    public void foodTypes() {
        RecyclerView list = openMenu();
        assertEquals(List.of("热菜", "主食", "饮品"), names(list));

        tap(main.findViewById(R.id.tv_addnew));
        // followForResult records the request, which deliverResult needs later to route the input
        // screen's result back to main.
        CommonInputActivity input = followForResult(main);
        assertEquals("添加分类", text(input, R.id.tv_common_title));
        tap(input.findViewById(R.id.tv_commit));
        // The toast is read at once after the tap, so the empty-input check has to answer without
        // waiting on the server.
        assertEquals("请输入分类", ShadowToast.getTextOfLatestToast());
        ((EditText) input.findViewById(R.id.et_1)).setText("凉菜");
        tap(input.findViewById(R.id.tv_commit));
        deliverResult(main, input);
        // The new type is added through a request, so the list is polled until the fourth row
        // appears.
        waitUntil(() -> names(list).equals(List.of("热菜", "主食", "饮品", "凉菜")));
        assertEquals(List.of("热菜", "主食", "饮品", "凉菜"), serverTypes());

        // tv_bji toggles edit mode; its label reads 完成 while edit mode is on and each row shows
        // its delete icon.
        tap(main.findViewById(R.id.tv_bji));
        ShadowLooper.idleMainLooper();
        assertEquals("完成", text(main, R.id.tv_bji));
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.iv_del).getVisibility());
        // Deletes the second row (主食); both the list and the server's types drop it.
        list.getChildAt(1).findViewById(R.id.iv_del).performClick();
        waitUntil(() -> names(list).equals(List.of("热菜", "饮品", "凉菜")));
        assertEquals(List.of("热菜", "饮品", "凉菜"), serverTypes());

        // A drag of the first row's handle: press at the handle's centre, move in 10 px steps to
        // 60 px down, release. The expected order 饮品, 热菜, 凉菜 shows 热菜 moved down one place.
        View handle = list.getChildAt(0).findViewById(R.id.iv_drag);
        float x = handle.getLeft() + handle.getWidth() / 2f, y = handle.getTop() + handle.getHeight() / 2f;
        touch(list, MotionEvent.ACTION_DOWN, x, y);
        for (int dy = 10; dy <= 60; dy += 10) {
            touch(list, MotionEvent.ACTION_MOVE, x, y + dy);
        }
        touch(list, MotionEvent.ACTION_UP, x, y + 60);
        // One second of looper time lets the drop finish before polling the server for the saved
        // order.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        waitUntil(() -> serverTypes().equals(List.of("饮品", "热菜", "凉菜")));
        // Switching to the orders tab and back rebuilds the menu tab, so the list is looked up
        // again and must show the order read from the server.
        tap(main.findViewById(R.id.radio0));
        ShadowLooper.idleMainLooper();
        tap(main.findViewById(R.id.radio2));
        ShadowLooper.idleMainLooper();
        RecyclerView reloaded = (RecyclerView) main.findViewById(R.id.listView);
        waitUntil(() -> names(reloaded).equals(List.of("饮品", "热菜", "凉菜")));
    }

    /** Goods of a type: rows with name, price and photo, the row menu, 下架/上架 across the tabs, 删除 after its confirm, the rename. */
    @Test
    public void goodsOfAType() {
        // openGoods opens 热菜 and waits for its two on-shelf goods.
        GoodsTypeListActivity goods = openGoods();
        View row = rows(goods).get(0);
        assertEquals("宫保鸡丁", text(row, R.id.goodsName));
        assertEquals("￥28", text(row, R.id.tv_price));
        ImageView photo = (ImageView) row.findViewById(R.id.iv_good);
        // The photo arrives asynchronously, so its centre colour is polled and compared with a
        // tolerance of 8 per channel.
        waitUntil(() -> near(Color.parseColor("#C0392B"), centerColor(photo)));

        // A row click toggles its menu and swaps the arrow icon; a second click closes both again.
        row.performClick();
        assertEquals(View.VISIBLE, row.findViewById(R.id.listMenu).getVisibility());
        assertEquals(R.drawable.icon_up, shadowOf(((ImageView) row.findViewById(R.id.iv_array)).getDrawable()).getCreatedFromResId());
        row.performClick();
        assertEquals(View.GONE, row.findViewById(R.id.listMenu).getVisibility());
        assertEquals(R.drawable.icon_down, shadowOf(((ImageView) row.findViewById(R.id.iv_array)).getDrawable()).getCreatedFromResId());

        // 下架 takes food uid 1 off the shelf: its state becomes 0 and it leaves the on-shelf list.
        assertEquals("下架", text(row, R.id.tv_xjia));
        pick(row, R.id.tv_xjia);
        waitUntil(() -> goodsNames(goods).equals(List.of("鱼香肉丝")));
        assertEquals("0", serverFood("1").get("state").getAsString());
        // tv_paiming2 shows the off-shelf goods, where the item reads 上架; putting uid 3 back sets
        // state 1 and removes it from this tab.
        tap(goods.findViewById(R.id.tv_paiming2));
        waitUntil(() -> goodsNames(goods).equals(List.of("宫保鸡丁", "水煮牛肉")));
        assertEquals("上架", text(rows(goods).get(1), R.id.tv_xjia));
        pick(rows(goods).get(1), R.id.tv_xjia);
        waitUntil(() -> goodsNames(goods).equals(List.of("宫保鸡丁")));
        assertEquals("1", serverFood("3").get("state").getAsString());

        // The first delete is cancelled with the negative button and leaves the food in place.
        pick(rows(goods).get(0), R.id.tv_del);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("您确定删除吗？", shadowOf(confirm).getTitle());
        confirm.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // A row click would toggle the open menu shut, so the second delete taps the item directly
        // and confirms with the positive button.
        rows(goods).get(0).findViewById(R.id.tv_del).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil(() -> goodsNames(goods).isEmpty());
        assertNull(serverFood("1"));

        // tv_left opens the rename screen prefilled with the type's name; an empty name is refused
        // with the same toast as adding.
        tap(goods.findViewById(R.id.tv_left));
        CommonInputActivity input = followForResult(goods);
        EditText name = (EditText) input.findViewById(R.id.et_1);
        assertEquals("热菜", name.getText().toString());
        name.setText("");
        tap(input.findViewById(R.id.tv_commit));
        assertEquals("请输入分类", ShadowToast.getTextOfLatestToast());
        name.setText("川菜");
        tap(input.findViewById(R.id.tv_commit));
        // After the result comes back the title shows the new name at once, while the server's
        // copy is polled since it is saved by request.
        deliverResult(goods, input);
        assertEquals("川菜", text(goods, R.id.tv_common_title));
        waitUntil(() -> serverTypes().get(0).equals("川菜"));
    }

    /** Adding goods from 添加新商品: the photo from the album, 提交 sends the fields and the photo, the list shows the food. */
    @Test
    public void addGoods() throws Exception {
        GoodsTypeListActivity goods = openGoods();
        tap(goods.findViewById(R.id.bt_addshangpin));
        AddGoodsActivity add = follow();
        assertEquals("添加新商品", text(add, R.id.tv_common_title));
        tap(add.findViewById(R.id.iv_upphoto));
        // Item 1 of the photo dialog is the album, which the app asks for with ACTION_PICK.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent pick = shadowOf(add).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // A 40×30 blue PNG is returned as the album's answer, as a file URI.
        File image = image(40, 30, Color.BLUE);
        shadowOf(add).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        fill(add, "回锅肉", "32", "2", "20", "9");
        tap(add.findViewById(R.id.bt_submit));
        // The activity finishes only once the submission has succeeded, so waiting on isFinishing
        // waits for the server.
        waitUntil(add::isFinishing);
        assertEquals("成功", ShadowToast.getTextOfLatestToast());

        JsonObject food = serverFood("foodName", "回锅肉");
        // foodType 1 comes from the caipinUid extra, and a new food is stored with state 1, on the
        // shelf.
        assertEquals("回锅肉|32|2|20|9|1|1", fields(food, "foodName", "price", "packingFee", "foodNum", "foodDiscount", "foodType", "state"));
        Bitmap sent = serverImage(food.get("foodImg").getAsString());
        // The width of 40 shows the picked photo was sent at its own size; the pixel at (20, 15)
        // is its centre.
        assertEquals(40, sent.getWidth());
        assertTrue(near(Color.BLUE, sent.getPixel(20, 15)));
        // Calls onResume as the host does when the screen above finishes, after which the list
        // shows the new food.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(goods);
        waitUntil(() -> goodsNames(goods).equals(List.of("宫保鸡丁", "鱼香肉丝", "回锅肉")));
    }

    /** Editing goods from a row's 编辑: the food's fields and photo load first, and 提交 updates that food. */
    @Test
    public void editGoods() throws Exception {
        GoodsTypeListActivity goods = openGoods();
        // 编辑 in the first row's menu opens AddGoodsActivity in edit mode for food uid 1.
        pick(rows(goods).get(0), R.id.tv_bji);
        AddGoodsActivity edit = follow();
        assertEquals("编辑新商品", text(edit, R.id.tv_common_title));
        // Submits only after the food's photo is shown and its file path is set, so the photo sent
        // is the loaded one.
        waitUntil(() -> near(Color.parseColor("#C0392B"), centerColor(edit.iv_upphoto)) && !edit.getMphotofilePath().isEmpty());
        assertEquals(List.of("宫保鸡丁", "28", "1", "50", "0"), List.of(text(edit, R.id.etname), text(edit, R.id.etjiage),
                text(edit, R.id.etbzhuang), text(edit, R.id.etshengyu), text(edit, R.id.etzhekou)));
        edit.etjiage.setText("30");
        tap(edit.findViewById(R.id.bt_submit));
        waitUntil(edit::isFinishing);

        JsonObject food = serverFood("1");
        assertEquals("宫保鸡丁|30|1|50|0", fields(food, "foodName", "price", "packingFee", "foodNum", "foodDiscount"));
        // The photo sent is the one loaded from the server, red at (10, 10).
        assertTrue(near(Color.parseColor("#C0392B"), serverImage(food.get("foodImg").getAsString()).getPixel(10, 10)));
        synchronized (server.db()) {
            // The seven seed foods stay seven: editing updates food uid 1 instead of adding one.
            assertEquals(7, shop().getAsJsonArray("foods").size());
        }
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(goods);
        waitUntil(() -> text(rows(goods).get(0), R.id.tv_price).equals("￥30"));
    }

    /** Add goods: each required field's message in order, then 请上传图片; nothing reaches the server. */
    @Test
    public void goodsChecks() {
        AddGoodsActivity add = openAddGoods();
        String[] values = {"回锅肉", "32", "2", "20"};
        String[] messages = {"请输入商品名称", "请输入商品价格", "请输入包装费", "请输入商品剩余量", "请上传图片"};
        for (int i = 0; i < messages.length; i++) {
            // Arrays.copyOf(values, i) fills only the first i fields: for i = 2 name and price are
            // set and the toast asks for the packing fee; for i = 4 all four are set and only the
            // photo is missing. The discount is never filled, so it is not required.
            fill(add, Arrays.copyOf(values, i));
            tap(add.findViewById(R.id.bt_submit));
            assertEquals(messages[i], ShadowToast.getTextOfLatestToast());
        }
        // Idles once so any request a check had posted would run before the activity and server
        // are checked.
        ShadowLooper.idleMainLooper();
        assertFalse(add.isFinishing());
        synchronized (server.db()) {
            assertEquals(7, shop().getAsJsonArray("foods").size());
        }
    }

    /** The camera asks for its permission: refused, the user is told; granted, its photo is the one sent. */
    @Test
    public void photoFromCamera() throws Exception {
        AddGoodsActivity add = openAddGoods();
        tap(add.findViewById(R.id.iv_upphoto));
        // Item 0 of the photo dialog is the camera, which asks for a permission first.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        answerPermissions(add, false);
        assertEquals("您拒绝了访问相机,请到设置里面开启权限", ShadowToast.getTextOfLatestToast());
        // lastStartedForResult drains every queued for-result intent and checks the latest is not
        // a capture.
        assertNotEquals(MediaStore.ACTION_IMAGE_CAPTURE, lastStartedForResult(add).getAction());

        tap(add.findViewById(R.id.iv_upphoto));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        answerPermissions(add, true);
        Intent camera = lastStartedForResult(add);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The app hands the camera an output URI; the test writes a 50×40 red PNG there as the
        // camera would.
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (OutputStream out = add.getContentResolver().openOutputStream(output);
             InputStream in = new FileInputStream(image(50, 40, Color.RED))) {
            in.transferTo(out);
        }
        // The result carries no data, so the app can only find the photo at its output URI.
        shadowOf(add).receiveResult(camera, Activity.RESULT_OK, null);
        fill(add, "回锅肉", "32", "2", "20");
        tap(add.findViewById(R.id.bt_submit));
        waitUntil(add::isFinishing);
        Bitmap sent = serverImage(serverFood("foodName", "回锅肉").get("foodImg").getAsString());
        // The width of 50 shows the captured photo, not some other image, was sent.
        assertEquals(50, sent.getWidth());
        assertTrue(near(Color.RED, sent.getPixel(25, 20)));
    }

    /** A refusal of the server is shown and leaves the list as it was: a food removed meanwhile. */
    @Test
    public void refusalShown() {
        GoodsTypeListActivity goods = openGoods();
        synchronized (server.db()) {
            // The server drops the first food while the list still shows it, so the app's next
            // request on that row is refused.
            shop().getAsJsonArray("foods").remove(0);
        }
        pick(rows(goods).get(0), R.id.tv_xjia);
        waitForToast("商品不存在");
        // After the refusal toast the list keeps both rows, so a failed request does not change
        // the local list.
        assertEquals(List.of("宫保鸡丁", "鱼香肉丝"), goodsNames(goods));
    }

    /** Opens the row's menu as the user does, then taps one of its items. */
    private static void pick(View row, int item) {
        // The menu must be open before the item is tapped; the assertion catches a row whose menu
        // was already open and got toggled shut.
        row.performClick();
        assertEquals(View.VISIBLE, row.findViewById(R.id.listMenu).getVisibility());
        row.findViewById(item).performClick();
    }

    /**
     * Joins the food's values with "|" in the order the keys are given, so one string compares
     * several fields.
     */
    private static String fields(JsonObject food, String... keys) {
        StringBuilder joined = new StringBuilder();
        for (String key : keys) {
            joined.append(joined.length() == 0 ? "" : "|").append(food.get(key).getAsString());
        }
        return joined.toString();
    }

    /**
     * getNextStartedActivityForResult removes each intent it returns, so the loop empties the
     * queue and keeps the last one, or null when nothing was started.
     */
    private static Intent lastStartedForResult(Activity activity) {
        Intent last = null;
        for (ShadowActivity.IntentForResult next; (next = shadowOf(activity).getNextStartedActivityForResult()) != null; ) {
            last = next.intent;
        }
        return last;
    }

    /**
     * Starts the add screen directly with the extras the goods list passes, skipping the menu.
     */
    private AddGoodsActivity openAddGoods() {
        login();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddGoodsActivity.class);
        return start(AddGoodsActivity.class, intent.putExtra("caipinUid", "1").putExtra("title", "添加新商品"));
    }

    /**
     * radio2 is the menu tab; the list is polled until the seed's three types are laid out.
     */
    private RecyclerView openMenu() {
        login();
        main = start(MainActivity.class);
        tap(main.findViewById(R.id.radio2));
        ShadowLooper.idleMainLooper();
        RecyclerView list = (RecyclerView) main.findViewById(R.id.listView);
        waitUntil(() -> list.getChildCount() == 3);
        return list;
    }

    /**
     * Tapping the first type row opens its goods list, whose title is that type's name.
     */
    private GoodsTypeListActivity openGoods() {
        openMenu().getChildAt(0).performClick();
        GoodsTypeListActivity goods = follow();
        assertEquals("热菜", text(goods, R.id.tv_common_title));
        waitUntil(() -> goodsNames(goods).equals(List.of("宫保鸡丁", "鱼香肉丝")));
        return goods;
    }

    /**
     * Reads only the RecyclerView's laid-out children, so it lists the rows currently on screen.
     */
    private List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(text(list.getChildAt(i), R.id.tv_name));
        }
        return names;
    }

    /**
     * Keeps only children that have a goodsName view, which leaves out the pull-to-refresh list's
     * header and footer.
     */
    private List<View> rows(GoodsTypeListActivity goods) {
        ListView list = goods.listView.getRefreshableView();
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i).findViewById(R.id.goodsName) != null) {
                rows.add(list.getChildAt(i));
            }
        }
        return rows;
    }

    private List<String> goodsNames(GoodsTypeListActivity goods) {
        List<String> names = new ArrayList<>();
        for (View row : rows(goods)) {
            names.add(text(row, R.id.goodsName));
        }
        return names;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Each event is dispatched, recycled and followed by a looper idle, so the list handles every
     * step of the drag before the next.
     */
    private void touch(View view, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Reads db without locking; callers hold the lock on server.db().
     */
    private JsonObject shop() {
        return server.db().getAsJsonArray("shops").get(0).getAsJsonObject();
    }

    private List<String> serverTypes() {
        synchronized (server.db()) {
            List<String> names = new ArrayList<>();
            for (JsonElement type : shop().getAsJsonArray("foodTypes")) {
                names.add(type.getAsJsonObject().get("name").getAsString());
            }
            return names;
        }
    }

    /**
     * Finds a food by its uid.
     */
    private JsonObject serverFood(String uid) {
        return serverFood("uid", uid);
    }

    /**
     * Returns a deep copy, so the caller can read the food after the lock is released while the
     * server goes on changing db; null when no food matches.
     */
    private JsonObject serverFood(String field, String value) {
        synchronized (server.db()) {
            for (JsonElement food : shop().getAsJsonArray("foods")) {
                if (value.equals(food.getAsJsonObject().get(field).getAsString())) {
                    return food.getAsJsonObject().deepCopy();
                }
            }
            return null;
        }
    }

    /**
     * Fetches the stored photo through the server's images path and decodes it; decodeStream gives
     * null for data that is not an image.
     */
    private Bitmap serverImage(String path) throws Exception {
        try (InputStream in = new URL(baseUrl + "images/" + path).openStream()) {
            return BitmapFactory.decodeStream(in);
        }
    }

    /**
     * A uniform ARGB_8888 bitmap saved as lossless PNG to a temporary file, so the expected colour
     * is exact before the app handles it.
     */
    private static File image(int width, int height, int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = File.createTempFile("photo", ".png");
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /**
     * Values go to name, price, packing fee, remaining amount and discount in that order; fields
     * past the given values keep their text.
     */
    private static void fill(Activity activity, String... values) {
        int[] ids = {R.id.etname, R.id.etjiage, R.id.etbzhuang, R.id.etshengyu, R.id.etzhekou};
        for (int i = 0; i < values.length; i++) {
            ((EditText) activity.findViewById(ids[i])).setText(values[i]);
        }
    }
}
