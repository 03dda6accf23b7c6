/*
 * Shows the customer reviews of one order to the shop, with per-review star ratings, up to two
 * photos, and either a reply action or the shop's existing reply. onCreate reads the order serial
 * from the intent extra "orderSn" and wires the list to MAdapter. onResume and the two pull
 * callbacks each call initData, which posts access_id and orderSn to the comment endpoint and
 * parses the JSON response into OderPjiaResultBean. On success it loads the results into dataList
 * and notifies the adapter. dataList and currIndex are shared between that callback and MAdapter,
 * which reads dataList directly as its backing store.
 */
package com.dalvirex.paotuiseller.order;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dalvirex.base.BaseActivity;
import com.dalvirex.base.BaseRequestCallBack;
import com.dalvirex.base.BaseRequestParams;
import com.dalvirex.base.XHttpUtils;
import com.dalvirex.dawan.ViewPagerActivity;
import com.dalvirex.paotuiseller.R;
import com.dalvirex.paotuiseller.bean.OderPjiaResultBean;
import com.dalvirex.utils.LLog;
import com.dalvirex.utils.SharePreferenceUtil;
import com.dalvirex.utils.Tools;
import com.dalvirex.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Implementing OnRefreshListener2 routes the list's pull-down gesture to a page-1 reload and its
 * pull-up gesture to the next page.
 */
public class OrderPingJiaListActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView> {

    @ViewInject(R.id.lt_top)
    public LinearLayout lt_top;
    @ViewInject(R.id.tv_spzliang)
    public TextView tv_spzliang;
    @ViewInject(R.id.rb_spzliang)
    public RatingBar rb_spzliang;
    @ViewInject(R.id.tv_fwzliang)
    public TextView tv_fwzliang;
    @ViewInject(R.id.rb_fwzliang)
    public RatingBar rb_fwzliang;
    @ViewInject(R.id.tv_line1)
    public TextView tv_line1;
    @ViewInject(R.id.tv_zti)
    public TextView tv_zti;
    @ViewInject(R.id.tv_line2)
    public TextView tv_line2;
    @ViewInject(R.id.rg_deal)
    public RadioGroup rg_deal;
    @ViewInject(R.id.listView)
    public PullToRefreshListView listView;
    private View view;
    private String actionStatus = "0";
    /**
     * Page counter that starts at 1; when it is 1, the next successful response replaces dataList
     * instead of appending to it.
     */
    private int currIndex = 1;
    private MAdapter adapter;

