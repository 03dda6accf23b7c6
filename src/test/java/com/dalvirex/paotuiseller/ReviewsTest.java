package com.dalvirex.paotuiseller;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.dalvirex.dawan.ViewPagerActivity;
import com.dalvirex.paotuiseller.order.OrderDetailActivity;
import com.dalvirex.paotuiseller.order.OrderPingJiaListActivity;
import com.dalvirex.paotuiseller.order.PingJiaListActivity;
import com.dalvirex.paotuiseller.order.PingJiaReplyActivity;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.xutils.common.task.PriorityExecutor;
import org.xutils.image.AsyncDrawable;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** 用户评价, the photo viewer and one order's reviews, against the stub server. */
public class ReviewsTest extends AppTestBase {

    private PingJiaListActivity openReviews() {
        PingJiaListActivity list = openFromOrdersMenu(R.id.yonghupingjia);
        waitUntil(() -> rowCount(list.listView) == 3);
        return list;
    }

    private JsonArray comments() {
        return server.db().getAsJsonArray("shops").get(0).getAsJsonObject().getAsJsonArray("comments");
    }

    private JsonObject comment(String uid) {
        synchronized (server.db()) {
            for (JsonElement c : comments()) {
                if (c.getAsJsonObject().get("uid").getAsString().equals(uid)) {
                    return c.getAsJsonObject().deepCopy();
                }
            }
        }
        throw new AssertionError("no comment " + uid);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Types the reply, submits it and waits until the screen closes. */
    private void reply(PingJiaReplyActivity reply, String text) {
        ((EditText) reply.findViewById(R.id.et_pjia)).setText(text);
        tap(reply.findViewById(R.id.btn_submit));
        waitUntil(reply::isFinishing);
    }

    /** 用户评价: the stars and the unreplied comments; a reply is saved and moves to the replied tab. */
    @Test
    public void reviewsAreListedAndReplied() {
        PingJiaListActivity list = openReviews();
        assertEquals("4.1", text(list, R.id.tv_zti));
        assertEquals("4.0", text(list, R.id.tv_fwzliang));
        assertEquals("4.2", text(list, R.id.tv_spzliang));
        assertEquals(4f, ((RatingBar) list.findViewById(R.id.rb_fwzliang)).getRating(), 0);
        View row = row(list.listView, 2);
        assertEquals("阿杰", text(row, R.id.tv_name));
        assertEquals("2025-05-27 13:30:00", text(row, R.id.tv_time));
        assertEquals("DD202505270019", text(row, R.id.tv_odesn));
        assertEquals("炒饭分量足", text(row, R.id.tv_content));
        assertEquals(4f, ((RatingBar) row.findViewById(R.id.rb_service)).getRating(), 0);
        assertEquals(5f, ((RatingBar) row.findViewById(R.id.rb_spin)).getRating(), 0);
        assertEquals(View.VISIBLE, row.findViewById(R.id.iv_photo2).getVisibility());
        assertEquals(View.INVISIBLE, row(list.listView, 0).findViewById(R.id.iv_photo2).getVisibility());
        assertEquals(View.GONE, row(list.listView, 1).findViewById(R.id.lt_photo).getVisibility());

        row.findViewById(R.id.tv_bottom2).performClick();
        PingJiaReplyActivity reply = follow();
        reply(reply, "谢谢惠顾");
        assertEquals("成功", ShadowToast.getTextOfLatestToast());
        assertEquals("1", comment("3").get("state").getAsString());
        assertEquals("谢谢惠顾", comment("3").get("reply").getAsString());

        returnTo(list);
        waitUntil(() -> rowCount(list.listView) == 2);
        list.findViewById(R.id.rb_2).performClick();
        waitUntil(() -> rowCount(list.listView) == 4);
        row = row(list.listView, 1);
        assertEquals("阿杰", text(row, R.id.tv_name));
        assertEquals("谢谢惠顾", text(row, R.id.tv_sjiacontent));
        assertEquals(View.VISIBLE, row.findViewById(R.id.tv_sjiacontent).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.tv_bottom2).getVisibility());
    }

