/*
 * Lists the foods in one food type and splits them by mystate into on-sale (1) and off-shelf (0)
 * tabs. initData posts getMyFoodList with the type uid and mystate, replaces prdList and refreshes
 * MAdapter. It runs on every onResume, on a tab switch and on either pull gesture. Each row
 * expands into a menu: edit opens AddGoodsActivity with the food's uid, delete asks first and then
 * calls onClickDel, and the shelf button calls onClickXjia. Delete and shelf changes drop the row
 * locally on success instead of reloading. The left title text renames the type through
 * CommonInputActivity with request code 7, then posts saveFoodType.
 */
package com.dalvirex.paotuiseller.shopManager;

import android.app.Activity;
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
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dalvirex.base.BaseActivity;
import com.dalvirex.base.BaseRequestCallBack;
import com.dalvirex.base.BaseRequestParams;
import com.dalvirex.base.XHttpUtils;
import com.dalvirex.paotuiseller.R;
import com.dalvirex.paotuiseller.bean.ShangpinListBean;
import com.dalvirex.paotuiseller.center.CommonInputActivity;
import com.dalvirex.ui.WinDia;
import com.dalvirex.ui.WinToast;
import com.dalvirex.utils.SharePreferenceUtil;
import com.dalvirex.utils.Tools;
import com.dalvirex.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class GoodsTypeListActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView> {
	@ViewInject(R.id.view_mid)
	public View view_mid;
	@ViewInject(R.id.view_left)
	public View view_left;
	@ViewInject(R.id.listView)
	public PullToRefreshListView listView;
	@ViewInject(R.id.tv_common_title)
	public TextView tv_common_title;
	@ViewInject(R.id.tv_left)
	public TextView tv_left;
	@ViewInject(R.id.tv_paiming1)
	public TextView tv_paiming1;
	@ViewInject(R.id.tv_paiming2)
	public TextView tv_paiming2;

	private MAdapter adapter;
	private View view;
	private int currIndex = 1;
	private List list = new ArrayList();
	private List<ShangpinListBean.ShangpinResult> prdList = new ArrayList<>();
	/**
	 * mystate also picks the label of each row's shelf button in getView.
	 */
	private int mystate = 1;//商品状态 1销售中 0下架
	private String caipinUid;
	private String caipinname;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.goodstypelist_activity);
		caipinname = getIntent().getStringExtra("caipinname");
		caipinUid = getIntent().getStringExtra("caipinUid");
		setTitleWithBack(caipinname);
		adapter = new MAdapter(this);
		listView.setAdapter(adapter);
		// BOTH enables pull-down and pull-up; the two callbacks below both end in initData.
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.setOnRefreshListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading on every resume covers the first display and the return from AddGoodsActivity
		// after an add or edit.
		initData();
	}

	@Event(value = R.id.tv_left, type = View.OnClickListener.class)
	private void onleftClick(View view) {
		Intent intent_input = new Intent(mcontext, CommonInputActivity.class);
		intent_input.putExtra("type", 7);
		intent_input.putExtra("name", caipinname);
		// Request code 7 is the one onActivityResult checks before renaming.
		startActivityForResult(intent_input, 7);
	}

	/**
	 * The tab is recoloured and its indicator moved every time, but data is reloaded only when
	 * mystate actually changes, so tapping the active tab does not refetch.
	 */
	@Event(value = R.id.tv_paiming1, type = View.OnClickListener.class)
	private void onPaiming1Click(View view) {
		tv_paiming1.setTextColor(getResources().getColor(R.color.allcolor));
		view_left.setVisibility(View.VISIBLE);
		tv_paiming2.setTextColor(getResources().getColor(R.color.text_black2));
		view_mid.setVisibility(View.INVISIBLE);
		if (1 != mystate) {
			mystate = 1;
			initData();
		}
	}

	@Event(value = R.id.tv_paiming2, type = View.OnClickListener.class)
	private void onPaiming2Click(View view) {
		tv_paiming2.setTextColor(getResources().getColor(R.color.allcolor));
		view_mid.setVisibility(View.VISIBLE);
		tv_paiming1.setTextColor(getResources().getColor(R.color.text_black2));
		view_left.setVisibility(View.INVISIBLE);
		if (0 != mystate) {
			mystate = 0;
			initData();
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The result intent must carry "et1Str", which reads as a null Bundle otherwise. The title
		// is updated before the server confirms the rename and is not reverted on error.
		if (resultCode == Activity.RESULT_OK && requestCode == 7) {
			tv_common_title.setText(data.getExtras().getString("et1Str"));
			Map<String, Object> paramsMap = new HashMap<String, Object>();
			paramsMap.put("access_id", SharePreferenceUtil.getSharedStringData(mcontext, "access_id"));
			paramsMap.put("name", data.getExtras().getString("et1Str"));
			paramsMap.put("foodTypeUid", caipinUid);
			BaseRequestParams params = new BaseRequestParams(Utils.BaseUrl + "api/shop/foodType/saveFoodType", mcontext,
					paramsMap);
			XHttpUtils.getInstance().doHttpPost(params, new BaseRequestCallBack() {
				@Override
				public void successEnd(String result) {
					WinToast.toast(Utils.context, "成功");
				}

				@Override
				public void onError(Throwable ex, boolean isOnCallback) {
					super.onError(ex, isOnCallback);
				}
			});
		}
	}

	private void initData() {
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("access_id", SharePreferenceUtil.getSharedStringData(mcontext, "access_id"));
		paramsMap.put("foodType", caipinUid);
		paramsMap.put("state", mystate + "");
		BaseRequestParams params = new BaseRequestParams(Utils.BaseUrl + "api/shop/food/getMyFoodList", mcontext,
				paramsMap);
		onLoading();
		XHttpUtils.getInstance().doHttpPost(params, new BaseRequestCallBack() {
			@Override
			public void successEnd(String result) {
				// The pull indicator is cleared before parsing. The response then replaces prdList
				// as a whole, for pull-up as well as pull-down. A null result list makes addAll
				// throw.
				listView.onRefreshComplete();
				ShangpinListBean bean = Tools.getInstance().getGson().fromJson(result, ShangpinListBean.class);
				prdList.clear();
				prdList.addAll(bean.getResult());
				adapter.notifyDataSetChanged();
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				super.onError(ex, isOnCallback);
				listView.onRefreshComplete();
			}
		});
	}

	/**
	 * pos is the row index captured when the row view was built. Removing by that index on success
	 * relies on prdList not having been reloaded while the request ran; otherwise a different row
	 * may be removed or the index may be out of range.
	 */
	public void onClickDel(final int pos) {
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("access_id", SharePreferenceUtil.getSharedStringData(mcontext, "access_id"));
		paramsMap.put("foodUid", prdList.get(pos).getUid());
		BaseRequestParams params = new BaseRequestParams(Utils.BaseUrl + "api/shop/food/deleteFood", mcontext,
				paramsMap);
		onLoading();
		XHttpUtils.getInstance().doHttpPost(params, new BaseRequestCallBack() {
			@Override
			public void successEnd(String result) {
				onLoadComplete();
				prdList.remove(pos);
				adapter.notifyDataSetChanged();
				WinToast.toast(Utils.context, "成功");
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				onLoadComplete();
				super.onError(ex, isOnCallback);
			}
		});
	}

	/**
	 * Only the food uid is sent, with no target state. On success the row is dropped from the
	 * current tab's list, the same way delete drops it.
	 */
	public void onClickXjia(final int pos) {
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("access_id", SharePreferenceUtil.getSharedStringData(mcontext, "access_id"));
		paramsMap.put("foodUid", prdList.get(pos).getUid());
		BaseRequestParams params = new BaseRequestParams(Utils.BaseUrl + "api/shop/food/upDownFood", mcontext,
				paramsMap);
		onLoading();
		XHttpUtils.getInstance().doHttpPost(params, new BaseRequestCallBack() {
			@Override
			public void successEnd(String result) {
				onLoadComplete();
				prdList.remove(pos);
				adapter.notifyDataSetChanged();
				WinToast.toast(Utils.context, "成功");
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				onLoadComplete();
				super.onError(ex, isOnCallback);
			}
		});
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Pull-down resets currIndex to 1 and pull-up increments it. Both then reload through
		// initData, which sends type and state only.
		currIndex = 1;
		initData();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		currIndex++;
		initData();
	}

	class MAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		private Context context;

		public MAdapter(Context context) {
			this.context = context;
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return prdList.size();
		}

		@Override
		public Object getItem(int position) {
			return prdList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A new row is inflated on every call and convertView is ignored. An expanded menu is
			// therefore not kept once the row is rebuilt; it returns to the layout's default
			// visibility.
			View view = mInflater.inflate(R.layout.goodstypelist_activity_item, null);
			TextView goodsName = (TextView) view.findViewById(R.id.goodsName);
			TextView tv_price = (TextView) view.findViewById(R.id.tv_price);
			TextView tv_bji = (TextView) view.findViewById(R.id.tv_bji);
			TextView tv_xjia = (TextView) view.findViewById(R.id.tv_xjia);
			TextView tv_del = (TextView) view.findViewById(R.id.tv_del);
			ImageView iv_good = (ImageView) view.findViewById(R.id.iv_good);
			final ImageView iv_array = (ImageView) view.findViewById(R.id.iv_array);
			goodsName.setText(GoodsTypeListActivity.this.prdList.get(position).getFoodName());
			tv_price.setText("￥" + GoodsTypeListActivity.this.prdList.get(position).getPrice());
			x.image().bind(iv_good,
					Utils.BaseImgUrl + GoodsTypeListActivity.this.prdList.get(position).getFoodImg(),
					GoodsTypeListActivity.this.imageOptionsinside);
			// The shelf button offers "下架" on the on-sale tab and "上架" on the off-shelf tab.
			if (GoodsTypeListActivity.this.mystate == 1) {
				tv_xjia.setText("下架");
			} else {
				tv_xjia.setText("上架");
			}

			final LinearLayout listMenu = (LinearLayout) view.findViewById(R.id.listMenu);
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Tapping a row toggles its menu and flips the arrow icon to match.
					if (listMenu.getVisibility() == View.GONE) {
						listMenu.setVisibility(View.VISIBLE);
						iv_array.setImageResource(R.drawable.icon_up);
					} else {
						listMenu.setVisibility(View.GONE);
						iv_array.setImageResource(R.drawable.icon_down);
					}
				}
			});

			tv_bji.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mcontext, AddGoodsActivity.class);
					intent.putExtra("caipinUid", caipinUid);
					intent.putExtra("title", "编辑新商品");
					// Passing foodUid puts AddGoodsActivity into edit mode.
					intent.putExtra("foodUid", prdList.get(position).getUid());
					startActivity(intent);
				}
			});

			tv_del.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The left button only closes the dialog; the right one starts the delete for
					// this row.
					WinDia.showCommenDialog(mcontext, "您确定删除吗？", null, "取消", "确定", new WinDia.OnCommonDiaClick() {
						@Override
						public void onleftClick() {

						}

						@Override
						public void onRightClick() {
							GoodsTypeListActivity.this.onClickDel(position);
						}
					}, false);
				}
			});
			tv_xjia.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Unlike delete, the shelf change starts at once without a confirmation
					// dialog.
					GoodsTypeListActivity.this.onClickXjia(position);
				}
			});
			return view;
		}
	}

	/**
	 * A list set to null through setList is replaced with a new empty list on the next read.
	 */
	public List getList() {
		if (list == null) {
			list = new ArrayList();
		}
		return list;
	}

	public void setList(List list) {
		this.list = list;
	}

	@Event(value = R.id.bt_addshangpin, type = View.OnClickListener.class)
	private void onAddNewGoodsClick(View view) {
		// No foodUid is passed, so AddGoodsActivity opens in add mode for this food type.
		Intent intent = new Intent(mcontext, AddGoodsActivity.class);
		intent.putExtra("caipinUid", caipinUid);
		intent.putExtra("title", "添加新商品");
		startActivity(intent);
	}

}
