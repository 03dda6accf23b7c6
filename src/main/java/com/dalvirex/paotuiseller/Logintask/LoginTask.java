/*
 * Fetches the shop's details for the stored access_id and records in shared preferences whether
 * the platform handles its delivery. getShopInfoTask posts access_id to api/shop/getShopInfo; on
 * success the JSON is parsed into ShopinfoResultBean and isdeliveryByPlatform is written as true
 * or false. When no usable access_id is stored, no request is made.
 */
package com.dalvirex.paotuiseller.Logintask;

import android.content.Context;

import com.dalvirex.base.BaseRequestCallBack;
import com.dalvirex.base.BaseRequestParams;
import com.dalvirex.base.XHttpUtils;
import com.dalvirex.paotuiseller.bean.ShopinfoResultBean;
import com.dalvirex.utils.SharePreferenceUtil;
import com.dalvirex.utils.Tools;
import com.dalvirex.utils.Utils;

import java.util.HashMap;
import java.util.Map;

public class LoginTask {
	public void LoginTask(){
		
	}

	/**
	 * 获取商家的配送形式
	 */
	public void getShopInfoTask(final Context mcontext) {
		String access_id = SharePreferenceUtil.getSharedStringData(mcontext,
				"access_id");
		// Treats a missing value, an empty string and the literal text "null" alike as not logged
		// in, so nothing is sent and the stored flag keeps its previous value.
		if (access_id != null && !"".equals(access_id)
				&& !"null".equals(access_id)) {
			Map<String,Object> paramsMap=new HashMap<String,Object>();
			paramsMap.put("access_id", access_id);
			BaseRequestParams params = new BaseRequestParams(Utils.BaseUrl
					+ "api/shop/getShopInfo",mcontext,paramsMap);
			XHttpUtils.getInstance().doHttpPost(params,
					new BaseRequestCallBack() {
						@Override
						public void successEnd(String result) {
							// The response is parsed without a null check, so every level of
							// result, shopInfo and deliveryByPlatform must be present in the JSON.
							ShopinfoResultBean shopinfobean = Tools
									.getInstance().getGson()
									.fromJson(result, ShopinfoResultBean.class);
							//判断是否由平台配送
							if (shopinfobean.getResult().getShopInfo()
									.getDeliveryByPlatform().equals("1")) {
								SharePreferenceUtil.setSharedBooleanData(
										mcontext, "isdeliveryByPlatform", true);
							} else {
								// Any value other than "1", such as "0", stores false, so each
								// successful response overwrites the flag.
								SharePreferenceUtil.setSharedBooleanData(
										mcontext, "isdeliveryByPlatform", false);
							}
						}
						@Override
						public void onError(Throwable ex, boolean isOnCallback) {
							// Errors only go to the base callback's handling, and the preference
							// is left unchanged.
							super.onError(ex, isOnCallback);
						}
					});
		}
	}
	
}
