/*
 * Shows the seller's current orders (states 1, 2 and 4) as a paged list and lets the user open,
 * call or inspect each one. When the view is created, it reads the stored access_id and either
 * opens the login screen or loads page one. It also asks a version endpoint whether to offer an
 * update. currIndex and dataList are shared between the loader, the pull-to-refresh callbacks and
 * the inner adapter: the loader writes the rows and the adapter reads them. The menu icon opens a
 * popup with links to three other screens.
 */
package com.dalvirex.paotuiseller;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dalvirex.base.BaseFragment;
import com.dalvirex.base.BaseRequestCallBack;
import com.dalvirex.base.BaseRequestCallBack1;
import com.dalvirex.base.BaseRequestParams;
import com.dalvirex.base.XHttpUtils;
import com.dalvirex.paotuiseller.bean.OrderListBean;
import com.dalvirex.paotuiseller.bean.VersionBean;
import com.dalvirex.paotuiseller.login.LoginActivity;
import com.dalvirex.paotuiseller.order.OrderDetailActivity;
import com.dalvirex.paotuiseller.order.OrderRecordListActivity;
import com.dalvirex.paotuiseller.order.PingJiaListActivity;
import com.dalvirex.paotuiseller.order.YingYeTongJiListActivity;
import com.dalvirex.ui.WinDia;
import com.dalvirex.utils.SharePreferenceUtil;
import com.dalvirex.utils.Tools;
import com.dalvirex.utils.Utils;
import com.dalvirex.utils.VersionUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * Both pull directions are enabled: pulling down reloads from page one, and pulling up asks for
 * the next page. Each answer lands in dataList, which MAdapter reads directly.
 */
@ContentView(R.layout.fragment1)
public class Fragment1 extends BaseFragment implements PullToRefreshBase.OnRefreshListener2<ListView> {

    @ViewInject(R.id.tv_odernum)
    public TextView tv_odernum;
    @ViewInject(R.id.tv_odermoney)
    public TextView tv_odermoney;

    @ViewInject(R.id.listView)
    public PullToRefreshListView listView;

    private MAdapter adapter;
    private AlertDialog alertDialog;
    private View view;
    /**
     * One-based page number sent as pageNumber. Pull-down resets it to 1, pull-up raises it before
     * the request, and a failed request past page 1 lowers it again.
     */
    private int currIndex = 1;
    private int pageSize = 10;
    private List list = new ArrayList();

    /**
     * Rows shown by MAdapter. The list is cleared only when page 1 arrives, and every later page
     * is appended, so rows stay in request order.
     */
    private List<OrderListBean.OderResult> dataList = new ArrayList<OrderListBean.OderResult>();
    /**
     * Written by each successful version answer and read by the dialog buttons when tapped, so a
     * button opens the link from the latest answer.
     */
    private String downloadUrl = "";

    @ViewInject(R.id.f1menu)
    public ImageView f1menu;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.view = view;

