/*
 * Shows and edits a seller's promotions in two list views of tiered threshold rows: one for
 * entries of activityType 2 and one for type 3. A text view holds any other entry, such as the
 * joined platform activity. initData fetches all entries with an HTTP POST, rebuilds the row lists
 * and NewActivity lists, sets buycount and zengcount, then refreshes both adapters and recomputes
 * the list heights. Adding or editing a row opens EditActivity with request code 6, and a
 * RESULT_OK return triggers a full reload. Deleting a row re-posts the whole remaining tier set
 * and reloads on success. Each adapter holds the same list object as listDia or listZengDia, so
 * every reload must clear those lists first or the rows are appended a second time.
 */
package com.dalvirex.paotuiseller.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvirex.base.BaseActivity;
import com.dalvirex.base.BaseRequestCallBack;
import com.dalvirex.base.XHttpUtils;
import com.dalvirex.paotuiseller.R;
import com.dalvirex.paotuiseller.bean.ActivityListBean;
import com.dalvirex.paotuiseller.bean.NewActivity;
import com.dalvirex.ui.ActivityItem;
import com.dalvirex.ui.DiaItem;
import com.dalvirex.ui.WinDia;
import com.dalvirex.ui.WinToast;
import com.dalvirex.utils.MyLayoutManager;
import com.dalvirex.utils.SharePreferenceUtil;
import com.dalvirex.utils.Tools;
import com.dalvirex.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class ActivitiesListActivity extends BaseActivity {
    /**
     * Displays the rows of listDia, built from activityType 2 entries. Its height is set by hand
     * after every reload.
     */
    @ViewInject(R.id.listView_buyjian)
    private ListView list_buy;
    /**
     * Displays the rows of listZengDia, built from activityType 3 entries. Its height is set by
     * hand in the same way.
     */
    @ViewInject(R.id.listView_buyzeng)
    private ListView list_zeng;
    /**
     * Shows the name and cutAmount1 of the last entry whose type is neither 2 nor 3, or the name
     * chosen through firstJian.
     */
    @ViewInject(R.id.tv_activity)
    private TextView tv_activity;
    private int currIndex = 1;
    /**
     * Replaced by each entry whose type is neither 2 nor 3. Only its name and cutAmount1 are
     * filled.
     */
    private NewActivity platformActivity = new NewActivity();
    /**
     * One NewActivity per type 2 entry, handed whole to EditActivity as the "list" extra. The cast
     * to Serializable holds because the field is an ArrayList.
     */
    private List<NewActivity> manjianList = new ArrayList<NewActivity>();
    /**
     * One NewActivity per type 3 entry, passed to EditActivity in the same way for the add and
     * edit paths.
     */
    private List<NewActivity> manzengList = new ArrayList<NewActivity>();
    private NewActivity activity = null;
    /**
     * The same list object that activitybuyAdapter stores in its list field, so clearing either
     * one clears both. initData only appends to it.
     */
    private List<ActivityItem> listDia = new ArrayList<ActivityItem>();
    /**
     * The same list object as activityzengAdapter.list, with the same clearing rule as listDia.
     */
    private List<ActivityItem> listZengDia = new ArrayList<ActivityItem>();
    private RecyclerView recyclerView;
    private MyLayoutManager manager;

    private ItemTouchHelper mItemTouchHelper;
    public ActivityAdapter activitybuyAdapter;
    public ActivityZengAdapter activityzengAdapter;

    /**
     * Index of the highest limit/cut pair present in the last type 2 entry read, from 0 to 3.
     * Adding is refused at 3, and the edit path sends this value as the "count" extra.
     */
    private int buycount;
    /**
     * Index of the highest limit/zeng pair present in the last type 3 entry read, from 0 to 3. It
     * gates addManZeng and is sent as "count" when editing.
     */
    private int zengcount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setup_activity);
        setTitleWithBack("设置活动");
        initView();
        // Both counts are reset again inside the initData callback before the response is parsed.
        buycount = 0;
        zengcount = 0;
    }

    /**
     * Binds both adapters while their lists are still empty, so this first height pass measures no
     * rows. The real heights are set at the end of the initData callback.
     */
    private void initView() {
        activitybuyAdapter = new ActivityAdapter(listDia);
        activityzengAdapter = new ActivityZengAdapter(getApplicationContext(), listZengDia);

        list_buy.setAdapter(activitybuyAdapter);
        list_zeng.setAdapter(activityzengAdapter);
        setListViewHeightBasedOnChildren(list_buy);
        setListViewHeightBasedOnChildren(list_zeng);
        initData();
    }

    @Event(R.id.addmanjian)
    private void addManjian(View view) {
        if (buycount < 3) {
            Intent intent = new Intent(this, EditActivity.class);
            intent.putExtra("title", "满减活动");
            intent.putExtra("count", buycount + "");
            intent.putExtra("type", "0");
            intent.putExtra("editlist", "");
            intent.putExtra("editlist1", "");
            intent.putExtra("list", (Serializable) manjianList);
            startActivityForResult(intent, 6);
        } else {
            WinToast.toast(Utils.context, "亲，最多只能添加3个活动");
        }

    }

    @Event(R.id.addmanzeng)
    private void addManZeng(View view) {
        if (zengcount < 3) {
            Intent intent = new Intent(this, EditActivity.class);
            intent.putExtra("title", "满赠活动");
            intent.putExtra("count", zengcount + "");
            intent.putExtra("type", "1");
            intent.putExtra("editlist", "");
            intent.putExtra("editlist1", "");
            intent.putExtra("list", (Serializable) manzengList);
            startActivityForResult(intent, 6);
        } else {
            WinToast.toast(Utils.context, "亲，最多只能添加3个活动");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 6) {
                manjianList.clear();
                manzengList.clear();
                activitybuyAdapter.list.clear();
                activityzengAdapter.list.clear();
                initData();
            }
        }
    }

    /**
     * Sizes a ListView so that all rows show at once, by measuring every row view and adding the
     * dividers between them. Example: three rows measuring 60 px each with a 2 px divider give 180
     * + 2 * 2 = 184 px. With no rows the sum is 0 and the divider term is multiplied by -1.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }

        int totalHeight = 0;
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
            // A fresh row view is built for each position, because convertView is passed as null,
            // so every call inflates every row.
            View listItem = listAdapter.getView(i, null, listView);
            // Zero for both specs equals MeasureSpec.UNSPECIFIED with size 0, so each row reports
            // its natural height, unconstrained by the list's width or height.
            listItem.measure(0, 0); // 计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }

        // Relies on the ListView already having layout params, which holds once it sits in an
        // inflated layout.
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight
                + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        // listView.getDividerHeight()获取子项间分隔符占用的高度
        // params.height最后得到整个ListView完整显示需要的高度
        listView.setLayoutParams(params);

    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Event(R.id.tv_buyfirst)
    private void firstJian(View view) {
        RequestParams params = new RequestParams(Utils.BaseUrl + "api/shop/activity/getUseFullActivities");
        params.addBodyParameter("access_id", SharePreferenceUtil.getSharedStringData(mcontext, "access_id"));
        params.addBodyParameter("activityType", "1");
        XHttpUtils.getInstance().doHttpPost(params, new BaseRequestCallBack() {

            @Override
            public void successEnd(String result) {
                ActivityListBean bean = Tools.getInstance().getGson().fromJson(result, ActivityListBean.class);
                // Final so the dialog listener can look up the picked item by pos. Its order
                // matches bean.getResult(), so pos indexes both lists alike.
                final List<DiaItem> activityChoices = new ArrayList<>();
                for (int i = 0; i < bean.getResult().size(); i++) {
                    DiaItem item = new DiaItem();
                    item.setDiaName(bean.getResult().get(i).getName());
                    item.setDiaId(bean.getResult().get(i).getUid());
                    activityChoices.add(item);
                }
                WinDia.showCommenDialog(mcontext, "选择优惠活动", activityChoices,new WinDia.OnListDiaClick() {

                        @Override
                        public void onItemClick(final int pos) {
                            Log.e("onItemClick", "--pos---" + pos);
                            RequestParams params = new RequestParams(Utils.BaseUrl + "api/shop/activity/joinActivity");
                            params.addBodyParameter("access_id", SharePreferenceUtil.getSharedStringData(mcontext, "access_id"));
                            params.addBodyParameter("activityUid", activityChoices.get(pos).getDiaId());
                            XHttpUtils.getInstance().doHttpPost(params, new BaseRequestCallBack() {

                                @Override
                                public void successEnd(String result) {
                                    // Shows only the chosen name, whereas initData also appends
                                    // cutAmount1 to this text.
                                    tv_activity.setText(activityChoices.get(pos).getDiaName());
                                }
                            });
                        }
                    });
            }
        });
    }

    /**
     * Only the NewActivity lists are cleared here. Callers must clear listDia and listZengDia
     * first, through the adapters' list fields, because the loop below only appends rows. Each
     * call replaces buycount and zengcount, and for other types also platformActivity and the
     * tv_activity text.
     */
    private void initData() {
        manjianList.clear();
        manzengList.clear();
        RequestParams params = new RequestParams(Utils.BaseUrl + "api/shop/activity/getMyActivities");
        params.addBodyParameter("access_id", SharePreferenceUtil.getSharedStringData(mcontext, "access_id"));
        XHttpUtils.getInstance().doHttpPost(params, new BaseRequestCallBack() {

            @Override
            public void successEnd(String result) {
                onLoadComplete();
                Log.e("---activity----", result);
                try {
                    // Reset before parsing, so a response with no type 2 or 3 entries, or one that
                    // fails to parse, leaves both counts at 0 and allows adding again.
                    buycount = 0;
                    zengcount = 0;
                    JSONObject object = new JSONObject(result);
                    JSONArray activityArray = object.getJSONArray("result");
                    // With an empty result array, both counts stay 0.
                    if (activityArray.length() > 0) {

                        try {
                            // Declared outside the loop, so an entry without activityType is
                            // classified by the previous entry's type. If the first entry lacks
                            // it, the value 0 sends it to the last branch.
                            int mytype = 0;

                            for (int i = 0; i < activityArray.length(); i++) {
                                if (activityArray.getJSONObject(i).has("activityType")) {
                                    mytype = activityArray.getJSONObject(i).getInt("activityType");
                                }
                                // A type 2 entry becomes one NewActivity plus one row per tier in
                                // listDia.
                                if (mytype == 2) {
                                    NewActivity activity = new NewActivity();
                                    if (activityArray.getJSONObject(i).has("activityType")) {
                                        activity.setActivityType(activityArray.getJSONObject(i).getInt("activityType"));
                                        // Each type 2 entry restarts the count, so with several
                                        // such entries only the last one decides buycount.
                                        buycount = 0;
                                    }
                                    if (activityArray.getJSONObject(i).has("limitAmount1") && activityArray.getJSONObject(i).has("cutAmount1")) {
                                        activity.setCutAmount1(activityArray.getJSONObject(i).getInt("cutAmount1"));
                                        activity.setLimitAmount1(activityArray.getJSONObject(i).getInt("limitAmount1"));
                                        // The pair checks run in order and the last one found
                                        // wins. For example, pairs 1 and 3 present give buycount
                                        // 3, and pair 2 alone gives 2.
                                        buycount = 1;
                                    }
                                    if (activityArray.getJSONObject(i).has("limitAmount2") && activityArray.getJSONObject(i).has("cutAmount2")) {
                                        activity.setCutAmount2(activityArray.getJSONObject(i).getInt("cutAmount2"));
                                        activity.setLimitAmount2(activityArray.getJSONObject(i).getInt("limitAmount2"));
                                        buycount = 2;
                                    }
                                    if (activityArray.getJSONObject(i).has("limitAmount3") && activityArray.getJSONObject(i).has("cutAmount3")) {
                                        activity.setCutAmount3(activityArray.getJSONObject(i).getInt("cutAmount3"));
                                        activity.setLimitAmount3(activityArray.getJSONObject(i).getInt("limitAmount3"));
                                        buycount = 3;
                                    }
                                    manjianList.add(activity);
                                    // The rows follow the highest pair present and always start
                                    // from tier 1. An entry with pair 3 but no pair 1 still yields
                                    // three rows, and the missing tiers show whatever the unset
                                    // NewActivity getters return.
                                    if (activityArray.getJSONObject(i).has("limitAmount3") && activityArray.getJSONObject(i).has("cutAmount3")) {
                                        ActivityItem item1 = new ActivityItem();
                                        // The numbers are turned into strings with + "" because
                                        // each row stores its limit and amount as text.
                                        item1.setLimit(activity.getLimitAmount1() + "");
                                        item1.setAmount(activity.getCutAmount1() + "");
                                        listDia.add(item1);
                                        ActivityItem item2 = new ActivityItem();
                                        item2.setLimit(activity.getLimitAmount2() + "");
                                        item2.setAmount(activity.getCutAmount2() + "");
                                        listDia.add(item2);
                                        ActivityItem item3 = new ActivityItem();
                                        item3.setLimit(activity.getLimitAmount3() + "");
                                        item3.setAmount(activity.getCutAmount3() + "");
                                        listDia.add(item3);
                                    } else if (activityArray.getJSONObject(i).has("limitAmount2") && activityArray.getJSONObject(i).has("cutAmount2")) {
                                        ActivityItem item1 = new ActivityItem();
                                        item1.setLimit(activity.getLimitAmount1() + "");
                                        item1.setAmount(activity.getCutAmount1() + "");
                                        listDia.add(item1);
                                        ActivityItem item2 = new ActivityItem();
                                        item2.setLimit(activity.getLimitAmount2() + "");
                                        item2.setAmount(activity.getCutAmount2() + "");
                                        listDia.add(item2);
                                    } else if (activityArray.getJSONObject(i).has("limitAmount1") && activityArray.getJSONObject(i).has("cutAmount1")) {
                                        ActivityItem item1 = new ActivityItem();
                                        item1.setLimit(activity.getLimitAmount1() + "");
                                        item1.setAmount(activity.getCutAmount1() + "");
                                        listDia.add(item1);
                                    }
                                } else if (mytype == 3) {
                                    // A type 3 entry follows the type 2 path, but reads zeng1 to
                                    // zeng3 as strings where type 2 reads cutAmount ints.
                                    NewActivity zengactivity = new NewActivity();
                                    if (activityArray.getJSONObject(i).has("activityType")) {
                                        zengactivity.setActivityType(activityArray.getJSONObject(i).getInt("activityType"));
                                        // Each type 3 entry restarts zengcount, so only the last
                                        // such entry decides it.
                                        zengcount = 0;
                                    }
                                    if (activityArray.getJSONObject(i).has("limitAmount1") && activityArray.getJSONObject(i).has("zeng1")) {
                                        zengactivity.setLimitAmount1(activityArray.getJSONObject(i).getInt("limitAmount1"));
                                        zengactivity.setZeng1(activityArray.getJSONObject(i).getString("zeng1"));
                                        // As with buycount, the last pair found wins: pairs 1 and
                                        // 2 present give zengcount 2.
                                        zengcount = 1;
                                    }
                                    if (activityArray.getJSONObject(i).has("limitAmount2") && activityArray.getJSONObject(i).has("zeng2")) {
                                        zengactivity.setLimitAmount2(activityArray.getJSONObject(i).getInt("limitAmount2"));
                                        zengactivity.setZeng2(activityArray.getJSONObject(i).getString("zeng2"));
                                        zengcount = 2;
                                    }
                                    if (activityArray.getJSONObject(i).has("limitAmount3") && activityArray.getJSONObject(i).has("zeng3")) {
                                        zengactivity.setLimitAmount3(activityArray.getJSONObject(i).getInt("limitAmount3"));
                                        zengactivity.setZeng3(activityArray.getJSONObject(i).getString("zeng3"));
                                        zengcount = 3;
                                    }
                                    manzengList.add(zengactivity);
                                    // Rows are chosen by the highest pair present and always start
                                    // from tier 1, as in the type 2 branch.
                                    if (activityArray.getJSONObject(i).has("limitAmount3") && activityArray.getJSONObject(i).has("zeng3")) {
                                        ActivityItem zengitem1 = new ActivityItem();
                                        zengitem1.setLimit(zengactivity.getLimitAmount1() + "");
                                        zengitem1.setAmount(zengactivity.getZeng1());
                                        listZengDia.add(zengitem1);
                                        ActivityItem zengitem2 = new ActivityItem();
                                        zengitem2.setLimit(zengactivity.getLimitAmount2() + "");
                                        zengitem2.setAmount(zengactivity.getZeng2());
                                        listZengDia.add(zengitem2);
                                        ActivityItem zengitem3 = new ActivityItem();
                                        zengitem3.setLimit(zengactivity.getLimitAmount3() + "");
                                        zengitem3.setAmount(zengactivity.getZeng3());
                                        listZengDia.add(zengitem3);
                                    } else if (activityArray.getJSONObject(i).has("limitAmount2") && activityArray.getJSONObject(i).has("zeng2")) {
                                        ActivityItem zengitem1 = new ActivityItem();
                                        zengitem1.setLimit(zengactivity.getLimitAmount1() + "");
                                        zengitem1.setAmount(zengactivity.getZeng1());
                                        listZengDia.add(zengitem1);
                                        ActivityItem zengitem2 = new ActivityItem();
                                        zengitem2.setLimit(zengactivity.getLimitAmount2() + "");
                                        zengitem2.setAmount(zengactivity.getZeng2());
                                        listZengDia.add(zengitem2);
                                    } else if (activityArray.getJSONObject(i).has("limitAmount1") && activityArray.getJSONObject(i).has("zeng1")) {
                                        ActivityItem zengitem1 = new ActivityItem();
                                        zengitem1.setLimit(zengactivity.getLimitAmount1() + "");
                                        zengitem1.setAmount(zengactivity.getZeng1());
                                        listZengDia.add(zengitem1);
                                    }
                                } else {
                                    // Any other type, including the 0 taken by a leading entry
                                    // without activityType, is treated as the single platform
                                    // activity. A later one overwrites an earlier one, both in
                                    // platformActivity and in tv_activity.
                                    NewActivity activity = new NewActivity();
                                    if (activityArray.getJSONObject(i).has("cutAmount1")) {
                                        activity.setCutAmount1(activityArray.getJSONObject(i).getInt("cutAmount1"));
                                    }
                                    if(activityArray.getJSONObject(i).has("name")){
                                        activity.setName(activityArray.getJSONObject(i).getString("name"));
                                    }
                                    platformActivity = activity;
                                    // The text is the name followed directly by cutAmount1. A
                                    // missing name becomes an empty prefix, and a missing
                                    // cutAmount1 adds nothing; for example, name "X" with
                                    // cutAmount1 5 gives "X5".
                                    tv_activity.setText((platformActivity.getName() == null ? "" : platformActivity.getName())
                                            + (activityArray.getJSONObject(i).has("cutAmount1") ? platformActivity.getCutAmount1() + "" : ""));
                                }
                            }
                        } catch (Exception e) {
                            // A failure here stops the loop but keeps the rows, list entries and
                            // counts gathered up to that entry.
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    // Covers a body that is not JSON or has no result array. The counts are
                    // already 0 then, because they are reset before parsing.
                    e.printStackTrace();
                }
                // The adapters are notified after the whole array has been read, also when it is
                // empty or a parse error (only printed) stopped the reading.
                activityzengAdapter.notifyDataSetChanged();
                // Both heights are recomputed after the notify calls, because a height set by
                // setListViewHeightBasedOnChildren does not follow row changes on its own.
                activitybuyAdapter.notifyDataSetChanged();
                setListViewHeightBasedOnChildren(list_buy);
                setListViewHeightBasedOnChildren(list_zeng);
            }
        });

    }

    /**
     * Adapter for the type 3 rows, each with a delete icon and an edit icon. Deleting a row
     * rebuilds the whole tier set without that row and saves it with one call, instead of removing
     * a single tier.
     */
    class ActivityZengAdapter extends BaseAdapter {

        private Context cxt;
        /**
         * The same object as listZengDia, so onActivityResult and the delete callbacks clear it
         * through this field.
         */
        public List<ActivityItem> list;

        public ActivityZengAdapter(Context cxt, List<ActivityItem> list) {
            super();
            this.cxt = cxt;
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Slots filled by initMyDate and then shifted on each delete click. Every delete branch
         * blanks the slots past the remaining rows, so values left over from an earlier click are
         * never sent.
         */
        private String limit1, limit2, limit3;
        private String zeng1, zeng2, zeng3;

        /**
         * Copies rows 0 to 2 into the slots in order, stopping at the list size. Any row after the
         * third is ignored.
         */
        public void initMyDate() {
            if (list.size() >= 1) {
                limit1 = list.get(0).getLimit();
                zeng1 = list.get(0).getAmount();
                if (list.size() >= 2) {
                    limit2 = list.get(1).getLimit();
                    zeng2 = list.get(1).getAmount();
                    if (list.size() >= 3) {
                        limit3 = list.get(2).getLimit();
                        zeng3 = list.get(2).getAmount();
                    }
                }
            }

        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            myHolder hold = null;
            if (convertView == null) {
                hold = new myHolder();
                convertView = View.inflate(cxt, R.layout.activity_item, null);
                hold.mTitle = (TextView) convertView.findViewById(R.id.tv_activityname);
                hold.mDel = (ImageView) convertView.findViewById(R.id.iv_delactivity);
                hold.mEdit = (ImageView) convertView.findViewById(R.id.iv_editactivity);
                convertView.setTag(hold);
            } else {
                hold = (myHolder) convertView.getTag();
            }
            hold.mTitle.setText("满" + list.get(position).getLimit() + "赠" + "" + list.get(position).getAmount());
            hold.mDel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Example with rows (10,a), (20,b), (30,c) and position 0: the slots become
                    // 20/b, 30/c and empty, and all six values are posted.
                    initMyDate();
                    if (list.size() == 3) {
                        if (position == 0) {
                            limit1 = limit2;
                            limit2 = limit3;
                            limit3 = "";
                            zeng1 = zeng2;
                            zeng2 = zeng3;
                            zeng3 = "";
                        } else if (position == 1) {
                            limit2 = limit3;
                            limit3 = "";
                            zeng2 = zeng3;
                            zeng3 = "";
                        } else {
                            limit3 = "";
                            zeng3 = "";
                        }
                    } else if (list.size() == 2) {
                        if (position == 0) {
                            limit1 = limit2;
                            zeng1 = zeng2;
                            limit2 = "";
                            zeng2 = "";
                            limit3 = "";
                            zeng3 = "";
                        } else {
                            limit2 = "";
                            zeng2 = "";
                            limit3 = "";
                            zeng3 = "";
                        }
                    } else {
                        // Reached for any list size other than 2 or 3, and blanks all six slots.
                        limit1 = "";
                        zeng1 = "";
                        limit2 = "";
                        zeng2 = "";
                        limit3 = "";
                        zeng3 = "";
                    }
                    // The save call carries all three pairs of the remaining set, with empty
                    // strings marking unused tiers.
                    RequestParams params = new RequestParams(Utils.BaseUrl + "api/shop/activity/saveManZengActivity");
                    params.addBodyParameter("access_id", SharePreferenceUtil.getSharedStringData(mcontext, "access_id"));
                    params.addBodyParameter("limitAmount1", limit1);
                    params.addBodyParameter("zeng1", zeng1);
                    params.addBodyParameter("limitAmount2", limit2);
                    params.addBodyParameter("zeng2", zeng2);
                    params.addBodyParameter("limitAmount3", limit3);
                    params.addBodyParameter("zeng3", zeng3);
                    XHttpUtils.getInstance().doHttpPost(params, new BaseRequestCallBack() {

                        @Override
                        public void successEnd(String result) {
                            onLoadComplete();
                            // Both row lists are cleared before initData so the reload does not
                            // append to the old rows. The type 2 list is rebuilt as well, because
                            // initData rebuilds everything.
                            activityzengAdapter.list.clear();
                            activitybuyAdapter.list.clear();
                            initData();
                        }
                    });
                }
            });
            // Sends the tapped row's limit and amount as editlist and editlist1, together with
            // zengcount and the whole manzengList. It reuses request code 6, so a RESULT_OK return
            // reloads both lists.
            hold.mEdit.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(ActivitiesListActivity.this, EditActivity.class);
                    intent.putExtra("title", "编辑满赠活动");
                    intent.putExtra("count", zengcount + "");
                    intent.putExtra("type", "1");
                    intent.putExtra("list", (Serializable) manzengList);
                    intent.putExtra("editlist", list.get(position).getLimit());
                    intent.putExtra("editlist1", list.get(position).getAmount());
                    startActivityForResult(intent, 6);
                }
            });
            return convertView;
        }

        /**
         * Caches the row's views in the convertView tag so recycled rows skip the findViewById
         * lookups.
         */
        class myHolder {
            TextView mTitle;
            ImageView mEdit, mDel;
        }
    }

    /**
     * Same row layout and delete/edit logic as ActivityZengAdapter, but for listDia, with
     * cutAmount fields, the saveManJianActivity call and type "0".
     */
    class ActivityAdapter extends BaseAdapter {

        /**
         * The same object as listDia, so clearing it through this field empties the activity's
         * list too.
         */
        public List<ActivityItem> list;

        public ActivityAdapter(List<ActivityItem> list) {
            super();
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        /**
         * Slots for up to three limit/amount pairs. They are filled by initMyDate and shifted by
         * the delete click before being posted.
         */
        private String limit1, amount1, limit2, amount2, limit3, amount3;

        /**
         * Copies rows 0 to 2 into the slots in order, stopping at the list size.
         */
        public void initMyDate() {
            if (list.size() >= 1) {
                limit1 = list.get(0).getLimit();
                amount1 = list.get(0).getAmount();
                if (list.size() >= 2) {
                    limit2 = list.get(1).getLimit();
                    amount2 = list.get(1).getAmount();
                    if (list.size() >= 3) {
                        limit3 = list.get(2).getLimit();
                        amount3 = list.get(2).getAmount();
                    }
                }
            }

        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            Holder hold = null;
            if (convertView == null) {
                hold = new Holder();
                convertView = View.inflate(getApplicationContext(), R.layout.activity_item, null);
                hold.mTitle = (TextView) convertView.findViewById(R.id.tv_activityname);
                hold.mDel = (ImageView) convertView.findViewById(R.id.iv_delactivity);
                hold.mEdit = (ImageView) convertView.findViewById(R.id.iv_editactivity);
                convertView.setTag(hold);
            } else {
                hold = (Holder) convertView.getTag();
            }
            hold.mTitle.setText("满" + list.get(position).getLimit() + "减" + "" + list.get(position).getAmount());
            hold.mDel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Example with rows (50,5), (100,12) and position 1: slot 1 keeps 50/5 from
                    // the snapshot, and slots 2 and 3 are sent empty.
                    initMyDate();
                    if (list.size() == 3) {
                        if (position == 0) {
                            limit1 = limit2;
                            limit2 = limit3;
                            amount1 = amount2;
                            amount2 = amount3;
                            limit3 = "";
                            amount3 = "";
                        } else if (position == 1) {
                            limit2 = limit3;
                            amount2 = amount3;
                            limit3 = "";
                            amount3 = "";
                        } else {
                            limit3 = "";
                            amount3 = "";
                        }
                    } else if (list.size() == 2) {
                        if (position == 0) {
                            limit1 = limit2;
                            amount1 = amount2;
                            limit2 = "";
                            amount2 = "";
                            limit3 = "";
                            amount3 = "";
                        } else {
                            limit2 = "";
                            amount2 = "";
                            limit3 = "";
                            amount3 = "";
                        }
                    } else {
                        // Reached for any list size other than 2 or 3, and sends every pair empty.
                        limit1 = "";
                        amount1 = "";
                        limit2 = "";
                        amount2 = "";
                        limit3 = "";
                        amount3 = "";
                    }
                    // Posts the full remaining set of limit/cut pairs. Empty strings mark tiers
                    // that are no longer used.
                    RequestParams params = new RequestParams(Utils.BaseUrl + "api/shop/activity/saveManJianActivity");
                    params.addBodyParameter("access_id", SharePreferenceUtil.getSharedStringData(mcontext, "access_id"));
                    params.addBodyParameter("limitAmount1", limit1);
                    params.addBodyParameter("cutAmount1", amount1);
                    params.addBodyParameter("limitAmount2", limit2);
                    params.addBodyParameter("cutAmount2", amount2);
                    params.addBodyParameter("limitAmount3", limit3);
                    params.addBodyParameter("cutAmount3", amount3);
                    XHttpUtils.getInstance().doHttpPost(params, new BaseRequestCallBack() {
                        @Override
                        public void successEnd(String result) {
                            onLoadComplete();
                            // Clearing both row lists before initData is required, because the
                            // reload only appends rows.
                            activityzengAdapter.list.clear();
                            activitybuyAdapter.list.clear();
                            initData();
                        }
                    });
                }
            });
            hold.mEdit.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Opens the edit screen with the tapped row's values, buycount and the whole
                    // manjianList. Request code 6 makes a RESULT_OK return reload both lists.
                    Intent intent = new Intent(ActivitiesListActivity.this, EditActivity.class);
                    intent.putExtra("title", "编辑满减活动");
                    intent.putExtra("count", buycount + "");
                    intent.putExtra("type", "0");
                    intent.putExtra("list", (Serializable) manjianList);
                    intent.putExtra("editlist", list.get(position).getLimit());
                    intent.putExtra("editlist1", list.get(position).getAmount());
                    startActivityForResult(intent, 6);
                }
            });
            return convertView;
        }

        /**
         * Holds the row's title, edit and delete views, kept in the convertView tag for reuse.
         */
        class Holder {
            TextView mTitle;
            ImageView mEdit, mDel;
        }

    }
}
