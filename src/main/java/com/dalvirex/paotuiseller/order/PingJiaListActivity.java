/*
 * Shows a shop's customer comments in a pull-to-refresh list with two tabs, along with the shop's
 * overall, service and food star scores. Tab switches, pull-down and onResume set the page back to
 * 1 and call initData, while pull-up moves to the next page. initData posts the tab and page to
 * the comment endpoint. Its callback drops answers whose tab or page no longer match, then
 * replaces dataList on page 1 or appends to it for later pages. MAdapter draws dataList, reading
 * actionStatus to show either a reply button or the shop's reply, and opens PingJiaReplyActivity
 * or ViewPagerActivity on taps.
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
import com.dalvirex.paotuiseller.bean.PjiaResultBean;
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

public class PingJiaListActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView> {

    @ViewInject(R.id.listView)
    public PullToRefreshListView listView;
    @ViewInject(R.id.rg_deal)
    public RadioGroup rg_deal;
    @ViewInject(R.id.tv_line1)
    public TextView tv_line1;
    @ViewInject(R.id.tv_line2)
    public TextView tv_line2;
    @ViewInject(R.id.tv_zti)
    public TextView tv_zti;
    @ViewInject(R.id.tv_fwzliang)
    public TextView tv_fwzliang;
    @ViewInject(R.id.tv_spzliang)
    public TextView tv_spzliang;
    @ViewInject(R.id.rb_fwzliang)
    public RatingBar rb_fwzliang;
    @ViewInject(R.id.rb_spzliang)
    public RatingBar rb_spzliang;
    private MAdapter adapter;
    /**
     * Tab filter sent as "state": "0" for the first tab, whose rows offer a reply button, and "1"
     * for the second, whose rows show the stored reply. MAdapter also reads it for every row it
     * draws.
     */
    private String actionStatus = "0";
    private View view;
    /**
     * One-based page number sent as pageNumber, with 10 rows asked for per page.
     */
    private int currIndex = 1;
    private int type;
    private List list = new ArrayList<>();

    /**
     * Rows drawn by MAdapter: cleared when page 1 arrives and extended by each later page.
     */
    private List<PjiaResultBean.CommentList> dataList = new ArrayList<PjiaResultBean.CommentList>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pingjialist_activity);
        setTitleWithBack("用户评价");
        adapter = new MAdapter(Utils.context);
        listView.setAdapter(adapter);
        // BOTH enables the two gestures handled below: pull-down reloads page 1 and pull-up loads
        // the next page.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(this);
        
        // A tab change moves the underline to the chosen tab, goes back to page 1 and reloads, so
        // rows from the other tab are replaced rather than mixed in. Ids other than the two tabs
        // do nothing.
        rg_deal.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                SharePreferenceUtil.getSharedStringData(mcontext, "manrole");
                switch (checkedId) {
                case R.id.rb_1:
                    actionStatus = "0";
                    tv_line1.setVisibility(View.VISIBLE);
                    tv_line2.setVisibility(View.INVISIBLE);
                    currIndex = 1;
                    initData();
                    break;
                case R.id.rb_2:
                    actionStatus = "1";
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
    protected void onResume() {
        super.onResume();
        // Runs on every return to this screen, including after PingJiaReplyActivity finishes, so a
        // reply just posted is fetched again. Page 1 replaces the rows loaded before.
        currIndex = 1;
        initData();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        currIndex = 1;
        initData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Asks for the page after the last one loaded. For example, after pages 1 and 2 this
        // becomes 3, and onError brings it back to 2 if that fetch fails.
        currIndex++;
        initData();
    }

    private void initData() {
        // All values are sent as strings, with the page number and the fixed page size of 10
        // turned into text.
        Map<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("access_id", SharePreferenceUtil.getSharedStringData(mcontext, "access_id"));
        paramsMap.put("state", actionStatus);
        paramsMap.put("pageNumber", currIndex + "");
        paramsMap.put("pageSize", "10");
        BaseRequestParams params = new BaseRequestParams(Utils.BaseUrl + "api/shop/comment/getShopComment", mcontext,
                paramsMap);
        // The tab and page asked for; an answer for another is stale and dropped.
        final String state = actionStatus;
        final int page = currIndex;
        XHttpUtils.getInstance().doHttpPost(params, new BaseRequestCallBack() {
            @Override
            public void successEnd(String result) {
                LLog.v("--------------------------------===================================================================");
                // Called before the stale check so that the pull indicator stops even when this
                // answer is thrown away.
                listView.onRefreshComplete();
                // For example, if page 3 was requested and the user then pulled down, currIndex is
                // 1 while page is 3, so the late page-3 rows are not mixed into the fresh list.
                if (!state.equals(actionStatus) || page != currIndex) {
                    return;
                }

                PjiaResultBean bean = Tools.getInstance().getGson().fromJson(result, PjiaResultBean.class);
                // The shop totals are refreshed with every accepted page. The service and food
                // scores are shown both as text and on the rating bars.
                tv_zti.setText(bean.getResult().getShopStar().getAllStar() + "");
                tv_fwzliang.setText(bean.getResult().getShopStar().getServiceStar() + "");
                tv_spzliang.setText(bean.getResult().getShopStar().getFoodStar() + "");

                rb_fwzliang.setRating(bean.getResult().getShopStar().getServiceStar());
                rb_spzliang.setRating(bean.getResult().getShopStar().getFoodStar());

                // Past the stale check, currIndex equals the requested page, so page 1 replaces
                // the whole list and any later page is added after the rows already shown.
                if (1 == currIndex) {
                    dataList.clear();
                    LLog.v("--aaaaaaaaaaaa===================================================================");
                }
                dataList.addAll(bean.getResult().getCommentList());
                LLog.v("--bbbbbbbbbbbbbbbbbb===================================================================" + bean.getResult().getCommentList().size());
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                // The pull ends, and a failed next page is asked for again on the next pull-up.
                listView.onRefreshComplete();
                if (currIndex > 1) {
                    currIndex--;
                }
            }
        });

    }

    /**
     * Draws one comment per row from dataList. Since it is an inner class, it reads the activity's
     * current actionStatus and starts activities from mcontext.
     */
    class MAdapter extends BaseAdapter {
        private Context context;

        public MAdapter(Context context) {
            this.context = context;
            mInflater = LayoutInflater.from(context);
        }

        private LayoutInflater mInflater;

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call and convertView is not used, so visibility
            // changes made here for one row never carry over to another.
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

            LLog.v("---222222222=========================================");

            // 设置图片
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
            // On the first tab, the button opens the reply screen with this comment's uid. On the
            // second, the button is hidden and the stored reply text is shown in its place.
            if (actionStatus.equals("0")) {
                tv_bottom2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent minetnt = new Intent(mcontext, PingJiaReplyActivity.class);
                        minetnt.putExtra("commentUid", dataList.get(position).getUid());
                        startActivity(minetnt);
                    }
                });
            } else {
                
                tv_bottom2.setVisibility(View.GONE);
                
                tv_sjiahfu.setVisibility(View.VISIBLE);
                tv_sjiacontent.setVisibility(View.VISIBLE);
                tv_sjiacontent.setText(dataList.get(position).getReply());
            }
            // Either photo opens the pager with every image of the comment as full URLs, starting
            // at the tapped one. For example, with 3 images, tapping the second sends a 3-URL
            // array and currentpage 1.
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
            // The position itself serves as the id, so ids follow the list order rather than the
            // comment.
            return position;
        }
    }

}
