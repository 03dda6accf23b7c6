package com.dalvirex.paotuiseller.order;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvirex.base.BaseActivity;
import com.dalvirex.base.BaseRequestCallBack;
import com.dalvirex.base.BaseRequestParams;
import com.dalvirex.base.XHttpUtils;
import com.dalvirex.paotuiseller.R;
import com.dalvirex.paotuiseller.bean.DealdetailBean;
import com.dalvirex.ui.WinToast;
import com.dalvirex.utils.SharePreferenceUtil;
import com.dalvirex.utils.Tools;
import com.dalvirex.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Shows one shop order fetched by orderSn. The bottom buttons' labels, set from the order state,
 * decide which endpoint each click calls.
 */
public class OrderDetailActivity extends BaseActivity {
	@ViewInject(R.id.oderstate)
	private TextView oderstate;
	@ViewInject(R.id.oderaddr)
	private TextView oderaddr;
	@ViewInject(R.id.odercontact)
	private TextView odercontact;
	@ViewInject(R.id.odertime)
	private TextView odertime;
	@ViewInject(R.id.oderphone)
	private TextView oderphone;
	@ViewInject(R.id.tv_dbfei)
	private TextView tv_dbfei;
	@ViewInject(R.id.tv_psfei)
	private TextView tv_psfei;
	@ViewInject(R.id.tv_allmoney)
	private TextView tv_allmoney;
	@ViewInject(R.id.oderaddtime)
	private TextView oderaddtime;
	@ViewInject(R.id.oderbhao)
	private TextView oderbhao;
	@ViewInject(R.id.tv_bottom1)
	private TextView tv_bottom1;
	@ViewInject(R.id.tv_bottom2)
	private TextView tv_bottom2;

	@ViewInject(R.id.lt_bottom1)
	private LinearLayout lt_bottom1;
	@ViewInject(R.id.lt_bottom2)
	private LinearLayout lt_bottom2;
	@ViewInject(R.id.lt_cartitem)
	private LinearLayout lt_cartitem;
	@ViewInject(R.id.rt_bottom)
	private LinearLayout rt_bottom;
	@ViewInject(R.id.orderremark)
	private TextView tv_remark;
	@ViewInject(R.id.oderpstype)
	private TextView oderpstype;
	@ViewInject(R.id.oderpsphone)
	private TextView oderpsphone;
	@ViewInject(R.id.oderpaytype)
	private TextView oderpaytype;

	@ViewInject(R.id.iv_code)
	private ImageView iv_erweima;
	@ViewInject(R.id.linear_rcode)
	private LinearLayout linear_code;

