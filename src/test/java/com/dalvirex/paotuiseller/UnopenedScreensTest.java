package com.dalvirex.paotuiseller;

import android.content.Intent;

import com.dalvirex.paotuiseller.center.ZhangDanListActivity;
import com.zbar.lib.ZbarResultActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The two screens nothing in the app starts, opened by their intents. */
public class UnopenedScreensTest extends AppTestBase {

    /** ZhangDanListActivity: 订单记录 with three blank rows per load; a pull-down replaces them, a pull-up adds three. */
    @Test
    public void billListAddsThreeBlankRowsPerLoad() {
        ZhangDanListActivity list = start(ZhangDanListActivity.class);
        assertEquals("订单记录", text(list, R.id.tv_common_title));
        assertEquals(3, rowCount(list.listView));
        list.onPullDownToRefresh(list.listView);
        assertEquals(3, rowCount(list.listView));
        list.onPullUpToRefresh(list.listView);
        assertEquals(6, rowCount(list.listView));
    }

    /** ZbarResultActivity: the 扫一扫 title; back closes it. */
    @Test
    public void scanResultShowsItsTitle() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ZbarResultActivity.class);
        ZbarResultActivity result = start(ZbarResultActivity.class, intent.putExtra("result", "DD202506180016"));
        assertEquals("扫一扫", text(result, R.id.tv_common_title));
        result.findViewById(R.id.iv_common_back).performClick();
        assertTrue(result.isFinishing());
    }
}
