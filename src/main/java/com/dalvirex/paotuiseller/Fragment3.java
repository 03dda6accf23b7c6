/*
 * Manages the shop's list of food types in a draggable RecyclerView. initData posts the stored
 * access_id to findMyFoodTypeList and refills prdList, the list the adapter was built around. The
 * adapter calls back into this fragment to start a drag, open a type, delete one or save the
 * order. Adding goes through CommonInputActivity with request code 6, and onActivityResult saves
 * the typed name and reloads the whole list. Each request casts mcontext to MainActivity to show
 * and hide its loading indicator, so the fragment expects that host.
 */
package com.dalvirex.paotuiseller;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dalvirex.RecyclerListAdapter;
import com.dalvirex.base.BaseFragment;
import com.dalvirex.base.BaseRequestCallBack;
import com.dalvirex.base.BaseRequestParams;
import com.dalvirex.base.XHttpUtils;
import com.dalvirex.paotuiseller.bean.CaipinListBean;
import com.dalvirex.paotuiseller.center.CommonInputActivity;
import com.dalvirex.paotuiseller.shopManager.GoodsTypeListActivity;
import com.dalvirex.ui.WinToast;
import com.dalvirex.ui.helper.OnStartDragListener;
import com.dalvirex.ui.helper.SimpleItemTouchHelperCallback;
import com.dalvirex.utils.SharePreferenceUtil;
import com.dalvirex.utils.Tools;
import com.dalvirex.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment3)
public class Fragment3 extends BaseFragment implements PullToRefreshBase.OnRefreshListener2<ListView>, OnStartDragListener {

	private View view;
	public PullToRefreshListView listView;

	/**
	 * Created in onViewCreated around prdList; it holds the edit-mode flag that the edit button
	 * toggles.
	 */
	private RecyclerListAdapter adapter;
	/**
	 * Page counter: starts at 1, is reset to 1 on pull-down and after adding a type, and goes up
	 * by one on each pull-up, so two pull-ups from the start leave it at 3.
	 */
	private int currIndex = 1;
	@ViewInject(R.id.tv_bji)
	private TextView tv_bji;

	/**
	 * Rows for the adapter. The code changes it only in place (clear, addAll, remove) and never
	 * reassigns it, so the adapter keeps seeing the same object.
	 */
	private List<CaipinListBean.CpinResult> prdList = new ArrayList<CaipinListBean.CpinResult>();

	private ItemTouchHelper mItemTouchHelper;

	@Event(value = R.id.tv_bji, type = View.OnClickListener.class)
	private void onBjiClick(View view) {
		// Flips the adapter's edit flag and redraws every row so each row switches mode; the label
		// then reads 完成 (done) while editing and 编辑 (edit) otherwise.
		adapter.setIsBianji(!adapter.isBianji());
		adapter.notifyDataSetChanged();
		if (adapter.isBianji()) {
			//编辑
			tv_bji.setText("完成");
		} else {
			tv_bji.setText("编辑");
		}
	}

	@Event(value = R.id.tv_addnew, type = View.OnClickListener.class)
	private void onAddnewClick(View view) {
		Intent intent_input = new Intent(mcontext, CommonInputActivity.class);
		// Both the type extra and the request code are 6; onActivityResult acts only on request
		// code 6.
		intent_input.putExtra("type", 6);
		startActivityForResult(intent_input, 6);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i("------------", "onA333333333333tyResult");
		super.onActivityResult(requestCode, resultCode, data);

		// Ignores cancelled results and other request codes; the typed name arrives in the et1Str
		// extra.
		if (resultCode == Activity.RESULT_OK && requestCode == 6) {
			String typeName = data.getExtras().getString("et1Str");

			Map<String, Object> paramsMap = new HashMap<String, Object>();
			paramsMap.put("access_id", SharePreferenceUtil.getSharedStringData(mcontext, "access_id"));
			paramsMap.put("name", typeName);

			BaseRequestParams params = new BaseRequestParams(
					Utils.BaseUrl + "api/shop/foodType/saveFoodType", mcontext, paramsMap);

			XHttpUtils.getInstance().doHttpPost(params, new BaseRequestCallBack() {
				@Override
				public void successEnd(String result) {
					WinToast.toast(Utils.context, "成功");
					// Reloads the full list instead of inserting locally, so the new type appears
					// with the uid the server gave it.
					currIndex = 1;
					initData();
				}

				@Override
				public void onError(Throwable ex, boolean isOnCallback) {
					super.onError(ex, isOnCallback);
				}
			});

		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		this.view = view;
		initData();
		// Passing this as the listener routes the adapter's drag, open, delete and sort callbacks
		// to the methods below.
		adapter = new RecyclerListAdapter(getActivity(), prdList, this);

		RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.listView);
		recyclerView.setHasFixedSize(true);
		recyclerView.setAdapter(adapter);
		recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

		// The callback carries out moves through the adapter; attaching the helper to this
		// RecyclerView is what lets onStartDrag begin a drag on one of its rows.
		ItemTouchHelper.Callback callback = new SimpleItemTouchHelperCallback(adapter);

		mItemTouchHelper = new ItemTouchHelper(callback);
		mItemTouchHelper.attachToRecyclerView(recyclerView);
	}