        // A stored value that is null, empty or the literal text "null" counts as not logged in.
        // Only then is the login screen started, in a new task and with CLEAR_TOP.
        String access_id = SharePreferenceUtil.getSharedStringData(getActivity(), "access_id");
        if (access_id == null || "".equals(access_id) || "null".equals(access_id)) {
            Intent intent = new Intent(getActivity(), LoginActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } else {
            getdataOrder();
        }
        // The adapter and listeners are set up on both branches, so the list exists even while the
        // login screen shows. getdataOrder runs before these lines, but its callback touches
        // adapter and listView only when the answer arrives.
        adapter = new MAdapter(myActivity);
        listView.setAdapter(adapter);
        // BOTH enables pull-down and pull-up, which reach onPullDownToRefresh and
        // onPullUpToRefresh.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(this);
        initData();

        // The version check runs whether or not the user is logged in.
        updateVersion();

    }

    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * 版本更新
     */
    private void updateVersion() {
        // Sends the app id and this build's version code to Utils.VersioinUrl. The answer's
        // updateType then decides which dialog, if any, is shown.
        Map<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("appId", "YOUR_APP_ID");
        paramsMap.put("versionNo", VersionUtil.getVersionCode(mcontext));
        BaseRequestParams params = new BaseRequestParams(Utils.VersioinUrl, mcontext, paramsMap);
        XHttpUtils.getInstance().doHttpPost(params, new BaseRequestCallBack1() {
            @Override
            public void successEnd(String result) {
                Log.e("result", result);
                VersionBean bean = VersionBean.objectFromData(result);
                // An answer that does not report success shows nothing.
                if (bean.isSuccess()) {
                    String updateType = bean.getResult().getUpdateType();
                    downloadUrl = bean.getResult().getAppInfo().getDownloadUrl();
                    String title = "版本提示";
                    String left = "";
                    String right = "";
                    String stitle = "";
                    boolean isdialog = false;
                    // Button mapping: forceUpdate gives only an update button, and ignoreUpdate
                    // adds a cancel button. stopUpdate gives only an exit button. noUpdate,
                    // otherUpdate, null or any other value leave isdialog false, so no dialog
                    // appears.
                    if (updateType != null) {
                        if (updateType.equals("forceUpdate")) {
                            left = "";
                            right = "更新";
                            stitle = bean.getResult().getAppInfo().getUpdDesc();
                            isdialog = true;
                        } else if (updateType.equals("ignoreUpdate")) {
                            left = "取消";
                            right = "更新";
                            stitle = bean.getResult().getAppInfo().getUpdDesc();
                            isdialog = true;
                        } else if (updateType.equals("noUpdate")) {
                            isdialog = false;
                        } else if (updateType.equals("stopUpdate")) {
                            left = "";
                            right = "点击退出应用";
                            stitle = bean.getResult().getAppInfo().getUpdDesc();
                            isdialog = true;
                        } else if (updateType.equals("otherUpdate")) {
                            isdialog = false;
                        }
                    }
                    // A dialog needs a download link even for stopUpdate, whose button never opens
                    // it. An empty left label picks the one-button dialog, which covers
                    // forceUpdate and stopUpdate.
                    if (isdialog && downloadUrl != null) {
                        if (left.equals("")) {
                            // The label is copied to a final local so the listener can test it.
                            // Comparing it with the exit label is how onRightClick tells
                            // stopUpdate apart from forceUpdate.
                            final String righttext = right;
                            WinDia.showCommenDialogNOLeft(mcontext, title, stitle, right, new WinDia.OnCommonDiaClick() {
                                @Override
                                public void onleftClick() {

                                }

                                @Override
                                public void onRightClick() {
                                    if (righttext.equals("点击退出应用")) {
                                        // Brings the home screen to the front, then ends the whole
                                        // process with System.exit(0).
                                        Intent exit = new Intent(Intent.ACTION_MAIN);
                                        exit.addCategory(Intent.CATEGORY_HOME);
                                        exit.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        startActivity(exit);
                                        System.exit(0);
                                    } else {
                                        // Hands downloadUrl to whichever app handles ACTION_VIEW
                                        // for it.
                                        Uri uri = Uri.parse(downloadUrl);
                                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                        startActivity(intent);
                                    }
                                }
                            }, false);
                        } else {
                            WinDia.showCommenDialog(mcontext, title, stitle, left, right, new WinDia.OnCommonDiaClick() {
                                // The cancel button needs no action in this listener.
                                @Override
                                public void onleftClick() {

                                }

                                @Override
                                public void onRightClick() {
                                    Uri uri = Uri.parse(downloadUrl);
                                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                    startActivity(intent);
                                }
                            }, false);
                        }
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
            }
        });
    }

    /**
     * Requests page currIndex, holding pageSize orders in states 1, 2 and 4, for the stored
     * access_id. onLoading is called on the host, which must be a MainActivity, and each callback
     * calls onLoadComplete.
     */
    private void getdataOrder() {

        Map<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("access_id", SharePreferenceUtil.getSharedStringData(mcontext, "access_id"));
        // Paging values go as strings; page 3 of 10 sends "3" and "10".
        paramsMap.put("pageNumber", "" + currIndex);
        paramsMap.put("pageSize", "" + pageSize);
        paramsMap.put("orderState", "1,2,4");
        BaseRequestParams params = new BaseRequestParams(Utils.BaseUrl + "api/shop/order/getMyOrderList",
                mcontext, paramsMap);
        ((MainActivity) getActivity()).onLoading();
        XHttpUtils.getInstance().doHttpPost(params, new BaseRequestCallBack() {
            @Override
            public void successEnd(String result) {
                Log.e("===orderlist===", result);
                ((MainActivity) getActivity()).onLoadComplete();
                listView.onRefreshComplete();
                OrderListBean bean = Tools.getInstance().getGson().
                        fromJson(result, OrderListBean.class);
                // Page 1 replaces the rows, as after a pull-down. Later pages append: page 2 adds
                // rows 11 to 20 after the first ten.
                if (currIndex == 1) dataList.clear();
                // The header count and amount are overwritten by every page's answer.
                tv_odernum.setText(bean.getResult().getOrderAmount().getOrderNum());
                tv_odermoney.setText(bean.getResult().getOrderAmount().getOrderAmount());
                dataList.addAll(bean.getResult().getOrderList());
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                // The host's dialog and the pull end, and a failed next page is asked for again. The
                // tab may have been left before the answer came.
                if (getActivity() != null) {
                    ((MainActivity) getActivity()).onLoadComplete();
                }
                listView.onRefreshComplete();
                // For example, a failed page 3 sets currIndex back to 2, and the next pull-up
                // raises it to 3 again. A failure on page 1 leaves it at 1.
                if (currIndex > 1) {
                    currIndex--;
                }
            }
        });
    }

    /**
     * Refreshes the still-empty list and ends any pull state. The rows themselves come only from
     * getdataOrder.
     */
    private void initData() {

        adapter.notifyDataSetChanged();
        listView.onRefreshComplete();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        currIndex = 1;
        getdataOrder();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Raised before the request, so onError can lower it if the page fails.
        currIndex++;
        getdataOrder();
    }

    /**
     * Reads the enclosing fragment's dataList, so it follows every change getdataOrder makes once
     * notifyDataSetChanged is called.
     */
    class MAdapter extends BaseAdapter {

        private Context context;
        private LayoutInflater mInflater;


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
            // Row ids are simply positions.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A fresh row is inflated on every call and convertView is not used, so no text or
            // listener carries over from another position.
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

            //待接单，已接单，拒绝接单，配送接单，拒绝配送，开始配送，已完成，客户拒接，催单
            if (dataList.get(position).getOrderState().equals("1")) {
                // The number is position plus one, so the third row shows "#3". States not tested
                // here leave the label as the layout has it.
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
            }else if (dataList.get(position).getOrderState().equals("8")) {
                oderstate.setText("#" + (position + 1) + "客户拒接");
            } else if (dataList.get(position).getOrderState().equals("11")) {
                oderstate.setText("#" + (position + 1) + "催单");
            }

            //0：立即配送，非0：yyyy-MM-dd HH:mm
            if (dataList.get(position).getHopeArriveTime().equals("0")) {
                odertime.setText("立即配送");
            } else {
                try {

                    // Parsed as yyyy-MM-dd HH:mm and shown as HH:mm only, so the day is dropped. A
                    // value that fails to parse clears the field.
                    odertime.setText(Utils.dateToString(Utils.stringToDate(dataList.get(position).getHopeArriveTime(), "yyyy-MM-dd HH:mm"), "HH:mm"));
                } catch (Exception e) {
                    odertime.setText("");
                }
            }

            oderaddr.setText(dataList.get(position).getAddress());
            odername.setText(dataList.get(position).getContact());
            oderphone.setText(dataList.get(position).getTelephone());
            // Only pay type "3" sets this label; other types keep the layout's text.
            if (dataList.get(position).getPayType().equals("3")) {
                oderpaytype.setText("货到付款");
            }
            odermoney.setText("订单总额：￥" + dataList.get(position).getTotalAmount());
            try {
                // The order time is parsed with seconds and shown as HH:mm. If parsing fails, the
                // label keeps its layout text.
                oderaddtime.setText("下单时间：" + Utils.dateToString(Utils.stringToDate(dataList.get(position).getAddTime(), "yyyy-MM-dd HH:mm:ss"), "HH:mm"));
            } catch (Exception e) {

            }
            // The flag is read from preferences for every row. Only when isdeliveryByPlatform is
            // false does the row say merchant delivery.
            if (!SharePreferenceUtil.getSharedBooleanData(mcontext, "isdeliveryByPlatform")) {
                oderpstype.setText("商家配送");
            }

            // Tapping the number first asks for confirmation. ACTION_CALL dials at once and needs
            // the CALL_PHONE permission.
            oderphone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    WinDia.showCommenDialog(mcontext, "拨打电话", dataList.get(position).getTelephone(), "取消", "呼叫", new WinDia.OnCommonDiaClick() {
                        @Override
                        public void onleftClick() {

                        }

                        @Override
                        public void onRightClick() {
                            Intent intent = new Intent(
                                    Intent.ACTION_CALL, Uri
                                    .parse("tel:" + dataList.get(position).getTelephone()));
                            startActivity(intent);
                        }
                    }, false);
                }
            });

