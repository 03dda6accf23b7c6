/*
 * Signs a seller in with phone and password, then registers the device's push channel for the new
 * session. onResume fills the fields from the stored "phone" and "password" values. onSubmitClick
 * checks the input and posts an authorize request. On success it stores the returned token, shop
 * details and phone in shared preferences, opens MainActivity and calls onRefreshChneelId. That
 * second request finishes this activity whether it succeeds or fails. Other links open the
 * agreement screen, registration, or registration with a type extra.
 */
package com.dalvirex.paotuiseller.login;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dalvirex.base.BaseActivity;
import com.dalvirex.base.BaseRequestCallBack;
import com.dalvirex.base.BaseRequestParams;
import com.dalvirex.base.XHttpUtils;
import com.dalvirex.paotuiseller.MainActivity;
import com.dalvirex.paotuiseller.R;
import com.dalvirex.paotuiseller.XieyiAcitvity;
import com.dalvirex.paotuiseller.bean.LoginResultBean;
import com.dalvirex.paotuiseller.register.RegisterActivity;
import com.dalvirex.ui.WinToast;
import com.dalvirex.utils.SharePreferenceUtil;
import com.dalvirex.utils.Tools;
import com.dalvirex.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class LoginActivity extends BaseActivity {

	private TextView tv_register;
	private String device_id;

	@ViewInject(R.id.et_log_phone)
	public EditText et_log_phone;

	@ViewInject(R.id.et_log_psd)
	public EditText et_log_psd;

	@ViewInject(R.id.tv_xieyi)
	public TextView xieyi;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_activity);
		setTitleWithBack("登  录");

		xieyi.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent intent = new Intent(LoginActivity.this,
						XieyiAcitvity.class);
				startActivity(intent);
			}
		});

	}

	/**
	 * Runs on every return to this screen, so the phone saved by the last successful login
	 * reappears. A null or empty stored value leaves its field unchanged.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		String phoneStr = SharePreferenceUtil.getSharedStringData(mcontext,
				"phone");
		String pwdStr = SharePreferenceUtil.getSharedStringData(mcontext,
				"password");
		if (phoneStr != null && !"".equals(phoneStr)) {
			et_log_phone.setText(phoneStr);
		}
		if (pwdStr != null && !"".equals(pwdStr)) {
			et_log_psd.setText(pwdStr);
		}
	}

	@Event(type = View.OnClickListener.class, value = R.id.bt_reg_submit)
	private void onSubmitClick(View view) {
		String tel = et_log_phone.getText().toString().trim();
		// Accepts only trimmed input of exactly 11 characters and does not check for digits. For
		// example, a 10-character entry shows the toast and sends no request.
		if ("".equals(tel) || tel.length() != 11) {
			WinToast.toast(Utils.context, "请输入正确的手机号");
			return;
		}
		final String psd = et_log_psd.getText().toString().trim();
		if ("".equals(psd)) {
			WinToast.toast(Utils.context, "请输入密码");
			return;
		}
		// Form fields for the authorize request: the credentials plus the device id, grant type
		// "password" and the client identifiers.
		Map<String, Object> paramsMap = new HashMap<>();
		paramsMap.put("username", tel);
		paramsMap.put("password", psd);
		paramsMap.put("device_id", Utils.getDeviceId(mcontext));
		paramsMap.put("grant_type", "password");
		paramsMap.put("client_id", "YOUR_CLIENT_ID");
		paramsMap.put("client_secret", "YOUR_CLIENT_SECRET");
		// Shows the loading state, which both callbacks below clear with onLoadComplete.
		onLoading();
		BaseRequestParams params = new BaseRequestParams(Utils.BaseUrl
				+ "api/shop/authorize", this, paramsMap);
		XHttpUtils.getInstance().doHttpPost(params, new BaseRequestCallBack() {
			@Override
			public void successEnd(String result) {
				onLoadComplete();
				LoginResultBean bean = Tools.getInstance()
						.getGson()
						.fromJson(result, LoginResultBean.class);
				// Stores the session values in shared preferences. "password" is overwritten with
				// an empty string, so onResume will not fill that field next time.
				SharePreferenceUtil.setSharedStringData(getApplicationContext(),
						"access_token", bean.getResult().getAccess_token());
				SharePreferenceUtil.setSharedStringData(getApplicationContext(),
						"password", "");
				SharePreferenceUtil.setSharedStringData(getApplicationContext(),
						"shopname", bean.getResult().getShopName());
				SharePreferenceUtil.setSharedStringData(getApplicationContext(),
						"shopimage", bean.getResult().getShopImage());
				SharePreferenceUtil.setSharedStringData(getApplicationContext(),
						"access_id", bean.getResult().getAccess_id());
				SharePreferenceUtil.setSharedStringData(getApplicationContext(),
						"phone", bean.getResult().getPhone());
				// MainActivity starts before the channel request is sent. This activity stays open
				// until that request's callback calls finish().
				startActivity(new Intent(LoginActivity.this,
						MainActivity.class));

				onRefreshChneelId(bean.getResult().getAccess_id());
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				super.onError(ex, isOnCallback);
				onLoadComplete();
			}

		});

	}

	/**
	 * Posts the given access id and the stored "channel_id" to the refresh endpoint, under its own
	 * loading state. On success it clears that state, shows a toast and finishes. On error it runs
	 * the base handling and then finishes.
	 */
	public void onRefreshChneelId(String access_id) {
		String channelId = SharePreferenceUtil.getSharedStringData(mcontext,
				"channel_id");
		Log.e("===============", channelId);
		Map<String, Object> paramsMap = new HashMap<>();
		paramsMap.put("access_id", access_id);
		paramsMap.put("channel_id", SharePreferenceUtil.getSharedStringData(mcontext, "channel_id"));
		BaseRequestParams params = new BaseRequestParams(Utils.BaseUrl
				+ "api/common/refreshChannelId", mcontext, paramsMap);
		onLoading();
		XHttpUtils.getInstance().doHttpPost(params, new BaseRequestCallBack() {
			@Override
			public void successEnd(String result) {
				onLoadComplete();
				WinToast.toast(mcontext, "成功");
				finish();
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				super.onError(ex, isOnCallback);
				finish();
			}
		});
	}

	@Event(type = View.OnClickListener.class, value = R.id.tv_reg_sendmsg)
	private void onRegisterClick(View view) {

		startActivity(new Intent(this, RegisterActivity.class));
	}


	// 忘记密码
	@Event(type = View.OnClickListener.class, value = R.id.tv_log_pwd)
	private void onGetpwdClick(View view){
		Intent intent_getpwd = new Intent(this,RegisterActivity.class);
		// RegisterActivity receives the extra "type" = 1 here, while the register link above
		// starts it with no extra.
		intent_getpwd.putExtra("type",1);
		startActivity(intent_getpwd);
	}

}