    private List list = new ArrayList();
    /**
     * Starts empty but is overwritten in onCreate; getStringExtra yields null if the intent
     * carries no "orderSn" extra.
     */
    private String orderSn = "";
    private int type;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pingjialist_activity);
        setTitleWithBack("评价详情");

        orderSn = getIntent().getStringExtra("orderSn");

        // The adapter inflates rows with the application-wide Utils.context, not this activity.
        adapter = new MAdapter(Utils.context);

        listView.setAdapter(adapter);
        // With Mode.DISABLED the list shows no pull gestures, so loading here comes from onResume.
        listView.setMode(PullToRefreshBase.Mode.DISABLED);
        listView.setOnRefreshListener(this);

        // The summary header with the overall ratings stays hidden on this screen.
        lt_top.setVisibility(View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume means that coming back from PingJiaReplyActivity fetches the
        // list again, so a review just answered shows its reply.
        initData();
    }


    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Resetting to page 1 makes the next response clear dataList before filling it.
        currIndex = 1;
        initData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Advancing the page makes the next response append to the rows already shown.
        currIndex++;
        initData();
    }

    /**
     * Backing list for MAdapter; it is only changed inside the request callback, which notifies
     * the adapter right after each change.
     */
    private List<OderPjiaResultBean.CommentList> dataList = new ArrayList<OderPjiaResultBean.CommentList>();

    private void initData() {
        Map<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("access_id", SharePreferenceUtil.getSharedStringData(mcontext, "access_id"));
        paramsMap.put("orderSn", orderSn);
        BaseRequestParams params = new BaseRequestParams(Utils.BaseUrl + "api/shop/comment/getOrderComments", mcontext, paramsMap);
        XHttpUtils.getInstance().doHttpPost(params, new BaseRequestCallBack() {

            @Override
            public void successEnd(String result) {
                LLog.v("--------------------------------===================================================================");
                OderPjiaResultBean bean = Tools.getInstance().getGson().fromJson(result, OderPjiaResultBean.class);
                // For example, with currIndex 1 and three existing rows, the list is cleared and
                // refilled from the response; with currIndex 2 the new results are added after the
                // existing rows.
                if (1 == currIndex) {
                    dataList.clear();
                }
                dataList.addAll(bean.getResult());
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
            }
        });
    }


    /**
     * Declared as an inner class so it can read the outer dataList and start activities through
     * the outer activity's context.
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
            // Row ids are just positions, so an id is only valid for the current contents of
            // dataList.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Each call inflates a fresh row and ignores convertView, so every row starts from the
            // layout's default visibilities. Because of this, visibility changes made for one
            // review cannot carry over to another row.
            View view = mInflater.inflate(R.layout.pingjialist_activity_item, null);
            TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
            TextView tv_time = (TextView) view.findViewById(R.id.tv_time);
            TextView tv_odesn = (TextView) view.findViewById(R.id.tv_odesn);
            TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
            RatingBar rb_service = (RatingBar) view.findViewById(R.id.rb_service);
            RatingBar rb_spin = (RatingBar) view.findViewById(R.id.rb_spin);
            TextView tv_bottom2 = (TextView) view.findViewById(R.id.tv_bottom2);

            TextView tv_sjiahfu = (TextView) view.findViewById(R.id.tv_sjiahfu);
            TextView tv_sjiacontent = (TextView) view.findViewById(R.id.tv_sjiacontent);

            LinearLayout lt_photo = (LinearLayout) view.findViewById(R.id.lt_photo);
            ImageView iv_photo1 = (ImageView) view.findViewById(R.id.iv_photo1);
            ImageView iv_photo2 = (ImageView) view.findViewById(R.id.iv_photo2);

            tv_name.setText(dataList.get(position).getMemberName());
            tv_time.setText(dataList.get(position).getAddTime());
            tv_odesn.setText(dataList.get(position).getOrderSn());
            tv_content.setText(dataList.get(position).getContent());
            rb_service.setRating(dataList.get(position).getServiceStar());
            rb_spin.setRating(dataList.get(position).getFoodStar());

            // One image fills the first slot and makes the second invisible, which keeps its
            // space. Two or more images fill both slots, and only the first two are displayed. If
            // Utils.isListCanUse rejects the list, the whole photo row is removed.
            if (Utils.isListCanUse(dataList.get(position).getImagePathList())) {
                if (dataList.get(position).getImagePathList().size() == 1) {

                    x.image().bind(iv_photo1, Utils.BaseImgUrl + dataList.get(position).getImagePathList().get(0), imageOptions);
                    iv_photo2.setVisibility(View.INVISIBLE);
                } else {
                    x.image().bind(iv_photo1, Utils.BaseImgUrl + dataList.get(position).getImagePathList().get(0), imageOptions);
                    x.image().bind(iv_photo2, Utils.BaseImgUrl + dataList.get(position).getImagePathList().get(1), imageOptions);
                }
            } else {
                lt_photo.setVisibility(View.GONE);
            }

            // State "0": not yet replied, offer the reply action; otherwise show the shop's reply
            if (dataList.get(position).getState().equals("0")) {
                // The click handler captures this row's position and passes that review's uid as
                // "commentUid" to the reply screen.
                tv_bottom2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent minetnt = new Intent(mcontext, PingJiaReplyActivity.class);
                        minetnt.putExtra("commentUid", dataList.get(position).getUid());
                        startActivity(minetnt);
                    }
                });
            } else {
                // For a review that has been answered, the reply button is removed and the two
                // reply views, hidden by default, show the stored reply text.
                tv_bottom2.setVisibility(View.GONE);

                tv_sjiahfu.setVisibility(View.VISIBLE);
                tv_sjiacontent.setVisibility(View.VISIBLE);
                tv_sjiacontent.setText(dataList.get(position).getReply());
            }


            // Builds the full list of image URLs by prefixing each path with Utils.BaseImgUrl, so
            // the viewer can swipe through every image, not just the two shown. For example, a
            // review with three images sends a three-element "imags" array, and this thumbnail
            // opens it at page 0.
            iv_photo1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intentpjia = new Intent(mcontext, ViewPagerActivity.class);
                    String[] strArray = new String[dataList.get(position).getImagePathList().size()];
                    for (int i = 0; i < dataList.get(position).getImagePathList().size(); i++) {
                        strArray[i] = Utils.BaseImgUrl + dataList.get(position).getImagePathList().get(i);
                    }
                    intentpjia.putExtra("imags", strArray);
                    intentpjia.putExtra("currentpage", 0);
                    startActivity(intentpjia);
                }
            });
            // Same array as the first thumbnail, but the viewer opens at page 1 so it starts on
            // the second image.
            iv_photo2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intentpjia = new Intent(mcontext, ViewPagerActivity.class);
                    String[] strArray = new String[dataList.get(position).getImagePathList().size()];
                    for (int i = 0; i < dataList.get(position).getImagePathList().size(); i++) {
                        strArray[i] = Utils.BaseImgUrl + dataList.get(position).getImagePathList().get(i);
                    }
                    intentpjia.putExtra("imags", strArray);
                    intentpjia.putExtra("currentpage", 1);
                    startActivity(intentpjia);
                }
            });

            return view;
        }
    }



}
