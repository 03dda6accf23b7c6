/*
 * Collects user feedback. onStepClick requires both the opinion text and a contact value, then
 * posts them trimmed with the stored access_id to the opinion endpoint. On success it shows the
 * server's message and closes; a loading indicator spans the request and is closed on success and
 * on error.
 */
package com.dalvirex.paotuiseller.center.Setting;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dalvirex.base.BaseActivity;
import com.dalvirex.base.BaseBean;
import com.dalvirex.base.BaseRequestCallBack;
import com.dalvirex.base.BaseRequestParams;
import com.dalvirex.base.XHttpUtils;
import com.dalvirex.paotuiseller.R;
import com.dalvirex.ui.WinToast;
import com.dalvirex.utils.SharePreferenceUtil;
import com.dalvirex.utils.Tools;
import com.dalvirex.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class YiJianFanKuiActivity extends BaseActivity {
	@ViewInject(R.id.et_yjian)
	public EditText et_yjian;
	@ViewInject(R.id.et_lianxi)
	public EditText et_lianxi;
	@ViewInject(R.id.tv_ok)
	public TextView tv_ok;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yijianfankui_activity);
		setTitleWithBack("意见反馈");
	}
	
	@Event(value=R.id.tv_ok,type=View.OnClickListener.class)
	private void onStepClick(View view){
		// The opinion is checked before the contact, so only the first missing field is reported.
		if ("".equals(et_yjian.getText().toString().trim())) {
			WinToast.toast(Utils.context, "请输入您的意见");
		} else if ("".equals(et_lianxi.getText().toString().trim())) {
			WinToast.toast(Utils.context, "请输入您的联系方式");
		}else{
			Map<String,Object> paramsMap=new HashMap<String, Object>();
			paramsMap.put("content",		et_yjian.getText().toString().trim());
			paramsMap.put("telephone",		et_lianxi.getText().toString().trim());
			// The stored access_id ties the feedback to the logged-in shop.
			paramsMap.put("access_id",SharePreferenceUtil.getSharedStringData(mcontext, "access_id"));
			
			onLoading();
			BaseRequestParams params=new BaseRequestParams(Utils.BaseUrl+"api/shop/saveOpinion", YiJianFanKuiActivity.this,paramsMap );
			XHttpUtils.getInstance().doHttpPost(params, new BaseRequestCallBack() {
				
				@Override
				public void successEnd(String result) {
					onLoadComplete();
					// The reply is parsed as BaseBean, and its msg becomes the toast text before
					// the screen closes.
					BaseBean basebean=Tools.getInstance().getGson().fromJson(result, BaseBean.class);
					WinToast.toast(Utils.context,basebean.getMsg() );
					finish();
				}
				@Override
				public void onError(Throwable ex, boolean isOnCallback) {
					// On error only loading is closed; finish is not called, so the typed text
					// stays for another attempt.
					onLoadComplete();
					super.onError(ex, isOnCallback);
				}
			});
			
			
		}
	}
}
