package com.dalvirex.paotuiseller;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.dalvirex.paotuiseller.login.StartUpActivity;
import com.dalvirex.utils.SharePreferenceUtil;
import com.dalvirex.utils.Utils;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Scanner;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts a fresh stub server for each test and points the app's setting at it; plays the host's
 * part (starting the activities the app asks for) and waits for xUtils' answers on the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected StubServer server;
    protected String baseUrl;
    private Intent lastRequest;

    @Before
    public void startServer() throws Exception {
        // The native runtime's first decode sets up its JNI constants; two image threads doing it at once abort the JVM.
        BitmapFactory.decodeFile("src/main/res/drawable/icon_up.png");
        server = StubServer.start(0);
        baseUrl = "http://127.0.0.1:" + server.port() + "/";
        Utils.BaseUrl = baseUrl;
        Utils.BaseImgUrl = baseUrl + "images/";
        Utils.VersioinUrl = baseUrl + "version/check";
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Idles the main looper until the condition holds, for at most 10 s. */
    protected void waitUntil(Callable<Boolean> condition) {
        if (!idleUntil(condition, 10000)) {
            fail("condition not met in 10 s");
        }
    }

    /**
     * Idles the main looper until the condition holds or millis pass; says whether it held. The
     * looper's clock moves on as the waits pass, so delayed posts run as on a device (xUtils
     * retries a locked image file 10 ms on).
     */
    private boolean idleUntil(Callable<Boolean> condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        try {
            while (System.currentTimeMillis() < end) {
                ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
                if (condition.call()) {
                    return true;
                }
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        return false;
    }

    /**
     * Runs the step with the server out of reach, as without a network, and waits for the toast
     * that tells of the failed request.
     */
    protected void offline(Runnable step) {
        try (ServerSocket closed = new ServerSocket(0)) {
            Utils.BaseUrl = "http://127.0.0.1:" + closed.getLocalPort() + "/";
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        ShadowToast.reset();
        try {
            step.run();
            waitUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("网络错误"));
        } finally {
            Utils.BaseUrl = baseUrl;
        }
    }

    /** Waits until the latest toast says text. */
    protected void waitForToast(final String text) {
        waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    protected <T extends Activity> T start(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    protected <T extends Activity> T start(Class<T> cls) {
        return start(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
    }

    /** The intent the app asked the host to start last, or null. */
    protected Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Starts the activity the app asked for last, as the host would, and returns it. */
    protected <T extends Activity> T follow() {
        return follow(nextStarted());
    }

    @SuppressWarnings("unchecked")
    protected <T extends Activity> T follow(Intent intent) {
        if (intent == null) {
            fail("no activity was started");
        }
        try {
            ComponentName component = intent.getComponent();
            Class<T> cls = (Class<T>) Class.forName(component.getClassName());
            return start(cls, intent);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Starts the activity the app asked for with startActivityForResult, as the host would. */
    protected <T extends Activity> T followForResult(Activity caller) {
        lastRequest = shadowOf(caller).getNextStartedActivityForResult().intent;
        return follow(lastRequest);
    }

    /** Hands the finished activity's result back to the caller of the last followForResult. */
    protected void deliverResult(Activity caller, Activity finished) {
        shadowOf(caller).receiveResult(lastRequest, shadowOf(finished).getResultCode(),
                shadowOf(finished).getResultIntent());
    }

    /** The host's answer to the activity's last permission request: grants or denies it. */
    protected void answerPermissions(Activity activity, boolean grant) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        if (grant) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        }
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    protected String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Logs the seed shop in through the server and stores the session as LoginActivity does. */
    protected String login() {
        JsonObject result = post("api/shop/authorize", "username", "13800138000", "password", "123456",
                "grant_type", "password", "client_id", "YOUR_CLIENT_ID", "client_secret", "YOUR_CLIENT_SECRET")
                .getAsJsonObject("result");
        String accessId = result.get("access_id").getAsString();
        SharePreferenceUtil.setSharedStringData(RuntimeEnvironment.getApplication(), "access_id", accessId);
        SharePreferenceUtil.setSharedStringData(RuntimeEnvironment.getApplication(), "phone", "13800138000");
        return accessId;
    }

    /** A form POST to the stub server, for setting up and reading state the way the app does. */
    protected JsonObject post(String path, String... keyValues) {
        try {
            StringBuilder body = new StringBuilder();
            for (int i = 0; i < keyValues.length; i += 2) {
                body.append(i == 0 ? "" : "&").append(keyValues[i]).append('=')
                        .append(URLEncoder.encode(keyValues[i + 1], "UTF-8"));
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(baseUrl + path).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            try (InputStream in = connection.getInputStream(); Scanner scanner = new Scanner(in, "UTF-8")) {
                return JsonParser.parseString(scanner.useDelimiter("\\A").next()).getAsJsonObject();
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Logs the seed shop in and starts the app from its splash as an installed app; returns MainActivity. */
    protected MainActivity startMain() {
        login();
        SharePreferenceUtil.setSharedStringData(RuntimeEnvironment.getApplication(), "isInstall", "1");
        start(StartUpActivity.class);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        return follow();
    }

    /** Starts the app, taps an entry of the orders tab's menu and returns the screen it starts. */
    protected <T extends Activity> T openFromOrdersMenu(int entry) {
        tap(startMain().findViewById(R.id.f1menu));
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(entry).performClick();
        return follow();
    }

    /** Brings the activity back to the front, as the host does when the one above it finishes. */
    protected void returnTo(Activity activity) {
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(activity);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(activity);
    }

    /** The number of rows a pull-to-refresh list holds (its loading header and footer left out). */
    protected int rowCount(PullToRefreshListView list) {
        return ((HeaderViewListAdapter) list.getRefreshableView().getAdapter()).getWrappedAdapter().getCount();
    }

    /** Row i of the list as its adapter builds it, once the list holds that row. */
    protected View row(PullToRefreshListView list, int i) {
        ListView rows = list.getRefreshableView();
        waitUntil(() -> rows.getCount() > rows.getHeaderViewsCount() + i + rows.getFooterViewsCount());
        return rows.getAdapter().getView(rows.getHeaderViewsCount() + i, null, rows);
    }

    /** The texts of the visible TextViews under view, joined by "|". */
    protected static String shown(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder texts = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            String child = shown(((ViewGroup) view).getChildAt(i));
            texts.append(texts.length() > 0 && !child.isEmpty() ? "|" : "").append(child);
        }
        return texts.toString();
    }

    /** The server's live order with that number, or null; synchronize on server.db() around its use. */
    protected JsonObject dbOrder(String orderSn) {
        for (JsonElement o : server.db().getAsJsonArray("shops").get(0).getAsJsonObject().getAsJsonArray("orders")) {
            if (o.getAsJsonObject().get("orderSn").getAsString().equals(orderSn)) {
                return o.getAsJsonObject();
            }
        }
        return null;
    }

    /** A field of the server's order with that number, or null when the server holds no such order. */
    protected String orderField(String orderSn, String key) {
        synchronized (server.db()) {
            JsonObject order = dbOrder(orderSn);
            return order == null ? null : order.get(key).getAsString();
        }
    }

    /** Changes a field of the server's order, as another party (customer, rider) would. */
    protected void setOrderField(String orderSn, String key, String value) {
        synchronized (server.db()) {
            dbOrder(orderSn).addProperty(key, value);
        }
    }

    /** Idles the main looper for 1 s, for checks that something does not happen. */
    protected void settle() {
        idleUntil(() -> false, 1000);
    }

    /**
     * Taps the view after a user's pause: xUtils drops an @Event click that comes within 300 ms of
     * the one before, however that one was made.
     */
    protected void tap(View view) {
        try {
            Thread.sleep(310);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        view.performClick();
    }

    protected void tap(Activity activity, int id) {
        tap(activity.findViewById(id));
    }

    /** Taps the view and waits for the toast that answers it. */
    protected void tapForToast(Activity activity, int id, String toast) {
        tap(activity, id);
        waitForToast(toast);
    }

    protected void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /**
     * Plays the WebView's part for the captcha page: fetches it, hands its cookie to CookieManager,
     * calls the page-finished callback and returns the captcha the page shows.
     */
    protected String captcha(WebView webView) {
        String url = baseUrl + "kaptcha.jsp";
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            CookieManager.getInstance().setCookie(url, connection.getHeaderField("Set-Cookie"));
            try (InputStream in = connection.getInputStream(); Scanner scanner = new Scanner(in, "UTF-8")) {
                shadowOf(webView).getWebViewClient().onPageFinished(webView, url);
                scanner.findWithinHorizon("<span id=\"kaptcha\">([^<]*)</span>", 0);
                return scanner.match().group(1);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    protected String pref(String key) {
        return SharePreferenceUtil.getSharedStringData(RuntimeEnvironment.getApplication(), key);
    }

    /** The verification code the server sent to the phone, as the user reads it from the text message. */
    protected String code(String phone) {
        synchronized (server.db()) {
            return server.db().getAsJsonObject("codes").get(phone).getAsString();
        }
    }

    /** The colour at the middle of the image the view shows, or 0 while it shows no bitmap. */
    protected static int centerColor(ImageView view) {
        if (!(view.getDrawable() instanceof BitmapDrawable)) {
            return 0;
        }
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    /** Whether two colours differ by at most 8 in each channel, alpha included (photos are decoded as RGB 565 or JPEG). */
    protected static boolean near(int color, int expected) {
        for (int shift = 0; shift < 32; shift += 8) {
            if (Math.abs((color >> shift & 0xFF) - (expected >> shift & 0xFF)) > 8) {
                return false;
            }
        }
        return true;
    }
}