            // Tapping elsewhere in the row opens the order detail and passes the order number and
            // the row position.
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

    /**
     * A new window replaces this one on every menu tap. The item listeners dismiss whichever
     * window was created last.
     */
    private PopupWindow popWindow;
    private View topMenuPop;

    /**
     * xUtils binds this method to clicks on f1menu through the annotation.
     */
    @Event(value = R.id.f1menu, type = View.OnClickListener.class)
    private void onF1menuClick(View view) {
        showMenuPopUpWindow();
    }

    private void showMenuPopUpWindow() {
        // Inflated from Utils.context rather than from the hosting activity.
        View popWindowView = LayoutInflater.from(Utils.context).inflate(R.layout.fragment1_pop, null, false);
        popWindow = new PopupWindow(popWindowView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        popWindow.setOutsideTouchable(true);
        // Together with outside-touchable, a background lets outside taps and back dismiss the
        // popup on older Android versions.
        popWindow.setBackgroundDrawable(new BitmapDrawable());
        popWindow.setFocusable(true);
        // Anchored just below the menu icon.
        popWindow.showAsDropDown(f1menu);
        TextView dingdanjilu = (TextView) popWindowView.findViewById(R.id.dingdanjilu);
        TextView yonghupingjia = (TextView) popWindowView.findViewById(R.id.yonghupingjia);
        TextView yingyetongji = (TextView) popWindowView.findViewById(R.id.yingyetongji);
        // Each item closes the popup first, then opens its own screen.
        dingdanjilu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popWindow.dismiss();
                startActivity(new Intent(myActivity, OrderRecordListActivity.class));
            }
        });
        yonghupingjia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popWindow.dismiss();
                startActivity(new Intent(myActivity, PingJiaListActivity.class));
            }
        });
        yingyetongji.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popWindow.dismiss();
                startActivity(new Intent(myActivity, YingYeTongJiListActivity.class));
            }
        });
    }

}