	private String orderSn;
	private int position = 0;
	private String totalmoney;
	private DealdetailBean deatailbean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_detail_activity);
		setTitleWithBack("订单详情");
		orderSn = getIntent().getStringExtra("orderSn");
		// The list index of the order, shown 1-based as "#n". Without the extra it defaults to 0,
		// which shows "#1".
		position = getIntent().getIntExtra("position", 0);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Fetches again every time the screen comes back, so state and buttons are refreshed after
		// returning from another screen.
		getDetailOrder();
	}

	private void getDetailOrder() {
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("access_id",
				SharePreferenceUtil.getSharedStringData(mcontext, "access_id"));
		paramsMap.put("orderSn", orderSn);
		BaseRequestParams params = new BaseRequestParams(Utils.BaseUrl
				+ "api/shop/order/getOrderDetail", mcontext, paramsMap);
		onLoading();
		XHttpUtils.getInstance().doHttpPost(params, new BaseRequestCallBack() {

			@Override
			public void successEnd(String result) {
				onLoadComplete();
				Log.e("==orderdetail==", result);
				deatailbean = Tools.getInstance().getGson()
						.fromJson(result, DealdetailBean.class);
				// Order states arrive as strings. Any code other than 1–8 and 11 leaves the state
				// label and buttons as the layout defines them.
				if (deatailbean.getResult().getShopOrderState().equals("1")) {
					oderstate
							.setText("#" + (position + 1) + "待接单");
				} else if (deatailbean.getResult().getShopOrderState()
						.equals("2")) {
					oderstate.setText("#" + (position + 1) + "已接单");
					//自配送显示配送按钮，平台配送不显示任何按钮
					if (!SharePreferenceUtil.getSharedBooleanData(mcontext,
							"isdeliveryByPlatform")) {
						tv_bottom1.setText("配送");
					} else {
						tv_bottom1.setVisibility(View.GONE);
					}
					lt_bottom2.setVisibility(View.GONE);
				} else if (deatailbean.getResult().getShopOrderState()
						.equals("3")) {
					oderstate.setText("#" + (position + 1) + "拒绝接单");
					lt_bottom1.setVisibility(View.GONE);
					tv_bottom2.setText("删除");
				} else if (deatailbean.getResult().getShopOrderState()
						.equals("4")) {
					oderstate.setText("#" + (position + 1) + "配送接单");
					rt_bottom.setVisibility(View.GONE);
					linear_code.setVisibility(View.VISIBLE);
					x.image().bind(
							iv_erweima,
							Utils.BaseImgUrl
									+ deatailbean.getResult().getQrcodeShop(),
							imageOptions);
				} else if (deatailbean.getResult().getShopOrderState()
						.equals("5")) {
					oderstate.setText("#" + (position + 1) + "拒绝配送");
					rt_bottom.setVisibility(View.GONE);
				} else if (deatailbean.getResult().getShopOrderState()
						.equals("6")) {
					oderstate.setText("#" + (position + 1) + "开始配送");
					//自配送显示确认送达按钮，平台配送不显示任何按钮
					if (!SharePreferenceUtil.getSharedBooleanData(mcontext,
							"isdeliveryByPlatform")) {
						tv_bottom1.setText("确认送达");
						lt_bottom2.setVisibility(View.GONE);
					} else {
						rt_bottom.setVisibility(View.GONE);
					}
				} else if (deatailbean.getResult().getShopOrderState()
						.equals("7")) {
					oderstate.setText("#" + (position + 1) + "已完成");
					tv_bottom1.setText("删除");
					tv_bottom2.setText("查看评价");
				} else if (deatailbean.getResult().getShopOrderState()
						.equals("8")) {
					oderstate.setText("#" + (position + 1) + "客户拒接");
					lt_bottom1.setVisibility(View.GONE);
					tv_bottom2.setText("删除");
				} else if (deatailbean.getResult().getShopOrderState()
						.equals("11")) {
					oderstate.setText("#" + (position + 1) + "催单");
				}
				// "0" means deliver immediately. Any other value must match yyyy-MM-dd HH:mm, and
				// only its HH:mm part is shown, so "... 18:30" shows "18:30". If parsing throws,
				// the field is left blank.
				if (deatailbean.getResult().getHopeArriveTime().equals("0")) {
					odertime.setText("立即配送");
				} else {
					try {
						odertime.setText(Utils.dateToString(
								Utils.stringToDate(deatailbean.getResult()
										.getHopeArriveTime(),
										"yyyy-MM-dd HH:mm"), "HH:mm"));
					} catch (Exception e) {
						odertime.setText("");

					}
				}
				tv_remark.setText("备注：" + deatailbean.getResult().getRemark());
				oderaddr.setText(deatailbean.getResult().getAddress());
				odercontact.setText(deatailbean.getResult().getContact());
				oderphone.setText(deatailbean.getResult().getTelephone());
				// Only pay type "3" sets a text. Other types keep the layout's text.
				if (deatailbean.getResult().getPayType().equals("3"))
					oderpaytype.setText("货到付款");
				oderaddtime.setText("下单时间:"
						+ deatailbean.getResult().getAddTime());
				oderbhao.setText("订单编号:"
						+ deatailbean.getResult().getOrderSn());

				// The delivery man's phone line is filled only when Utils.isStrCanUse accepts the
				// value.
				if (Utils.isStrCanUse(deatailbean.getResult()
						.getDeliveryManPhone()))
					oderpsphone.setText("配送员电话:"
							+ deatailbean.getResult().getDeliveryManPhone());
				// Packing fee: each item's packing price times its packing amount goes through
				// Utils.get2Dec and is added up. For example, price 1.5 with amount 2 adds 3.0.
				double dabaoprice = 0;
				if (deatailbean != null) {
					// Needed because every onResume refills the list. Without it, item rows would
					// pile up on each return.
					lt_cartitem.removeAllViews();
					for (int i = 0; i < deatailbean.getResult()
							.getOrderItemList().size(); i++) {
						double packingAmount = deatailbean.getResult().getOrderItemList()
								.get(i).getPackingAmount();
						dabaoprice += Utils.get2Dec(deatailbean.getResult()
								.getOrderItemList().get(i).getPackingPrice()
								* packingAmount);
						LinearLayout prdview = (LinearLayout) LayoutInflater
								.from(mcontext).inflate(R.layout.oder_item,
										null);
						TextView tv_name = (TextView) prdview
								.findViewById(R.id.tv_name);
						TextView tv_num = (TextView) prdview
								.findViewById(R.id.tv_num);
						TextView tv_price = (TextView) prdview
								.findViewById(R.id.tv_price);
						tv_name.setText(deatailbean.getResult()
								.getOrderItemList().get(i).getFoodName());
						tv_num.setText("x"
								+ deatailbean.getResult().getOrderItemList()
										.get(i).getFoodNum());
						tv_price.setText("￥"
								+ deatailbean.getResult().getOrderItemList()
										.get(i).getFoodPrice());
						lt_cartitem.addView(prdview);
					}
				}
				// The sum is printed as a plain double, such as "￥3.0".
				tv_dbfei.setText("￥" + dabaoprice);
				tv_psfei.setText("￥" + deatailbean.getResult().getDeliveryFee());
				tv_allmoney
						.setText("￥" + deatailbean.getResult().getShopAmount());
				if (!SharePreferenceUtil.getSharedBooleanData(mcontext,
						"isdeliveryByPlatform")) {
					//非平台配送时，该项不显示
					oderpstype.setVisibility(View.INVISIBLE);
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {

				super.onError(ex, isOnCallback);
			}
		});

	}

	/**
	 * Picks the endpoint by matching the button text exactly against the labels set in
	 * getDetailOrder. Any other text, including the layout's own, sends refuseOrder.
	 */
	@Event(type = View.OnClickListener.class, value = { R.id.tv_bottom1 })
	private void onbottom1Click(View view) {
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("access_id",
				SharePreferenceUtil.getSharedStringData(mcontext, "access_id"));
		paramsMap.put("orderSn", orderSn);
		String urlpost = "api/shop/order/refuseOrder";
		if (tv_bottom1.getText().toString().equals("配送")) {
			urlpost = "api/shop/order/deliverByMyself";
		} else if (tv_bottom1.getText().toString().equals("删除")) {
			urlpost = "api/shop/order/deleteOrder";
		} else if (tv_bottom1.getText().toString().equals("确认送达")) {
			urlpost = "api/shop/order/deliverSuccess";
		}

		BaseRequestParams params = new BaseRequestParams(Utils.BaseUrl
				+ urlpost, mcontext, paramsMap);
		onLoading();
		XHttpUtils.getInstance().doHttpPost(params, new BaseRequestCallBack() {

			@Override
			public void successEnd(String result) {
				onLoadComplete();
				// The outcome is chosen by reading the label again at response time, so the label
				// must not change while the request is in flight.
				if (tv_bottom1.getText().toString().equals("配送")) {
					WinToast.toast(mcontext, "配送成功");
					rt_bottom.setVisibility(View.GONE);
					finish();
				} else if (tv_bottom1.getText().toString().equals("删除")) {
					WinToast.toast(mcontext, "删除成功");
					finish();
				} else {
					WinToast.toast(mcontext, "成功");
					if (!SharePreferenceUtil.getSharedBooleanData(mcontext,
							"isdeliveryByPlatform")) {
						//非平台配送，改回来配送按钮
						tv_bottom1.setText("配送");
					} else {
						//平台配送，直接消失
						tv_bottom1.setVisibility(View.GONE);
					}
					tv_bottom2.setVisibility(View.GONE);
					finish();
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				super.onError(ex, isOnCallback);
			}
		});

	}

	/**
	 * "查看评价" only opens the review list and sends no request. Any other label posts to the server.
	 */
	@Event(type = View.OnClickListener.class, value = { R.id.tv_bottom2 })
	private void onbottom2Click(View view) {
		if (tv_bottom2.getText().toString().equals("查看评价")) {
			Intent orderpjiaAct = new Intent(mcontext,
					OrderPingJiaListActivity.class);
			orderpjiaAct.putExtra("orderSn", orderSn);
			startActivity(orderpjiaAct);
		} else {
			Map<String, Object> paramsMap = new HashMap<String, Object>();
			paramsMap.put("access_id", SharePreferenceUtil
					.getSharedStringData(mcontext, "access_id"));
			paramsMap.put("orderSn", orderSn);
			// acceptOrder is the default. deleteOrder is used when the label is "删除" (a refused
			// order, in either delivery mode).
			String urlpost = "api/shop/order/acceptOrder";
			//平台配送时只能接单，拒绝的订单可删除
			if (SharePreferenceUtil.getSharedBooleanData(mcontext,
					"isdeliveryByPlatform") && !tv_bottom2.getText().toString().equals("删除")) {
				urlpost = "api/shop/order/acceptOrder";
			} else {
				//自配送模式，可显示删除按钮
				if (tv_bottom2.getText().toString().equals("删除")) {
					urlpost = "api/shop/order/deleteOrder";
				}
			}

			BaseRequestParams params = new BaseRequestParams(Utils.BaseUrl
					+ urlpost, mcontext, paramsMap);
			onLoading();
			XHttpUtils.getInstance().doHttpPost(params,
					new BaseRequestCallBack() {

						@Override
						public void successEnd(String result) {
							onLoadComplete();
							if (tv_bottom2.getText().toString().equals("删除")) {
								WinToast.toast(mcontext, "删除成功");
								finish();
							} else {
								WinToast.toast(mcontext, "接单成功");
								rt_bottom.setVisibility(View.INVISIBLE);
								finish();
							}
						}

						@Override
						public void onError(Throwable ex,
								boolean isOnCallback) {
							super.onError(ex, isOnCallback);
						}
					});
		}
	}
}
