/*
 * Order-record list with pull-to-refresh in both directions. The activity owns the list, and
 * MAdapter reads it through getList. Pulling down resets currIndex to 1, and pulling up increments
 * it. Both then call initData, which clears the list only on page 1 before appending rows. The
 * adapter is notified after each change. Each row inflates the same item layout, and no item data
 * is bound to it.
 */
package com.dalvirex.paotuiseller.center;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dalvirex.base.BaseActivity;
import com.dalvirex.paotuiseller.R;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;

public class ZhangDanListActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView> {
    @ViewInject(R.id.listView)
    public PullToRefreshListView listView;
    private MAdapter adapter;
    /**
     * Page counter starting at 1; initData only checks whether it equals 1.
     */
    private int currIndex=1;
    /**
     * Untyped list shared with the adapter. getList recreates it if setList stored null.
     */
    private List list=new ArrayList();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zhangdanlist_activity);
        setTitleWithBack("订单记录");
        adapter=new MAdapter(this);
        listView.setAdapter(adapter);
        // Mode BOTH enables both the pull-down and pull-up callbacks below.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(this);
        initData();
    }
    // Adds three empty rows on every load or pull-up; the first page replaces the rows
    private void initData(){
        if (currIndex == 1) {
            getList().clear();
        }
        getList().add("");
        getList().add("");
        getList().add("");
        adapter.notifyDataSetChanged();
        // The refresh indicator is ended right away, because the rows are added synchronously;
        // this also runs on the first load from onCreate.
        listView.onRefreshComplete();
    }
    class MAdapter extends BaseAdapter {
        private Context context;
        private LayoutInflater mInflater;
        public MAdapter(Context context){
            this.context=context;
            this.mInflater=LayoutInflater.from(context);
        }
        @Override
        public int getCount() {
            return getList().size();
        }

        @Override
        public Object getItem(int position) {
            return getList().get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // convertView is not reused, so every visible row is inflated again, and the row shows
            // only the layout's own content.
            return mInflater.inflate(R.layout.zhangdanlist_activity_item,null);
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        currIndex=1;
        initData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Starting from 1, two pull-ups make currIndex 3, and the list then holds nine rows.
        currIndex=currIndex + 1;
        initData();
    }

    /**
     * Creating the list lazily means the adapter and initData never see null, even after
     * setList(null).
     */
    public List getList() {
        if(list==null){
            list=new ArrayList();
        }
        return list;
    }
    public void setList(List list) {
        this.list = list;
    }
}
