package com.dalvirex.paotuiseller;

import android.view.View;
import android.widget.TextView;

import com.dalvirex.paotuiseller.order.YingYeTongJiListActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** 营业统计: the figures per day and per month the server computes from the completed orders. */
public class StatisticsTest extends AppTestBase {

    /** The row's date label, orders, foods and amount. */
    private String figures(YingYeTongJiListActivity list, int position) {
        View row = row(list.listView, position);
        StringBuilder figures = new StringBuilder();
        for (int id : new int[]{R.id.tv_date, R.id.tv_allnum, R.id.tv_allcpinnum, R.id.tv_allmoneynnum}) {
            figures.append(figures.length() > 0 ? " " : "").append(((TextView) row.findViewById(id)).getText());
        }
        return figures.toString();
    }

    /** 营业统计 from the orders tab's menu: the days newest first, then the months. */
    @Test
    public void statisticsPerDayAndMonth() {
        YingYeTongJiListActivity list = openFromOrdersMenu(R.id.yingyetongji);
        waitUntil(() -> rowCount(list.listView) == 6);
        assertEquals("2025-06-17当天订单详情 1份 1份 30.00元", figures(list, 0));
        assertEquals("2025-06-10当天订单详情 2份 3份 72.50元", figures(list, 2));
        assertEquals("2025-05-20当天订单详情 2份 6份 125.00元", figures(list, 5));
        list.findViewById(R.id.rb_2).performClick();
        waitUntil(() -> rowCount(list.listView) == 2);
        assertEquals("2025-06当月订单详情 5份 10份 205.00元", figures(list, 0));
        assertEquals("2025-05当月订单详情 3份 9份 185.00元", figures(list, 1));
    }

    /** Pull-up appends the next page of 10 days (a failed one is asked for again), pull-down reloads page 1, a tab change starts at page 1. */
    @Test
    public void statisticsPaging() {
        synchronized (server.db()) {
            JsonArray orders = server.db().getAsJsonArray("shops").get(0).getAsJsonObject().getAsJsonArray("orders");
            for (int day = 1; day <= 5; day++) {
                JsonObject order = orders.get(16).getAsJsonObject().deepCopy();
                order.addProperty("addTime", "2025-04-0" + day + " 12:00:00");
                orders.add(order);
            }
        }
        login();
        YingYeTongJiListActivity list = start(YingYeTongJiListActivity.class);
        waitUntil(() -> rowCount(list.listView) == 10);
        offline(() -> list.onPullUpToRefresh(list.listView));
        list.onPullUpToRefresh(list.listView);
        waitUntil(() -> rowCount(list.listView) == 11);
        assertEquals("2025-04-01当天订单详情 1份 2份 51.00元", figures(list, 10));
        list.onPullDownToRefresh(list.listView);
        waitUntil(() -> rowCount(list.listView) == 10);
        list.findViewById(R.id.rb_2).performClick();
        waitUntil(() -> rowCount(list.listView) == 3);
        assertEquals("2025-04当月订单详情 5份 10份 255.00元", figures(list, 2));
    }
}
