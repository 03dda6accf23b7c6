/*
 * Shows the shop's orders as a paged, pull-to-refresh list, fetched by POST to getMyOrderList and
 * filtered by an orderState that the two radio tabs switch between "1" and "11". Pull-down,
 * onResume and a tab change reset to page 1 and reload; pull-up asks for the next page. The
 * request, its response and the adapter all share actionStatus and currIndex; the response fills
 * dataList, which the adapter draws. On the "11" tab each row gets a reminder block whose button
 * either confirms the reminder on the server or opens a reply screen, and every row can dial the
 * customer or open the order's detail.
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
import android.widget.LinearLayout;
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
import com.dalvirex.ui.WinToast;
import com.dalvirex.utils.SharePreferenceUtil;
import com.dalvirex.utils.Tools;
import com.dalvirex.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ViewInject;

/**
 * Implementing OnRefreshListener2 sends both pull directions to the two callbacks at the end of
 * this class.
 */
public class OrderAlertListActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView> {

    @ViewInject(R.id.listView)
    public PullToRefreshListView listView;
    private MAdapter adapter;


    @ViewInject(R.id.rg_deal)
    public RadioGroup rg_deal;

    @ViewInject(R.id.tv_line1)
    public TextView tv_line1;
    @ViewInject(R.id.tv_line2)
    public TextView tv_line2;
    @ViewInject(R.id.tv_odernum)
    public TextView tv_odernum;
    @ViewInject(R.id.tv_odermoney)
    public TextView tv_odermoney;