    /** Taps 阿杰's second photo once every image load has ended; returns the viewer once its loads have ended. */
    private SubsamplingScaleImageView openSecondPhoto() throws Exception {
        PingJiaListActivity list = openReviews();
        ImageView thumb = row(list.listView, 2).findViewById(R.id.iv_photo2);
        waitUntil(() -> !(thumb.getDrawable() instanceof AsyncDrawable));
        // ImageLoader runs every bind and loadFile on this one pool. Under Robolectric's long cache path xUtils gives
        // every photo's file lock one name, so the list's loads end, the viewer's two pages load one at a time, and
        // the test goes on once both have ended and their callbacks have let the files go.
        Field pool = Class.forName("org.xutils.image.ImageLoader").getDeclaredField("EXECUTOR");
        pool.setAccessible(true);
        ThreadPoolExecutor loads = ((PriorityExecutor) pool.get(null)).getThreadPoolExecutor();
        Callable<Boolean> idle = () -> loads.getActiveCount() == 0 && loads.getQueue().isEmpty();
        int threads = loads.getCorePoolSize();
        loads.setCorePoolSize(1);
        waitUntil(() -> loads.getPoolSize() <= 1 && idle.call());
        settle();
        thumb.performClick();
        ViewPagerActivity viewer = follow();
        assertEquals(1, ((ViewPager) viewer.findViewById(R.id.view_pager)).getCurrentItem());
        Callable<Fragment> page = () -> viewer.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.view_pager + ":1");
        waitUntil(() -> page.call() != null && ((SubsamplingScaleImageView) page.call().getView()).getSWidth() > 0
                && idle.call());
        settle();
        loads.setCorePoolSize(threads);
        return (SubsamplingScaleImageView) page.call().getView();
    }

    /** Tapping a review photo opens the viewer at that photo, loaded from the server; a tap closes it. */
    @Test
    public void photoViewerShowsTheTappedPhoto() throws Exception {
        SubsamplingScaleImageView photo = openSecondPhoto();
        assertEquals(160, photo.getSWidth()); // the server draws its photos 160 px wide
        photo.performClick();
        assertTrue(((Activity) photo.getContext()).isFinishing());
    }

    /** A photo the server cannot give shows camera_no_pictures. */
    @Test
    public void photoViewerShowsNoPictureWhenTheLoadFails() throws Exception {
        synchronized (server.db()) {
            server.db().getAsJsonObject("images").remove("comment/3.png");
        }
        Bitmap none = BitmapFactory.decodeResource(RuntimeEnvironment.getApplication().getResources(),
                R.drawable.camera_no_pictures);
        assertEquals(none.getWidth(), openSecondPhoto().getSWidth());
    }

    /** 查看评价 on a finished order lists its comments; a reply is saved and shown there. */
    @Test
    public void orderReviewsAreListedAndReplied() {
        login();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity.class);
        OrderDetailActivity detail = start(OrderDetailActivity.class,
                intent.putExtra("orderSn", "DD202505270019").putExtra("position", 5));
        waitUntil(() -> text(detail, R.id.tv_bottom2).equals("查看评价"));
        tap(detail.findViewById(R.id.tv_bottom2));
        OrderPingJiaListActivity list = follow();
        waitUntil(() -> rowCount(list.listView) == 1);
        assertEquals(View.GONE, list.findViewById(R.id.lt_top).getVisibility());
        assertFalse(list.findViewById(R.id.rg_deal).isShown());
        View row = row(list.listView, 0);
        assertEquals("阿杰", text(row, R.id.tv_name));
        assertEquals("DD202505270019", text(row, R.id.tv_odesn));
        assertEquals("炒饭分量足", text(row, R.id.tv_content));

        row.findViewById(R.id.tv_bottom2).performClick();
        reply((PingJiaReplyActivity) follow(), "欢迎再来");
        assertEquals("欢迎再来", comment("3").get("reply").getAsString());
        returnTo(list);
        waitUntil(() -> text(row(list.listView, 0), R.id.tv_sjiacontent).equals("欢迎再来"));
        assertEquals(View.GONE, row(list.listView, 0).findViewById(R.id.tv_bottom2).getVisibility());
    }

    /** The reply screen refuses an empty reply and shows the server's refusal; it stays open. */
    @Test
    public void replyRefusals() {
        login();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PingJiaReplyActivity.class);
        PingJiaReplyActivity reply = start(PingJiaReplyActivity.class, intent.putExtra("commentUid", "4"));
        ((EditText) reply.findViewById(R.id.et_pjia)).setText("  ");
        tap(reply.findViewById(R.id.btn_submit));
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        assertEquals("0", comment("4").get("state").getAsString());

        synchronized (server.db()) {
            for (JsonElement c : comments()) {
                if (c.getAsJsonObject().get("uid").getAsString().equals("4")) {
                    c.getAsJsonObject().addProperty("state", "1");
                }
            }
        }
        ((EditText) reply.findViewById(R.id.et_pjia)).setText("谢谢");
        tap(reply.findViewById(R.id.btn_submit));
        waitForToast("该评价已回复");
        assertFalse(reply.isFinishing());
    }

    /** Pull-up appends the next page of 10 (a failed one is asked for again), pull-down reloads page 1, a tab change starts at page 1. */
    @Test
    public void reviewPaging() {
        synchronized (server.db()) {
            for (int i = 10; i < 19; i++) {
                JsonObject c = comment("4");
                c.addProperty("uid", String.valueOf(i));
                c.addProperty("addTime", "2025-04-" + i + " 12:00:00");
                comments().add(c);
            }
        }
        login();
        PingJiaListActivity list = start(PingJiaListActivity.class);
        waitUntil(() -> rowCount(list.listView) == 10);
        offline(() -> list.onPullUpToRefresh(list.listView));
        list.onPullUpToRefresh(list.listView);
        waitUntil(() -> rowCount(list.listView) == 12);
        assertEquals("2025-04-10 12:00:00", text(row(list.listView, 11), R.id.tv_time));
        row(list.listView, 11).findViewById(R.id.tv_bottom2).performClick();
        reply((PingJiaReplyActivity) follow(), "谢谢");
        returnTo(list); // back on the list, page 1 of the 11 still unreplied replaces the rows
        waitUntil(() -> rowCount(list.listView) == 10);
        list.onPullUpToRefresh(list.listView);
        waitUntil(() -> rowCount(list.listView) == 11);
        assertEquals("2025-04-11 12:00:00", text(row(list.listView, 10), R.id.tv_time));
        list.onPullDownToRefresh(list.listView);
        waitUntil(() -> rowCount(list.listView) == 10);
        list.findViewById(R.id.rb_2).performClick();
        waitUntil(() -> rowCount(list.listView) == 4);
    }
}
