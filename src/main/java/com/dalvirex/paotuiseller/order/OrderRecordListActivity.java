/*
 * Shows the user's orders in a pull-to-refresh list with four tabs, and each tab asks the server
 * for its own set of order states. A tab change, onResume and pull-down all set the page back to 1
 * and call initData, and pull-up asks for the next page. initData posts the access id, page, page
 * size and state filter. Its callback then replaces or extends dataList, fills the header counts
 * and tells the adapter to redraw. The tab listener, the refresh callbacks and the request
 * callback all share currIndex, actionStatus and dataList, and MAdapter reads dataList directly
 * for every row.
 */
package com.dalvirex.paotuiseller.order;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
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
import com.dalvirex.paotuiseller.bean.OrderListBean;
import com.dalvirex.ui.WinDia;
import com.dalvirex.utils.SharePreferenceUtil;
import com.dalvirex.utils.Tools;
import com.dalvirex.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * Implements OnRefreshListener2 so the list calls onPullDownToRefresh and onPullUpToRefresh below
 * on the two pull directions.
 */
public class OrderRecordListActivity extends BaseActivity implements
        PullToRefreshBase.OnRefreshListener2<ListView> {

    @ViewInject(R.id.rg_deal)
    public RadioGroup rg_deal;

    @ViewInject(R.id.listView)
    public PullToRefreshListView listView;

    @ViewInject(R.id.tv_odernum)
    public TextView tv_odernum;

    @ViewInject(R.id.tv_odermoney)
    public TextView tv_odermoney;

    @ViewInject(R.id.tv_undonum)
    public TextView tv_undonum;

    /**
     * The four tab underlines; each tab handler makes its own line visible and the other three
     * invisible.
     */
    @ViewInject(R.id.tv_line1)
    public TextView tv_line1;
    @ViewInject(R.id.tv_line2)
    public TextView tv_line2;
    @ViewInject(R.id.tv_line3)
    public TextView tv_line3;
    @ViewInject(R.id.tv_line4)
    public TextView tv_line4;

    /**
     * Built in onCreate and reads the outer dataList, so it must be notified after every change to
     * that list.
     */
    private MAdapter adapter;
    /**
     * One-based page number sent as pageNumber: reset to 1 for a fresh load, raised by pull-up,
     * and lowered again when a request fails.
     */
    private int currIndex = 1;
    private int pageSize = 10;
    private List list = new ArrayList();
    /**
     * Rows on screen. The list is only cleared when a page-1 answer arrives, so old rows stay
     * visible while a reload is in flight.
     */
    private List<OrderListBean.OderResult> dataList = new ArrayList<>();
    /**
     * Comma-separated state codes sent as orderState; it starts as the value the first tab sets.
     */
    private String actionStatus = "2";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.orderrecordlist_activity);
        setTitleWithBack("订单记录");
        adapter = new MAdapter(this);
        listView.setAdapter(adapter);
        // BOTH turns on pull-down and pull-up, which route to the two listener methods.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(this);

        rg_deal.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                SharePreferenceUtil.getSharedStringData(mcontext, "manrole");
                // Each tab filters the list by a set of order states and reloads from the first page
                switch (checkedId) {
                    // Every branch sets the filter, moves the underline and reloads from page 1,
                    // so results from different tabs never mix in dataList.
                    case R.id.rb_1:

                        actionStatus ="2";

                        tv_line1.setVisibility(View.VISIBLE);
                        tv_line2.setVisibility(View.INVISIBLE);
                        tv_line3.setVisibility(View.INVISIBLE);
                        tv_line4.setVisibility(View.INVISIBLE);
                        currIndex = 1;
                        initData();
                        break;
                    case R.id.rb_2:


                        // Codes 4 and 6 are the ones getView labels as courier accepted and
                        // delivery started.
                        actionStatus = "4,6";

                        tv_line2.setVisibility(View.VISIBLE);
                        tv_line1.setVisibility(View.INVISIBLE);
                        tv_line3.setVisibility(View.INVISIBLE);
                        tv_line4.setVisibility(View.INVISIBLE);
                        currIndex = 1;
                        initData();

                        break;
                    case R.id.rb_3:

                        actionStatus = "7";


                        tv_line3.setVisibility(View.VISIBLE);
                        tv_line1.setVisibility(View.INVISIBLE);
                        tv_line2.setVisibility(View.INVISIBLE);
                        tv_line4.setVisibility(View.INVISIBLE);
                        currIndex = 1;
                        initData();
                        break;
                    case R.id.rb_4:

                        // Rejected states: 3, 5 and 8 are the codes getView labels as refusals by
                        // the shop, courier or customer.
                        actionStatus = "3,5,8";


                        tv_line4.setVisibility(View.VISIBLE);
                        tv_line1.setVisibility(View.INVISIBLE);
                        tv_line2.setVisibility(View.INVISIBLE);
                        tv_line3.setVisibility(View.INVISIBLE);
                        currIndex = 1;
                        initData();
                        break;
                }
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        // onCreate never calls initData, so the first load happens here; returning from a detail
        // screen also reloads page 1.
        currIndex = 1;
        initData();
    }

    private void initData() {
        Map<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("access_id",
                SharePreferenceUtil.getSharedStringData(mcontext,
                        "access_id"));
        // Numbers are sent as strings, so page 2 with size 10 posts "2" and "10".
        paramsMap.put("pageNumber", currIndex + "");
        paramsMap.put("pageSize", pageSize + "");
        paramsMap.put("orderState",actionStatus);
        BaseRequestParams params = new BaseRequestParams(Utils.BaseUrl
                + "api/shop/order/getMyOrderList", mcontext, paramsMap);

        // The loading indicator is shown here and hidden in successEnd, before the stale check, so
        // a dropped answer still clears it.
        onLoading();
        // The tab and page asked for; an answer for another is stale and dropped.
        final String state = actionStatus;
        final int page = currIndex;
        XHttpUtils.getInstance().doHttpPost(params,
                new BaseRequestCallBack() {
                    @Override
                    public void successEnd(String result) {
                        onLoadComplete();
                        listView.onRefreshComplete();
                        // For example, the user pulls up to page 2 on tab "2" and then taps tab
                        // "7", which sets actionStatus to "7" and currIndex to 1. The page-2
                        // answer comes back carrying "2" and page 2, matches neither value, and is
                        // ignored.
                        if (!state.equals(actionStatus) || page != currIndex) {
                            return;
                        }
                        OrderListBean bean = Tools.getInstance().getGson().fromJson(
                                result, OrderListBean.class);
                        // Page 1 replaces the rows and later pages append, so with pageSize 10
                        // three pages give up to 30 rows.
                        if (currIndex == 1) {
                            dataList.clear();
                        }
                        tv_odernum.setText(bean.getResult().getOrderAmount().getOrderNum());
                        tv_odermoney.setText(bean.getResult().getOrderAmount().getOrderAmount());
                        // The pending badge is hidden when the count is zero or negative, and
                        // shows the number otherwise.
                        if(bean.getResult().getUndoOrder().getOrderNum()<=0)
                        {
                            tv_undonum.setVisibility(View.GONE);
                        }else
                        {
                            tv_undonum.setVisibility(View.VISIBLE);
                            tv_undonum.setText(""+bean.getResult().getUndoOrder().getOrderNum());
                        }
                        dataList.addAll(bean.getResult().getOrderList());
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        super.onError(ex, isOnCallback);
                        // The pull ends, and a failed next page is asked for again on the next pull-up.
                        listView.onRefreshComplete();
                        // For example, a pull-up raises currIndex from 2 to 3 and the request
                        // fails; currIndex goes back to 2, so the next pull-up asks for 3 again.
                        // Page 1 stays at 1.
                        if (currIndex > 1) {
                            currIndex--;
                        }
                    }
                }
        );
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // A fresh load of the current tab: the page-1 answer clears dataList before adding its
        // rows.
        currIndex = 1;
        initData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // The page is raised before the request is sent; onError lowers it again if the request
        // fails.
        currIndex++;
        initData();
    }

    /**
     * xUtils binds this method to clicks on iv_alertpanel.
     */
    @Event(value = R.id.iv_alertpanel, type = View.OnClickListener.class)
    private void onAlertpanelClick(View view) {
        startActivity(new Intent(OrderRecordListActivity.this, OrderAlertListActivity.class));
    }


    /**
     * Row adapter over the outer dataList; position is both the index into that list and the item
     * id.
     */
    class MAdapter extends BaseAdapter {
        private Context context;
        private LayoutInflater mInflater;

        public MAdapter(Context context) {
            this.context = context;
            this.mInflater = LayoutInflater.from(context);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A fresh row is inflated on every call and convertView is ignored, so no text or
            // listener carries over from another position.
            convertView = mInflater.inflate(R.layout.fragment1_item, null);
            TextView oderstate = (TextView) convertView.findViewById(R.id.oderstate);
            TextView odertime = (TextView) convertView.findViewById(R.id.odertime);
            TextView oderpstype = (TextView) convertView.findViewById(R.id.oderpstype);
            TextView oderaddr = (TextView) convertView.findViewById(R.id.oderaddr);
            TextView odername = (TextView) convertView.findViewById(R.id.odername);
            TextView oderphone = (TextView) convertView.findViewById(R.id.oderphone);
            TextView oderpaytype = (TextView) convertView.findViewById(R.id.oderpaytype);
            TextView odermoney = (TextView) convertView.findViewById(R.id.odermoney);
            TextView oderaddtime = (TextView) convertView.findViewById(R.id.oderaddtime);
            // Labels use the one-based position, so position 0 in state "7" reads "#1订单完成". A code
            // not matched here leaves the inflated text unchanged.
            if(dataList.get(position).getOrderState().equals("1")) {
                oderstate.setText("#"+(position+1)+"待接单");
            }else if(dataList.get(position).getOrderState().equals("2")){
                oderstate.setText("#"+(position+1)+"已接单");
            }else if(dataList.get(position).getOrderState().equals("3")){
                oderstate.setText("#"+(position+1)+"拒绝接单");
            }else if(dataList.get(position).getOrderState().equals("4")){
                oderstate.setText("#"+(position+1)+"配送员已接单");
            }else if(dataList.get(position).getOrderState().equals("5")){
                oderstate.setText("#"+(position+1)+"配送员拒绝接单");
            }else if(dataList.get(position).getOrderState().equals("6")){
                oderstate.setText("#"+(position+1)+"开始配送");
            }else if(dataList.get(position).getOrderState().equals("7")){
                oderstate.setText("#"+(position+1)+"订单完成");
            }else if(dataList.get(position).getOrderState().equals("8")){
                oderstate.setText("#"+(position+1)+"客户拒接");
            }else if(dataList.get(position).getOrderState().equals("11")){
                oderstate.setText("#"+(position+1)+"催单");
            }
            // "0" means immediate delivery. Any other value is parsed as yyyy-MM-dd HH:mm and only
            // HH:mm is shown; if parsing fails the text is blanked.
            if(dataList.get(position).getHopeArriveTime().equals("0")){
                odertime.setText("立即配送");
            }else{
                try {
                    odertime.setText(Utils.dateToString(Utils.stringToDate(dataList.get(position).getHopeArriveTime(),"yyyy-MM-dd HH:mm"),"HH:mm"));
                }catch (Exception e)
                {
                    odertime.setText("");
                }
            }
            oderaddr.setText(dataList.get(position).getAddress());
            odername.setText(dataList.get(position).getContact());
            oderphone.setText(dataList.get(position).getTelephone());
            // Only pay type "3" sets text; any other value keeps whatever the layout gives.
            if(dataList.get(position).getPayType().equals("3")){
                oderpaytype.setText("货到付款");
            }
            odermoney.setText("订单总额：￥"+dataList.get(position).getTotalAmount());
            // The add time is parsed with seconds and shown as HH:mm; on failure the label keeps
            // its layout text.
            try {
                oderaddtime.setText("下单时间："+Utils.dateToString(Utils.stringToDate(dataList.get(position).getAddTime(),"yyyy-MM-dd HH:mm:ss"),"HH:mm"));
            }catch (Exception e)
            {

            }
            // The stored flag is read again for every row; when it is false the delivery-type view
            // is hidden but still takes its space.
            if(SharePreferenceUtil.getSharedBooleanData(mcontext, "isdeliveryByPlatform")==false)
            {
               oderpstype.setVisibility(View.INVISIBLE);
            }
            // Tapping the phone number opens a dialog showing it; the right button starts
            // ACTION_CALL with a tel: URI for the same row's number.
            oderphone.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    WinDia.showCommenDialog(mcontext, dataList.get(position).getTelephone(), null, "取消", "呼叫",new WinDia.OnCommonDiaClick() {

                        @Override
                        public void onleftClick() {
                        }

                        @Override
                        public void onRightClick() {
                            Intent intent = new Intent(
                                    Intent.ACTION_CALL,
                                    Uri.parse("tel:"
                                            + dataList.get(position).getTelephone()));
                            startActivity(intent);
                        }
                    }, false);
                }
            });

            // Tapping a row opens OrderDetailActivity with that order's orderSn and its list
            // position.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent orderDetailAct = new Intent(mcontext, OrderDetailActivity.class);
                    orderDetailAct.putExtra("orderSn", dataList.get(position).getOrderSn());
                    orderDetailAct.putExtra("position", position);
                    startActivity(orderDetailAct);
                }
            });
            return convertView;
        }

        @Override
        public int getCount() {
            // The row count follows dataList, so getView is only asked for indexes below this
            // size.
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