	private void initData() {

		Map<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("access_id", SharePreferenceUtil.getSharedStringData(mcontext, "access_id"));

		BaseRequestParams params = new BaseRequestParams(
				Utils.BaseUrl + "api/shop/foodType/findMyFoodTypeList", mcontext,
				paramsMap);
		// Skips the loading indicator when the fragment has no context; otherwise the host must be
		// MainActivity for this cast to succeed.
		if (mcontext != null) {
			((MainActivity) mcontext).onLoading();
		}
		XHttpUtils.getInstance().doHttpPost(params, new BaseRequestCallBack() {
			@Override
			public void successEnd(String result) {
				if(mcontext!=null){
					((MainActivity)mcontext).onLoadComplete();
				}
				CaipinListBean bean = Tools.getInstance().getGson().fromJson(result, CaipinListBean.class);
				// Clears before adding so a reload replaces rows instead of appending duplicates;
				// for example, 3 old types and 4 returned leave exactly 4.
				prdList.clear();
				prdList.addAll(bean.getResult());
				adapter.notifyDataSetChanged();
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				// Hides the indicator on failure too, so it does not stay on screen after an
				// error.
				if(mcontext!=null){
					((MainActivity)mcontext).onLoadComplete();
				}
				super.onError(ex, isOnCallback);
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
		currIndex = currIndex + 1;
		initData();
	}

	@Override
	public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
		mItemTouchHelper.startDrag(viewHolder);
	}

	@Override
	public void onClickDrag(int pos) {
		// Opens the goods list for the tapped type, passing the uid and name found in prdList at
		// that position.
		Intent intent_input = new Intent(mcontext, GoodsTypeListActivity.class);
		intent_input.putExtra("caipinUid", prdList.get(pos).getUid());
		intent_input.putExtra("caipinname", prdList.get(pos).getName());
		startActivity(intent_input);
	}

	@Override
	public void onClickEdit(int pos) {

	}

	@Override
	public void onClickDel(final int pos) {
		// Sends the tapped type's uid under foodTypeUids, the same key the sort request uses for
		// its comma-joined uid list.
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("access_id", SharePreferenceUtil.getSharedStringData(mcontext, "access_id"));
		paramsMap.put("foodTypeUids", prdList.get(pos).getUid());

		BaseRequestParams params = new BaseRequestParams(
				Utils.BaseUrl + "api/shop/foodType/deleteFoodType", mcontext,
				paramsMap);
		if (mcontext != null) {
			((MainActivity) mcontext).onLoading();
		}
		XHttpUtils.getInstance().doHttpPost(params, new BaseRequestCallBack() {
			@Override
			public void successEnd(String result) {
				if (mcontext != null) {
					((MainActivity) mcontext).onLoadComplete();
				}

				// The row is removed only after the server confirms, using the position captured
				// when delete was tapped.
				prdList.remove(pos);
				adapter.notifyDataSetChanged();

				WinToast.toast(Utils.context, "成功");
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				if (mcontext != null) {
					((MainActivity) mcontext).onLoadComplete();
				}
				super.onError(ex, isOnCallback);
			}
		});

	}

	@Override
	public void onClickpaixu() {

		// Joins the uids in the current list order with commas and no leading comma; for example,
		// uids a, b and c give "a,b,c".
		String uids = "";
		for (int i = 0; i < prdList.size(); i++) {
			if (i == 0) {
				uids = uids + prdList.get(i).getUid();
			} else {
				uids = uids + "," + prdList.get(i).getUid();
			}
		}

		Map<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("access_id", SharePreferenceUtil.getSharedStringData(mcontext, "access_id"));
		paramsMap.put("foodTypeUids", uids);

		BaseRequestParams params = new BaseRequestParams(
				Utils.BaseUrl + "api/shop/foodType/sortFoodType", mcontext,
				paramsMap);
		if (mcontext != null) {
			((MainActivity) mcontext).onLoading();
		}
		XHttpUtils.getInstance().doHttpPost(params, new BaseRequestCallBack() {
			@Override
			public void successEnd(String result) {
				// Success only hides the indicator, because the local order already matches what
				// was sent; nothing is reloaded.
				if (mcontext != null) {
					((MainActivity) mcontext).onLoadComplete();
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				if (mcontext != null) {
					((MainActivity) mcontext).onLoadComplete();
				}
				super.onError(ex, isOnCallback);
			}
		});
	}


}
