/*
 * Shows the shop's business statistics as a paged pull-to-refresh list, one row per day or per
 * month depending on the selected tab. The tab listener, onResume and pull-down set the page back
 * to 1, and pull-up moves to the next one. Each of these then calls initData, which posts the
 * page, the page size and the sort type. Its callback ignores answers whose tab or page have since
 * changed, then replaces or extends dataList. MAdapter draws each row's date, order count, item
 * count and amount, labelling the date by the current tab.
 */
package com.dalvirex.paotuiseller.order;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dalvirex.base.BaseActivity;
import com.dalvirex.base.BaseRequestCallBack;
import com.dalvirex.base.BaseRequestParams;
import com.dalvirex.base.XHttpUtils;
import com.dalvirex.paotuiseller.R;
import com.dalvirex.paotuiseller.bean.YingyetjiListBean;
import com.dalvirex.utils.SharePreferenceUtil;
import com.dalvirex.utils.Tools;
import com.dalvirex.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ViewInject;

public class YingYeTongJiListActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView>{

    @ViewInject(R.id.listView)
    public PullToRefreshListView listView;
    @ViewInject(R.id.rg_deal)
    public RadioGroup rg_deal;
    @ViewInject(R.id.tv_line1)
    public TextView tv_line1;
    @ViewInject(R.id.tv_line2)
    public TextView tv_line2;
    
    /**
     * One-based page number; pull-up raises it and a failed later page lowers it again.
     */
    private int currIndex=1;
    private int pageSize = 10;
    private List list = new ArrayList<>();
    private MAdapter adapter;
    private List<YingyetjiListBean.YingyeResult> dataList = new ArrayList<YingyetjiListBean.YingyeResult>();
    /**
     * Sent as "sortType": "day" for the first tab and "month" for the second. MAdapter also reads
     * it to choose the row label.
     */
    private String actionStatus = "day";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yingyetongjilist_activity);
        setTitleWithBack("营业统计");
        adapter = new MAdapter(this);
        listView.setAdapter(adapter);
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(this);
        // A tab change moves the underline, goes back to page 1 and reloads, so day rows and month
        // rows are never shown together.
        rg_deal.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                SharePreferenceUtil.getSharedStringData(mcontext, "manrole");
                switch (checkedId) {
                case R.id.rb_1:
                    actionStatus = "day";
                    tv_line1.setVisibility(View.VISIBLE);
                    tv_line2.setVisibility(View.INVISIBLE);
                    currIndex = 1;
                    initData();
                    break;
                case R.id.rb_2:
                    actionStatus = "month";
                    tv_line2.setVisibility(View.VISIBLE);
                    tv_line1.setVisibility(View.INVISIBLE);
                    currIndex = 1;
                    initData();
                    break;
                default:
                    break;
                }
            }
        });
    }
    
    @Override
    public void onResume() {
        super.onResume();
        currIndex=1;
        initData();
    }
    private void initData(){
        Map<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("access_id", SharePreferenceUtil.getSharedStringData(mcontext, "access_id"));
        paramsMap.put("pageNumber", currIndex+"");
        paramsMap.put("pageSize", pageSize+"");
        paramsMap.put("sortType", actionStatus);

        BaseRequestParams params = new BaseRequestParams(Utils.BaseUrl + "api/shop/statistics/getMyStatistics", mcontext,
                paramsMap);
        onLoading();
        // The tab and page asked for; an answer for another is stale and dropped.
        final String state = actionStatus;
        final int page = currIndex;
        XHttpUtils.getInstance().doHttpPost(params, new BaseRequestCallBack() {
            @Override
            public void successEnd(String result) {
                onLoadComplete();
                // Called before the stale check so the pull indicator stops even when the answer
                // is discarded.
                listView.onRefreshComplete();
                // For example, if the "day" tab was asked for and the user then switched to
                // "month", state no longer equals actionStatus and these day rows are dropped.
                if (!state.equals(actionStatus) || page != currIndex) {
                    return;
                }
                YingyetjiListBean bean = Tools.getInstance().getGson().fromJson(result, YingyetjiListBean.class);

                // Past the stale check, currIndex is the requested page: page 1 replaces the list
                // and later pages are added to the end.
                if (currIndex == 1) {
                    dataList.clear();
                }
                dataList.addAll(bean.getResult());
                
                adapter.notifyDataSetChanged();
            }
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                // The pull ends, and a failed next page is asked for again on the next pull-up.
                listView.onRefreshComplete();
                // Page 1 is never stepped below 1. A failed later page is retried on the next
                // pull-up because onPullUpToRefresh adds one again.
                if (currIndex > 1) {
                    currIndex--;
                }
            }
        });
    }
   
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        currIndex = 1;
        initData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // For example, after pages 1 and 2 have loaded, this requests page 3.
        currIndex++;
        initData();
    }
    
    
    
   
    class MAdapter extends BaseAdapter{
        private Context context;
        
        public MAdapter(Context context){
            this.context=context;
            mInflater = LayoutInflater.from(context);
        }
        private LayoutInflater mInflater;
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Every row is inflated anew, so a field left unset for one row keeps the layout's
            // default text rather than another row's value.
            View view = mInflater.inflate(R.layout.yingyetongjilist_activity_item, null);
            TextView tv_date = (TextView) view.findViewById(R.id.tv_date);
            TextView tv_allnum = (TextView) view.findViewById(R.id.tv_allnum);
            TextView tv_allcpinnum = (TextView) view.findViewById(R.id.tv_allcpinnum);
            TextView tv_allmoneynnum = (TextView) view.findViewById(R.id.tv_allmoneynnum);
            
            
            // The label suffix follows the tab that is selected when the row is drawn: "day" gives
            // the per-day label and anything else the per-month one.
            if(actionStatus.equals("day")){
                tv_date.setText(dataList.get(position).getDate() + "当天订单详情");
            }else{
                tv_date.setText(dataList.get(position).getDate() + "当月订单详情");
            }
            
            tv_allnum.setText(dataList.get(position).getOrderNum() + "份");
            
            // The item count is filled in only when getFoodNum returns a usable string; otherwise
            // the field is left as inflated.
            if(Utils.isStrCanUse(dataList.get(position).getFoodNum())){
                tv_allcpinnum.setText(dataList.get(position).getFoodNum() + "份");
            }
            // The order count and item count get the "份" suffix and the amount gets "元".
            tv_allmoneynnum.setText(dataList.get(position).getAmount() + "元");
            
            return view;
        }

       
        @Override
        public int getCount() {
            return dataList.size();
        }

        @Override
        public Object getItem(int position) {
            return dataList.get(position);
        }
        @Override
        public long getItemId(int position) {
            return position;
        }

    }

}