    /**
     * This is the 1-based page number sent as pageNumber. Pull-up raises it before a request, a
     * failed request lowers it, and every other load sets it back to 1.
     */
    private int currIndex = 1;
    private int pageSize = 10;
    private List list = new ArrayList();
    /**
     * These are the rows the adapter draws. They are replaced when a page-1 answer arrives and
     * appended to for later pages.
     */
    private List<OrderListBean.OderResult> dataList = new ArrayList<OrderListBean.OderResult>();
    /**
     * This value is sent as orderState: "1" for the first tab and "11" for the second. getView
     * also checks it to decide whether the reminder block is shown.
     */
    private String actionStatus = "1";
    private int selectPos = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.orderalertlist_activity);
        setTitleWithBack("订单提醒");

        adapter = new MAdapter(this);
        listView.setAdapter(adapter);
        // BOTH turns on pull-down (onPullDownToRefresh) and pull-up (onPullUpToRefresh).
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(this);

        // Only a selectPos of 2 changes anything here. It selects the "11" state and moves the
        // underline, while any other value keeps the first tab. No request is made yet, because
        // onResume runs after onCreate and does the first load.
        if (getIntent().hasExtra("selectPos")) {
            selectPos = getIntent().getIntExtra("selectPos", 1);
            if (2 == selectPos) {
                actionStatus = "11";
                tv_line2.setVisibility(View.VISIBLE);
                tv_line1.setVisibility(View.INVISIBLE);
                currIndex = 1;
            }
        }

        rg_deal.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                SharePreferenceUtil.getSharedStringData(mcontext, "manrole");
                switch (checkedId) {
                case R.id.rb_1:
                    actionStatus = "1";
                    tv_line1.setVisibility(View.VISIBLE);
                    tv_line2.setVisibility(View.INVISIBLE);
                    // Resetting to page 1 before loading makes the answer clear dataList. Any
                    // answer still pending for the other tab then fails the state check in
                    // successEnd and is ignored.
                    currIndex = 1;
                    initData();
                    break;
                case R.id.rb_2:
                    actionStatus = "11";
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
        // Every return to this screen, for example back from the detail or reply screen, reloads
        // page 1, so changes made there show up.
        currIndex = 1;
        initData();
    }

    /**
     * The request is built from the current currIndex, pageSize and actionStatus, with the numbers
     * sent as strings. Callers must set those fields before calling.
     */
    private void initData() {
        Map<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("access_id", SharePreferenceUtil.getSharedStringData(mcontext, "access_id"));
        paramsMap.put("pageNumber", currIndex + "");
        paramsMap.put("pageSize", pageSize + "");
        paramsMap.put("orderState", actionStatus);
        BaseRequestParams params = new BaseRequestParams(Utils.BaseUrl + "api/shop/order/getMyOrderList", mcontext, paramsMap);
        onLoading();
        // The tab and page asked for; an answer for another is stale and dropped.
        final String state = actionStatus;
        final int page = currIndex;
        XHttpUtils.getInstance().doHttpPost(params, new BaseRequestCallBack() {
            @Override
            public void successEnd(String result) {
                // The spinner and the pull indicator are closed before the staleness check, so
                // they also end when a stale answer is dropped.
                onLoadComplete();
                listView.onRefreshComplete();
                if (!state.equals(actionStatus) || page != currIndex) {
                    return;
                }
                OrderListBean bean = Tools.getInstance().getGson().fromJson(result, OrderListBean.class);
                // Page 1 replaces the rows and later pages append. For example, with 10 rows
                // shown, a pull-up sets currIndex to 2 and the accepted answer grows the list to
                // 20.
                if (currIndex == 1) {
                    dataList.clear();
                }
                // Every accepted page overwrites the order count and total shown in the header.
                tv_odernum.setText(bean.getResult().getOrderAmount().getOrderNum());
                tv_odermoney.setText(bean.getResult().getOrderAmount().getOrderAmount());

                dataList.addAll(bean.getResult().getOrderList());
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                // The pull ends, and a failed next page is asked for again on the next pull-up.
                listView.onRefreshComplete();
                // The floor of 1 keeps a failed page-1 load at page 1.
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
        // The increment happens before the request, so the staleness check in successEnd compares
        // the answer against this new page number.
        currIndex++;
        initData();
    }

    /**
     * The adapter reads the activity's dataList and actionStatus directly, so notifyDataSetChanged
     * after either one changes redraws with the new values.
     */
    class MAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        private Context context;

        public MAdapter(Context context) {
            this.context = context;
            mInflater = LayoutInflater.from(context);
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

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A fresh row is inflated on every call and convertView is not reused. Each row's
            // listeners therefore capture the position they were built for.
            View view = mInflater.inflate(R.layout.fragment1_item, null);

            TextView oderstate = (TextView) view.findViewById(R.id.oderstate);
            TextView odertime = (TextView) view.findViewById(R.id.odertime);
            TextView oderpstype = (TextView) view.findViewById(R.id.oderpstype);
            TextView oderaddr = (TextView) view.findViewById(R.id.oderaddr);
            TextView odername = (TextView) view.findViewById(R.id.odername);
            TextView oderphone = (TextView) view.findViewById(R.id.oderphone);
            TextView oderpaytype = (TextView) view.findViewById(R.id.oderpaytype);
            TextView odermoney = (TextView) view.findViewById(R.id.odermoney);
            TextView oderaddtime = (TextView) view.findViewById(R.id.oderaddtime);

            LinearLayout lt_cdan = (LinearLayout) view.findViewById(R.id.lt_cdan);
            TextView tv_cdannum = (TextView) view.findViewById(R.id.tv_cdannum);
            TextView tv_waittime = (TextView) view.findViewById(R.id.tv_waittime);
            TextView tv_qren = (TextView) view.findViewById(R.id.tv_qren);

            // The reminder block appears only on the "11" tab. A row whose remindState is "1"
            // labels its button with the reply text; any other state keeps the label from the
            // layout.
            if (actionStatus.equals("11")) {
                lt_cdan.setVisibility(View.VISIBLE);
                if (dataList.get(position).getRemindState().equals("1")) {
                    tv_qren.setText("回复");

                }
                tv_cdannum.setText("催单" + dataList.get(position).getRemindNum() + "次");
                tv_waittime.setText("已等待" + dataList.get(position).getWaitTime());
                tv_qren.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // When remindState is "0", the button posts receiveOrderRemind for this
                        // orderSn. On success it sets the local row to "1" and redraws, so the
                        // button turns into reply without a refetch. Any other state opens
                        // PingJiaReplyActivity with replyType "2".
                        if (dataList.get(position).getRemindState().equals("0")) {
                            Map<String, Object> paramsMap = new HashMap<String, Object>();
                            paramsMap.put("access_id", SharePreferenceUtil.getSharedStringData(mcontext, "access_id"));
                            paramsMap.put("orderSn", dataList.get(position).getOrderSn());
                            BaseRequestParams params = new BaseRequestParams(Utils.BaseUrl + "api/shop/order/receiveOrderRemind", mcontext, paramsMap);
                            XHttpUtils.getInstance().doHttpPost(params, new BaseRequestCallBack() {
                                @Override
                                public void successEnd(String result) {
                                    WinToast.toast(mcontext, "确认成功");
                                    dataList.get(position).setRemindState("1");
                                    adapter.notifyDataSetChanged();
                                }
                            });
                        } else {
                            Intent minetnt = new Intent(mcontext, PingJiaReplyActivity.class);
                            minetnt.putExtra("replyType", "2");
                            minetnt.putExtra("ordersn", dataList.get(position).getOrderSn());
                            startActivity(minetnt);
                        }

                    }
                });
            } else {
                lt_cdan.setVisibility(View.GONE);
            }

            // Each state code gets a label prefixed with the 1-based row number. For example, the
            // row at position 0 with state "7" shows "#1已完成". A code not listed here leaves the
            // layout's text.
            if (dataList.get(position).getOrderState().equals("1")) {
                oderstate.setText("#" + (position + 1) + "待接单");
            } else if (dataList.get(position).getOrderState().equals("2")) {
                oderstate.setText("#" + (position + 1) + "已接单");
            } else if (dataList.get(position).getOrderState().equals("3")) {
                oderstate.setText("#" + (position + 1) + "拒绝接单");
            } else if (dataList.get(position).getOrderState().equals("4")) {
                oderstate.setText("#" + (position + 1) + "配送接单");
            } else if (dataList.get(position).getOrderState().equals("5")) {
                oderstate.setText("#" + (position + 1) + "拒绝配送");
            } else if (dataList.get(position).getOrderState().equals("6")) {
                oderstate.setText("#" + (position + 1) + "开始配送");
            } else if (dataList.get(position).getOrderState().equals("7")) {
                oderstate.setText("#" + (position + 1) + "已完成");
            } else if (dataList.get(position).getOrderState().equals("8")) {
                oderstate.setText("#" + (position + 1) + "客户拒接");
            } else if (dataList.get(position).getOrderState().equals("11")) {
                oderstate.setText("#" + (position + 1) + "催单");
            }
            odertime.setText(dataList.get(position).getHopeArriveTime());
            oderaddr.setText(dataList.get(position).getAddress());
            odername.setText(dataList.get(position).getContact());
            oderphone.setText(dataList.get(position).getTelephone());
            // Only pay type "3" sets a label; other types keep the layout's default text.
            if (dataList.get(position).getPayType().equals("3")) {
                oderpaytype.setText("货到付款");
            }
            odermoney.setText("订单总额：￥" + dataList.get(position).getTotalAmount());
            try {
                // addTime is parsed as "yyyy-MM-dd HH:mm:ss" and shown as hours and minutes, so a
                // time of 14:05:30 becomes "14:05". If parsing throws, the field keeps the
                // layout's text.
                oderaddtime.setText("下单时间：" + Utils.dateToString(Utils.stringToDate(dataList.get(position).getAddTime(), "yyyy-MM-dd HH:mm:ss"), "HH:mm"));
            } catch (Exception e) {

            }

            // The delivery-type label stays visible only when the isdeliveryByPlatform preference
            // is true.
            if (!SharePreferenceUtil.getSharedBooleanData(mcontext, "isdeliveryByPlatform")) {
                oderpstype.setVisibility(View.INVISIBLE);
            }
            oderphone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap on the phone number opens a dialog that shows it. The left button does
                    // nothing; the right one starts ACTION_CALL with a tel: URI, and Android lets
                    // that call through only with the CALL_PHONE permission.
                    WinDia.showCommenDialog(mcontext, dataList.get(position).getTelephone(), null, "取消", "呼叫", new WinDia.OnCommonDiaClick() {
                                @Override
                                public void onleftClick() {

                                }

                                @Override
                                public void onRightClick() {
                                    Intent intent = new Intent(Intent.ACTION_CALL, Uri
                                            .parse("tel:" + dataList.get(position).getTelephone()));
                                    startActivity(intent);
                                }
                            },
                            false);
                }
            });

            // A tap on the row opens OrderDetailActivity, passing the order's orderSn and the
            // row's position.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent orderDetailAct = new Intent(mcontext, OrderDetailActivity.class);
                    orderDetailAct.putExtra("orderSn", dataList.get(position).getOrderSn());
                    orderDetailAct.putExtra("position", position);
                    startActivity(orderDetailAct);
                }
            });

            return view;
        }
    }
}
