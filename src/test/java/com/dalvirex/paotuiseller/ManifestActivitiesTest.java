/*
 * Logs the seed shop in, reads its shop info from the stub server, then walks every activity the
 * package manager lists for the app and starts each through Robolectric. Each start uses the
 * intent from the extras map whose key ends the activity's class name, or an empty intent when
 * none matches. After each start the main looper gets one short idle so posts from creation run,
 * and the activity's content frame must then hold at least one view. login runs first, so the
 * stored access_id is in preferences before any activity is created.
 */
package com.dalvirex.paotuiseller;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.view.ViewGroup;

import com.dalvirex.paotuiseller.bean.NewActivity;
import com.dalvirex.paotuiseller.bean.ShopInfo;
import com.dalvirex.paotuiseller.bean.ShopinfoResultBean;
import com.dalvirex.utils.Tools;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertTrue;

/**
 * Every activity of the manifest opens, with the extras its caller passes, and shows its layout.
 */
public class ManifestActivitiesTest extends AppTestBase {

    @Test
    public void everyActivityOpens() throws Exception {
        String accessId = login();
        // The shop info is parsed with the app's own Gson into its result bean, so MdgliActivity
        // receives a real result object as its extra.
        ShopinfoResultBean shop = Tools.getInstance().getGson().fromJson(
                post("api/shop/getShopInfo", "access_id", accessId), ShopinfoResultBean.class);
        // Only the licence and shop type are copied into a fresh ShopInfo for the person-message
        // screen.
        ShopInfo shopInfo = new ShopInfo();
        shopInfo.setLicence(shop.getResult().getShopInfo().getLicence());
        shopInfo.setShopType(shop.getResult().getShopInfo().getShopType());

        // Keys are suffixes of fully qualified activity names, matched with endsWith; activities
        // not listed here get an empty intent.
        Map<String, Intent> extras = new HashMap<>();
        extras.put("activities.EditActivity", new Intent().putExtra("title", "满减活动").putExtra("count", "0")
                .putExtra("type", "0").putExtra("editlist", "").putExtra("editlist1", "")
                .putExtra("list", new ArrayList<NewActivity>()));
        extras.put("center.MdgliActivity", new Intent().putExtra("intentdata", shop.getResult()));
        extras.put("center.MyMoneyActivity", new Intent().putExtra("money", "1280.50"));
        extras.put("register.ShowPersonMessageActivity", new Intent().putExtra("shopinfo", shopInfo));
        extras.put("order.OrderDetailActivity", new Intent().putExtra("orderSn", "DD202506010001").putExtra("position", 0));
        extras.put("shopManager.GoodsTypeListActivity", new Intent().putExtra("caipinUid", "1").putExtra("caipinname", "热菜"));
        extras.put("shopManager.AddGoodsActivity", new Intent().putExtra("caipinUid", "1").putExtra("title", "添加新商品"));
        extras.put("com.dalvirex.dawan.ViewPagerActivity", new Intent()
                .putExtra("imags", new String[]{baseUrl + "images/shop/1.png"}).putExtra("currentpage", 0));

        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        ActivityInfo[] activities = pm.getPackageInfo(RuntimeEnvironment.getApplication().getPackageName(),
                PackageManager.GET_ACTIVITIES).activities;
        // With no activities read, the loop below would pass without checking anything, so a low
        // count fails here first.
        assertTrue(activities.length > 30);
        for (ActivityInfo info : activities) {
            Intent intent = new Intent();
            // If several keys matched one name, the last matching entry in the HashMap's iteration
            // order would win.
            for (Map.Entry<String, Intent> entry : extras.entrySet()) {
                if (info.name.endsWith(entry.getKey())) {
                    intent = entry.getValue();
                }
            }
            Class<? extends Activity> cls = Class.forName(info.name).asSubclass(Activity.class);
            // setClass fills in the component, which Robolectric needs to build the activity from
            // the intent.
            intent.setClass(RuntimeEnvironment.getApplication(), cls);
            Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
            // The condition is already true, so this idles the main looper for one 20 ms step and
            // then returns, letting work posted during setup run before the check.
            waitUntil(() -> true);
            ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
            // The activity's name is the failure message, so a failing run names the screen whose
            // layout stayed empty.
            assertTrue(info.name, content.getChildCount() > 0);
        }
    }
}
